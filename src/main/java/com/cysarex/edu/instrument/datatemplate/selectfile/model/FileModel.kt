/*
 * Holds a file's display name and whether it is the selected row.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.model

data class FileModel(
    val name: String,
    var isSelect: Boolean
)
