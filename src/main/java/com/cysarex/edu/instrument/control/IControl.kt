package com.cysarex.edu.instrument.control

import java.io.IOException

/**
 * Controls one marker file: write creates it, clear removes it, isWrote checks for it.
 */
interface IControl {
    @Throws(IOException::class)
    fun write(): Boolean
    fun clear(): Boolean
    fun isWrote(): Boolean
}
