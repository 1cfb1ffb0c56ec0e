/*
 * Smooths a series with a least-squares polynomial fit, using each sample's index as x, and
 * returns the fitted values at those same indices. The shared point set is cleared and refilled on
 * every fit call.
 */
package com.cysarex.edu.instrument.datatemplate.utils

import org.apache.commons.math3.fitting.PolynomialCurveFitter
import org.apache.commons.math3.fitting.WeightedObservedPoints
import kotlin.math.pow

/**
 * A more friendly implement of poly fitter
 */
class FitterTool(private val degree: Int = 3) {
    private val points: WeightedObservedPoints = WeightedObservedPoints()
    private val fitter: PolynomialCurveFitter = PolynomialCurveFitter.create(degree + 1)


    fun fit(yArr: DoubleArray): DoubleArray {
        points.clear()
        yArr.forEachIndexed { index, d ->
            points.add(index.toDouble(), d)
        }
        val coefficient = fitter.fit(points.toList())
        val dArray = DoubleArray(yArr.size)
        for (i in yArr.indices) {
            dArray[i] = calcPoly(i.toDouble(), coefficient)
        }
        return dArray
    }

    /**
     * Sums factor[i]·x^i, lowest order first; factor [1, 2, 3] at x = 2 gives 1 + 4 + 12 = 17.
     */
    private fun calcPoly(x: Double, factor: DoubleArray): Double {
        var y: Double = 0.0
        for (i in factor.indices) {
            y += x.pow(i) * factor[i]
        }
        return y
    }

}
