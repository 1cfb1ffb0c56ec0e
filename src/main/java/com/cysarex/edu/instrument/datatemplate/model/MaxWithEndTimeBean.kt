/*
 * Pairs a time with an array of maxima and round-trips it as JSON through Gson. toString
 * serializes it, and toModel parses it, giving null when parsing throws. Equality and hashing use
 * the array's contents, not its reference.
 */
package com.cysarex.edu.instrument.datatemplate.model

import com.google.gson.Gson

data class MaxWithEndTimeBean(
    val time: Long,
    val maxArray: DoubleArray
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        fun toModel(json: String): MaxWithEndTimeBean? {
            return try {
                Gson().fromJson(json, MaxWithEndTimeBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaxWithEndTimeBean) return false

        if (time != other.time) return false
        // A data class alone would compare arrays by reference; contentEquals makes beans with
        // equal elements equal.
        if (!maxArray.contentEquals(other.maxArray)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + maxArray.contentHashCode()
        return result
    }
}
