/*
 * Checks that a string is a positive decimal integer with no leading zero.
 */
package com.cysarex.edu.instrument.datatemplate.extension

import java.util.regex.Pattern

fun String.isLongStr(): Boolean = Pattern.matches("^[1-9]\\d*$", this)
