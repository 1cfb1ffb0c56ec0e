/*
 * Holds a fixed id with a title that can change after creation.
 */
package com.cysarex.edu.instrument.datatemplate.model

data class BottomBtnModel(
        val id : Int,
        var title : String
)
