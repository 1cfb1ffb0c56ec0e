package app.instrument.util;

import app.scale.SpanCalculator;

import java.text.DecimalFormat;

/**
 * Boxed Double constants. scaleB holds the same value as scaleA, and both are read from
 * SpanCalculator.scaleMax when the class loads.
 */
public class DecimalUtils {
    public static final Double scaleA = SpanCalculator.scaleMax;
    public static final Double scaleB = scaleA;
    public static final Double maxFrequency = 100000000000D;
    public static final Double bandWidth = 1600D;
    
    /** 
     * 使用指定的 DecimalFormat 格式模式格式化 double 值 
     * 
     * @param value 要格式化的 double 值 
     * @param pattern DecimalFormat 格式模式 
     * @return 格式化后的字符串 
     */ 
    public static String formatWithPattern(double value, String pattern) { 
     DecimalFormat df = new DecimalFormat(pattern); 
     return df.format(value); 
    }

}
