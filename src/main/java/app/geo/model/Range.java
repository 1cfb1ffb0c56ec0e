/*
 * Mutable start and end values, both zero until assigned.
 */
package app.geo.model;

public final class Range {
    public double start;
    public double end;

    public Range() {
    }
}
