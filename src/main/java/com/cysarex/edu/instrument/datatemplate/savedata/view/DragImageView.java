/*
 * An image view the user can drag around inside its parent; on release it slides horizontally to
 * the left or right edge. ACTION_DOWN records the raw touch point and the parent's size and stops
 * the parent from taking over the gesture. ACTION_MOVE ignores motion of up to 32 pixels until a
 * drag starts, then moves the view by each delta, clamped inside the parent. ACTION_UP calls welt
 * for the edge animation. While dragging, events are consumed here; otherwise they go to the base
 * class, so plain taps still behave as usual.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class DragImageView extends AppCompatImageView {
    /**
     * Turns true once movement passes slop and stays true until the next ACTION_DOWN.
     */
    private boolean isDrag;
    /**
     * Raw screen coordinates of the last applied point; before a drag starts they stay at the down
     * point, so the threshold is measured from where the touch began.
     */
    private int lastX;
    private int lastY;
    /**
     * Captured on each ACTION_DOWN; zero until then, which blocks dragging.
     */
    private int parentHeight;
    private int parentWidth;
    /**
     * Drag threshold in pixels, compared against the truncated straight-line distance.
     */
    private int slop = 32;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates stay fixed on screen while the view itself moves, so the deltas are not
        // thrown off by setX/setY.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                // Keeps scrolling parents from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    if (getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) getParent();
                        parentHeight = parent.getHeight();
                        parentWidth = parent.getWidth();
                    } else if (getParent() instanceof WindowManager) {
                        WindowManager wm = (WindowManager) getParent();
                        Point size = new Point();
                        wm.getDefaultDisplay().getSize(size);
                        parentHeight = size.y;
                        parentWidth = size.x;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight <= 0 || parentWidth <= 0) {
                    isDrag = false;
                    break;
                }
                int dx = x - lastX;
                int dy = y - lastY;
                // For example, dx 20 and dy 25 give 32, still no drag; dx 24 and dy 24 give 33,
                // which starts the drag.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                // 未超过滑动阈值时不算拖动
                if (!isDrag && (distance == 0 || distance <= slop)) {
                    isDrag = false;
                    break;
                } else {
                    isDrag = true;
                    float newX = getX() + dx;
                    float newY = getY() + dy;
                    // Keeps x within 0 to parentWidth minus the view width; with a parent 1080
                    // wide and a view 120 wide, x stays between 0 and 960.
                    if (newX < 0) {
                        newX = 0;
                    } else if (newX > parentWidth - getWidth()) {
                        newX = parentWidth - getWidth();
                    }
                    if (newY < 0) {
                        newY = 0;
                    } else if (newY + getHeight() > parentHeight) {
                        newY = parentHeight - getHeight();
                    }
                    setX(newX);
                    setY(newY);
                    // Moved only after the view moves, so each step applies just the motion since
                    // the last one.
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a tap the base class clears the pressed state itself, so it is cleared
                // here only after a drag.
                if (isDrag()) {
                    setPressed(false);
                }
                // Runs on every release, taps included.
                welt(x);
                break;
            default:
                break;
        }
        // The || short-circuits, so during a drag the base class never sees the event, and
        // releasing after a drag fires no click.
        if (isDrag() || super.onTouchEvent(event)) return true;
        return false;
    }

    private boolean isDrag() {
        return isDrag;
    }

    private boolean isLeftSide() {
        // Exact comparison works because clamping and the animation set x to exactly these edge
        // values.
        return getX() == 0;
    }

    private boolean isRightSide() {
        return getX() == (parentWidth - getWidth());
    }

    // 松手后贴靠到较近的左右边缘
    private void welt(int x) {
        if (!isLeftSide() || !isRightSide()) {
            if (x >= parentWidth / 2) {
                animate().setInterpolator(new DecelerateInterpolator())
                         .setDuration(500)
                         .xBy((parentWidth - getWidth()) - getX())
                         .start();
            } else {
                ObjectAnimator animator =
                    ObjectAnimator.ofFloat(this, "x", getX(), 0.0f);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(500);
                animator.start();
            }
        }
    }
}
