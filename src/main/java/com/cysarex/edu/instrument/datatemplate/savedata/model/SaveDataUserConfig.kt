package com.cysarex.edu.instrument.datatemplate.savedata.model

/**
 * Process-wide save state. Every caller sees and changes the same values; Java callers reach them
 * through INSTANCE.
 */
object SaveDataUserConfig {
    /**
     * Starts as an empty string, never null.
     */
    var fileName: String = ""
    var isStartSave: Boolean = false
    var startTime: Long = 0L
    var endTime: Long = 0L
}
