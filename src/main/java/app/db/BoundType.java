/*
 * Two constants telling an upper bound from a lower one.
 */
package app.db;

public enum BoundType {
    UPPER,
    LOWER;

    BoundType() {
    }
}
