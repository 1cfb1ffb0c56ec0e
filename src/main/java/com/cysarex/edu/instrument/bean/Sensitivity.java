/*
 * Three sensitivity levels with ordinals LOW 0, MEDIUM 1 and HIGH 2.
 */
package com.cysarex.edu.instrument.bean;

/**
 * @description 灵敏度:低，中，高
 */
public enum Sensitivity {
    LOW, MEDIUM, HIGH;

}
