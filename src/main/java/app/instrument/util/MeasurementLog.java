package app.instrument.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.db.MarkerPoint;

/**
 * Value object representing a measurement log entry.
 * <p>
 * Each log instance bundles together:
 * <ul>
 *   <li>A timestamp denoting when the measurement was captured</li>
 *   <li>An ordered list of {@link MarkerPoint} instances</li>
 * </ul>
 */
public class MeasurementLog {
    /**
     * Ordered list of marker points forming the measurement snapshot.
     */
    public List<MarkerPoint> items;
    /**
     * Timestamp when the measurement snapshot was taken.
     */
    public Date timestamp;

    /**
     * Access the list of marker points.
     *
     * @return ordered list of {@link MarkerPoint} objects
     */
    public List<MarkerPoint> getItems() {
        return items;
    }

    /**
     * Format the timestamp using a consistent pattern.
     * Pattern: yyyy-MM-dd HH:mm:ss.SSS (milliseconds included)
     *
     * @return formatted timestamp string
     */
    public String formatTimestamp() {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and
        // cannot be shared across threads. It uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // timestamp must be set first, since a null Date cannot be formatted. Milliseconds are
        // zero-padded, so 7 ms prints as ".007".
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Setter for marker points.
     *
     * @param items list of {@link MarkerPoint} elements to attach to this log
     */
    public void setItems(List<MarkerPoint> items) {
        // The list is stored by reference, so later changes the caller makes to it show up here.
        this.items = items;
    }

    /**
     * Setter for timestamp.
     *
     * @param timestamp the creation time of this measurement snapshot
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
