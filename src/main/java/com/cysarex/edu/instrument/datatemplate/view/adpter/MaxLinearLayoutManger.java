/*
 * A vertical LinearLayoutManager whose setMeasuredDimension swaps the incoming width spec for an
 * AT_MOST spec of maxHeight pixels and passes the height spec through unchanged.
 */
package com.cysarex.edu.instrument.datatemplate.view.adpter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class MaxLinearLayoutManger extends LinearLayoutManager {

    public final int maxHeight;

    public MaxLinearLayoutManger(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
        // The second argument is the width spec, so this cap limits the measured width.
        super.setMeasuredDimension(childrenBounds, View.MeasureSpec.makeMeasureSpec(this.maxHeight,
                View.MeasureSpec.AT_MOST), heightSpec);
    }

}
