/*
 * Immutable event that bulkWrite posts to EventBus, holding the failed transfer's result as count.
 * Equality and hash use count alone, so two events with the same result compare equal.
 */
package app.usb;

public final class UsbWriterErrorEvent {
    public final int count;

    public UsbWriterErrorEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    /**
     * With no argument, count defaults to -1.
     */
    public UsbWriterErrorEvent() {
        this(-1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UsbWriterErrorEvent)) {
            return false;
        }
        UsbWriterErrorEvent other = (UsbWriterErrorEvent) o;
        return count == other.count;
    }

    @Override
    public int hashCode() {
        return count;
    }

    @Override
    public String toString() {
        return "UsbWriterErrorEvent(count=" + count + ")";
    }
}
