/*
 * Exposes value as a one-dimensional point for Commons Math clustering; groupId starts at -1.
 */
package com.cysarex.edu.instrument.datatemplate.dxpdisplay.model

import org.apache.commons.math3.ml.clustering.Clusterable

class PointWrapper(val id: Double, val value: Double) : Clusterable {
    
    var groupId = -1
    
    override fun getPoint(): DoubleArray = doubleArrayOf(value)
}
