package app.instrument.util

/**
 * Kotlin form of UiUtils.roundTo2Decimals for the scan screens: half-up to two decimals.
 */
fun Double.roundTo2Decimals(): Double = UiUtils.roundTo2Decimals(this)
