/*
 * An empty singleton object that declares no members or state.
 */
package com.cysarex.edu.instrument.datatemplate.utils

object CalculateUtils {

}
