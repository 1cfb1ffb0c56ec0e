/*
 * Contract for mapping a low/high frequency pair to a converted Range.
 */
package app.geo.convert;

import app.geo.model.Range;

public interface FrequencyConverter {
    Range convert(double freqLow, double freqHigh);
}
