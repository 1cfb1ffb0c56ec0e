/*
 * Draws a progress value as percentage text centred in the view; onDraw draws only that text,
 * while initPaints also prepares ring and gradient paints. setProgress animates curProgress from
 * the previous target to the new one with an ObjectAnimator, which calls setCurProgress on each
 * frame. That setter recolours the text and invalidates, so the next onDraw shows the new value.
 * onMeasure sets the centre the text is placed around.
 */
package com.cysarex.edu.instrument.datatemplate.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircleProgress extends View {

    public Paint bgRingPaint, progressRingPaint;
    public TextPaint textPaint;
    public int viewWidth;
    public int viewHeight;
    public float centerX, centerY;

    public RectF ovalRect;


    public float textSize = 40;

    public int defaultGradientStartColor = Color.parseColor("#a1c4fd");
    public int textColor = Color.WHITE;

    public int progressColor = Color.parseColor("#FDAC01");

    public int ringPadding = 10;

    public int ringStrokeWidth = 10;

    public int ringStrokeWidthThin = 5;

    public float radius = 10, strokeWidth = 5;
    /**
     * curProgress is the value on screen; lastProgress is the latest setProgress target and the
     * start of the next animation.
     */
    public int curProgress = 0, lastProgress = 0;

    public Paint gradientPaint;

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    //初始化画笔
    public final void initPaints(Context context) {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        bgRingPaint = new Paint();
        bgRingPaint.setAntiAlias(true);
        bgRingPaint.setColor(Color.WHITE);
        bgRingPaint.setStrokeWidth(2);
        progressRingPaint = new Paint();
        progressRingPaint.setAntiAlias(true);
        progressRingPaint.setColor(progressColor);
        progressRingPaint.setStrokeWidth(3);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int gradientStartColor = Color.parseColor("#4facfe");
        int gradientEndColor = Color.parseColor("#00f2fe");

        // 创建 LinearGradient 着色器，指定起始(0,0)到结束(360,360)的范围
        LinearGradient shader = new LinearGradient(
                0, 0, 360, 360,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP
        );
        // The coordinates are fixed pixels, so the gradient does not follow the view size; CLAMP
        // holds the end colours outside that square.
        gradientPaint.setShader(shader);


        gradientPaint.setAntiAlias(true);
    }

    public int getCurProgress() {
        return curProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawProgressText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without an EXACTLY spec the size falls back to getMeasuredWidth(), the value from the
        // last measure pass, which is zero the first time.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getMeasuredWidth();
        }
        centerX = widthSize / 2;
        viewWidth = widthSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = getMeasuredHeight();
        }
        viewHeight = heightSize;
        centerY = heightSize / 2;
        // Integer halving: width 300 with 20 px padding on each side gives centerX 150, radius 150
        // - 40/2 = 130 and strokeWidth about 43.3.
        radius = (centerX - (getPaddingLeft() + getPaddingRight()) / 2);
        strokeWidth = radius / 3;
        ovalRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        setMeasuredDimension(widthSize, heightSize);
    }


    public final void drawProgressText(Canvas canvas) {
        if (gradientPaint == null) {
            return;
        }

        // Shown in tenths: curProgress 55 gives 5.5 and the text "5.5%".
        String progress = (double) curProgress / 10 + "%";
        float textWidth = textPaint.measureText(progress);
        float textX = centerX - textWidth / 2;
        // drawText takes y as the baseline, so the baseline is lowered by half the text size to
        // bring the glyphs near the centre.
        float textY = centerY + textSize / 2; // 垂直居中

        canvas.drawText(progress, textX, textY, textPaint);
    }


    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        // Any positive value switches the text to progressColor and zero switches it back to
        // textColor; every path ends in invalidate, so each animation frame redraws.
        if (curProgress > 0 && textPaint != null && textPaint.getColor() != progressColor) {
            textPaint.setColor(progressColor);
            invalidate();
        } else {
            if (curProgress == 0) {
                if (textPaint.getColor() != textColor) {
                    textPaint.setColor(textColor);
                }
            }
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are ignored and nothing animates.
        if (progress < 0 || progress > 100) {
            return;
        }
        // ObjectAnimator finds setCurProgress by the name "curProgress", so renaming that setter
        // stops the animation. lastProgress is set to the target at once, so a call made
        // mid-animation starts from the old target, not from the value on screen.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "curProgress", lastProgress, progress);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        lastProgress = progress;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

}
