/*
 * Lays out children left to right and starts a new row when the next child, margins included,
 * would pass the right edge. onMeasure measures the children first. compute then gives each child
 * a bounding Rect, stored as that child's view tag, and returns the total content width and
 * height. onLayout only applies those tagged Rects, so a measure pass must run before every
 * layout. Children must carry MarginLayoutParams, which the layout-params overrides at the end
 * ensure.
 */
package com.cysarex.edu.instrument.datatemplate.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 流式布局
 * 自动换行
 */

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //测量所有子view
    //确认在上面的方法的测量之后，就可以指定自己（ViewGroup）和child的大小

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because compute reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Positions start at the left padding, so testing against this limit keeps content inside
        // both paddings.
        int maxWidth = specWidth - getPaddingRight();
        Map<String, Integer> map = compute(maxWidth);

        int mWidth = 0;
        int mHeight = 0;

        // EXACTLY uses the spec size and otherwise the height comes from the children; under
        // UNSPECIFIED the measured width below stays 0.
        if (specHeightMode == MeasureSpec.EXACTLY) {
            mHeight = specHeight;
        } else {
            mHeight = map.get("allChildHeight");
        }

        // AT_MOST takes the width compute derived from the children rather than the offered size.
        if (specWidthMode == MeasureSpec.EXACTLY) {
            mWidth = specWidth;
        } else if (specWidthMode == MeasureSpec.AT_MOST) {
            mWidth = map.get("allChildWidth");
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The Rect was stored by compute during the last measure; layout coordinates come only
            // from this tag, not from l, t, r and b.
            Rect margins = (Rect) getChildAt(i).getTag();
            int innerWidth = margins.left;
            int innerHeight = margins.top;
            int outerWidth = margins.right;
            int outerHeight = margins.bottom;

            child.layout(
                    innerWidth,
                    innerHeight,
                    outerWidth,
                    outerHeight);
        }
    }

    private Map<String, Integer> compute(int maxWidth) {
        // row stays 1 only while everything fits on the first line; the first wrap sets it to 0,
        // and that choice decides the width reported below.
        int row = 1;
        int line_height = 0;
        //无父控件时不用考虑parent的margin
        int posX = getPaddingLeft();
        int posY = getPaddingTop();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(12);
        line_height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            //获取child的尺寸
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The generateLayoutParams overrides below give every child MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp =                             (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            childWidth += lp.leftMargin + lp.rightMargin;
            childHeight += lp.topMargin + lp.bottomMargin;

            // Example: with maxWidth 300, posX 250 and a child 60 wide including margins, 310 >
            // 300, so the child starts a new row at the left padding, one row height lower.
            if (posX + childWidth > maxWidth) {
                posX = getPaddingLeft();
                posY += line_height;
                row = 0;
                line_height = childHeight;
            }
            // The row height is the tallest child in that row so far, margins included.
            line_height = Math.max(line_height, childHeight);

            // Left and top add the near margins and right and bottom subtract the far ones, so the
            // Rect covers only the measured view, not its margins.
            final int childLeft = posX + lp.leftMargin;
            final int childTop = lp.topMargin + posY;
            posX += childWidth;
            final int childRight = posX - lp.rightMargin;
            final int childBottom = childHeight + posY - lp.bottomMargin;
            child.setTag(new Rect(childLeft, childTop, childRight, childBottom));
        }

        Map<String, Integer> map = new HashMap<String, Integer>();
        // With a single row the width is the end of the last child plus the right padding; with
        // several rows it is the full available width.
        if (row != 0) {
            map.put("allChildWidth", posX + getPaddingRight());
        } else {
            map.put("allChildWidth", maxWidth);
        }
        // Height is the top of the last row plus that row's height plus the bottom padding; with
        // no children it is just top plus bottom padding.
        map.put("allChildHeight", posY + line_height + getPaddingBottom());

        return map;

    }

    /**
     * These overrides make every child's params a MarginLayoutParams, which compute casts to
     * without checking.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
