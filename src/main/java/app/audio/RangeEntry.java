package app.audio;

/**
 * One band of a device lookup table: frequencies in MHz from min to max.
 */
public class RangeEntry {
    public double min;
    public double max;
}
