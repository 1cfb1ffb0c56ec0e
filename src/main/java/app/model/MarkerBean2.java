/*
 * Holds a marker's value and activation flag plus two Android Rects used to hit-test a touch
 * point, and hitTest records its latest result in hitState. Equality and hashing cover only value
 * and isActivate, so markers with different positions, bounds or hit states still compare equal.
 */
package app.model;

import android.graphics.Rect;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarkerBean2 {
    public Rect activeBounds;
    public Rect bounds;
    public int hitState;
    public int index;
    public boolean isActivate;
    public int position;
    public double value;

    public Rect getBounds() {
        return this.bounds;
    }

    public int getPosition() {
        return this.position;
    }

    public Rect getActiveBounds() {
        return this.activeBounds;
    }

    public int getHitState() {
        return this.hitState;
    }

    public double getValue() {
        return this.value;
    }

    public boolean isActivate() {
        return this.isActivate;
    }

    public void setActivate(boolean isActivate) {
        this.isActivate = isActivate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHitState(int hitState) {
        this.hitState = hitState;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public MarkerBean2() {
        // Mask 3 sets both bits, giving value 0.0 and isActivate false.
        this(0.0d, false, 3, null);
    }

    public MarkerBean2(double value, boolean isActivate) {
        this.value = value;
        this.isActivate = isActivate;
        this.index = -1;
        // Both rects start empty, and Rect.contains is false for an empty rect, so hitTest returns
        // 0 until callers fill in the rects returned by the getters.
        this.bounds = new Rect();
        this.activeBounds = new Rect();
    }

    public MarkerBean2(double value, boolean isActivate, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0.0d : value, (mask & 2) != 0 ? false : isActivate);
    }

    // 0 = miss, 1 = inside bounds, 2 = inside active bounds
    public int hitTest(int x, int y) {
        int result;
        result = this.bounds.contains(x, y) ? 1 : 0;
        // activeBounds is checked last, so a point inside both rects gives 2; Rect.contains
        // includes the left and top edges but not the right and bottom ones.
        if (this.activeBounds.contains(x, y)) {
            result = 2;
        }
        this.hitState = result;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Values compare through Double.equals, so NaN equals NaN and 0.0 differs from -0.0.
        return (obj instanceof MarkerBean2) && Intrinsics.areEqual(Double.valueOf(this.value), Double.valueOf(((MarkerBean2) obj).value)) && this.isActivate == ((MarkerBean2) obj).isActivate;
    }

    @Override
    public int hashCode() {
        int hashCode = Double.hashCode(this.value) * 31;
        boolean activate = this.isActivate;
        if (activate) {
            activate = true;
        }
        return hashCode + (activate ? 1 : 0);
    }

    public String toString() {
        return "MarkerBean2(value=" + this.value + ", isActivate=" + this.isActivate + ')';
    }
}
