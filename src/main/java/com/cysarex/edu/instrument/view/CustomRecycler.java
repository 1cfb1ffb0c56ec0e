/*
 * A RecyclerView whose onTouchEvent always returns false without calling RecyclerView's own
 * implementation.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写了onTouchEvent，使得所有touch不进来
 */
public class CustomRecycler extends RecyclerView {

    public CustomRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
