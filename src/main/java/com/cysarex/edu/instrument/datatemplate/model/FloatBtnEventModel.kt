/*
 * Wraps a single stop flag, which defaults to true.
 */
package com.cysarex.edu.instrument.datatemplate.model

data class FloatBtnEventModel(
    val isStop : Boolean = true
)
