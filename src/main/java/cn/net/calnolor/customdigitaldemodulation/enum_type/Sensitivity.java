/*
 * Declares an empty public class with no fields or methods.
 */
package cn.net.calnolor.customdigitaldemodulation.enum_type;

public class Sensitivity  { 
}
