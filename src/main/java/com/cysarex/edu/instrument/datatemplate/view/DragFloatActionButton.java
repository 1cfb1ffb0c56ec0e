/*
 * A floating action button the user can drag inside its parent, which slides to the left or right
 * edge on release. onTouchEvent records the start point and parent size on down, moves the button
 * once the finger passes touchSlop, and calls snapToEdge on up. While dragging it skips
 * super.onTouchEvent, so a drag is not also handled as a click.
 */
package com.cysarex.edu.instrument.datatemplate.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewConfigurationCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * 可拖动的悬浮按钮
 */
public class DragFloatActionButton extends FloatingActionButton {
    public int touchSlop;
    public boolean dragging;
    public int lastTouchX;
    public int lastTouchY;
    public int parentHeight;
    public int parentWidth;

    public DragFloatActionButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The paging touch slop is the distance a finger must travel before a move counts as a
        // drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates keep the deltas independent of the button moving under the
        // finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = x;
                lastTouchY = y;
                if (getParent() != null) {
                    parentHeight = ((ViewGroup) getParent()).getHeight();
                    parentWidth = ((ViewGroup) getParent()).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a parent size from ACTION_DOWN there is nothing to clamp to, so the move
                // is ignored.
                if (parentHeight <= 0 || parentWidth <= 0) {
                    dragging = false;
                    break;
                }
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                // Distance from the last applied point: deltas of 3 and 4 give 5. lastTouchX/Y
                // change only when a move is applied, so small moves add up until they pass the
                // slop.
                int distance = (int) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                // once a drag has started, keep following the finger even for small moves
                if (!dragging && (distance == 0 || distance <= touchSlop)) {
                    dragging = false;
                } else {
                    dragging = true;
                    float translationX = getX() + deltaX;
                    float translationY = getY() + deltaY;
                    // Keeps the button inside the parent: with parent width 1080 and button width
                    // 150, x stays within 0..930.
                    if (translationX < 0) {
                        translationX = 0;
                    } else if (translationX > (parentWidth - getWidth())) {
                        translationX = parentWidth - getWidth();
                    }
                    if ((translationY < 0)) {
                        translationY = 0;
                    } else if ((translationY + getHeight()) > parentHeight) {
                        translationY = parentHeight - getHeight();
                    }
                    setX(translationX);
                    setY(translationY);
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // super.onTouchEvent did not see this gesture while dragging, so the pressed state
                // is cleared here.
                if (isDragging()) {
                    setPressed(false);
                }
                snapToEdge(x);
                break;
        }
        // isDragging is checked first, so during a drag super.onTouchEvent is not called for this
        // event.
        if (isDragging() || super.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isDragging() {
        return dragging;
    }

    public final boolean isAtLeftEdge() {
        return getX() == 0;
    }

    public final boolean isAtRightEdge() {
        return getX() == (parentWidth - getWidth());
    }

    public final void snapToEdge(int x) {
        // Both hold only when getX() is 0 and the button is as wide as the parent, leaving no room
        // to move.
        if (isAtLeftEdge() && isAtRightEdge()) {
            return;
        }
        // The raw screen x of the release is compared with half the parent width; the right branch
        // moves by the remaining distance to parentWidth - getWidth(), the left animates x to 0,
        // each over 500 ms.
        if (x >= parentWidth / 2) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();

        } else {
            ObjectAnimator X = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            X.setInterpolator(new DecelerateInterpolator());
            X.setDuration(500);
            X.start();
        }
    }


}
