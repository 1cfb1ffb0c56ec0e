/*
 * Mutable holder for a start id, end id and ref, each defaulting to zero.
 */
package com.cysarex.edu.instrument.datatemplate.dxpdisplay.model

data class RangWrapper(
        var startId: Double = 0.toDouble(),
        var endId: Double = 0.toDouble(),
        var ref: Double = 0.toDouble()
)
