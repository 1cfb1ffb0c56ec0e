/*
 * Event with one flag turning the alert voice on or off.
 */
package com.welmetix.interference.localization

data class AlertVoiceEvent(
    val isOpenForAlertVoice: Boolean
)
