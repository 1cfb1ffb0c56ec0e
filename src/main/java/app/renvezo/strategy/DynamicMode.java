/*
 * Dynamic-range choices that, together with the auto flag, select the reference-level strategy.
 */
package app.renvezo.strategy;

public enum DynamicMode {
    DYNAMIC_MODE_LOW_SPURIOUS,
    DYNAMIC_MODE_HIGH_SENSITIVITY
}
