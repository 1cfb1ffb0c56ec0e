/*
 * Equality and hashing use only id and ignore time, so sets and maps treat entries with the same
 * id as one.
 */
package com.cysarex.edu.instrument.datatemplate.model

data class ChangeFrequencyModel(
        val id : Int,
        val time : Long
){
    override fun equals(other: Any?): Boolean {
        return id == (other as ChangeFrequencyModel).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
