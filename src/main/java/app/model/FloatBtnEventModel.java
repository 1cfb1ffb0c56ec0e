/*
 * Holds one stop flag, with equality, hashing and text built from that flag.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FloatBtnEventModel {
    public final boolean stop;

    public boolean isStop() {
        return this.stop;
    }

    // Bit 1 of the mask means "use the default value" (true).
    public FloatBtnEventModel(boolean stop, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? true : stop);
    }

    public FloatBtnEventModel(boolean stop) {
        this.stop = stop;
    }

    public FloatBtnEventModel() {
        // Mask 1 makes the delegate constructor ignore the false passed here, so a model built
        // without arguments has stop true.
        this(false, 1, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof FloatBtnEventModel) && this.stop == ((FloatBtnEventModel) obj).stop;
    }

    @Override
    public int hashCode() {
        boolean stop = this.stop;
        // Yields 1 for true and 0 for false.
        if (stop) {
            return 1;
        }
        return stop ? 1 : 0;
    }

    @Override
    public String toString() {
        return "FloatBtnEventModel(isStop=" + this.stop + ')';
    }
}
