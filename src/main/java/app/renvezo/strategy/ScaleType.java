/*
 * Scale choice, logarithmic or linear; ControlParams defaults to LOG.
 */
package app.renvezo.strategy;

public enum ScaleType {LOG, LINEAR};
