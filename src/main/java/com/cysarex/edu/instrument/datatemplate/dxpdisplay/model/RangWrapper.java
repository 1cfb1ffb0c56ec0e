/*
 * Declares RangWrapper as an empty public class with no fields or methods.
 */
package com.cysarex.edu.instrument.datatemplate.dxpdisplay.model;

public class RangWrapper { }
