package cn.net.calnolor.customdigitaldemodulation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VectorView extends View {
    private static final int TEXT_SHIFT = 10;
    private Paint mTextPaint, mRectPaint, mVectorLinePaint, mVectorRectPaint;
    private double[] mX, mY;
    private int mWidth, mHeight;
    /**
     * Number of points drawn; it must not exceed the length of either array passed to setData.
     */
    private int mLength = 0;
    /**
     * Half size in pixels of the square marker drawn around each point.
     */
    private static final int DISTANCE = 2;

    public VectorView(Context context) {
        this(context, null);
    }

    public VectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GRAY);
        mRectPaint.setStrokeWidth(5f);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(5f);
        mTextPaint.setTextSize(20f);
        mTextPaint.setColor(Color.WHITE);
        mVectorLinePaint = new Paint();
        mVectorLinePaint.setColor(Color.parseColor("#00FFFF"));
        mVectorLinePaint.setStrokeWidth(2f);
        mVectorRectPaint = new Paint();
        mVectorRectPaint.setColor(Color.parseColor("#FFC0CB"));
        mVectorRectPaint.setStrokeWidth(1f);
        mVectorRectPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
        drawCoordinate(canvas);
        drawVector(canvas);
    }

    private synchronized void drawVector(Canvas canvas) {
        if (mX == null || mY == null) return;
        for (int i = 0; i < mLength; i++) {
            // Every point except the last also starts a line to the next one; the last only gets
            // its marker.
            if (i < mLength - 1) {
                canvas.drawLine(getX(mX[i]), getY(mY[i]), getX(mX[i + 1]), getY(mY[i + 1]), mVectorLinePaint);
                canvas.drawRect(getX(mX[i]) - DISTANCE, getY(mY[i]) - DISTANCE, getX(mX[i]) + DISTANCE, getY(mY[i]) + DISTANCE, mVectorRectPaint);
            } else {
                canvas.drawRect(getX(mX[i]) - DISTANCE, getY(mY[i]) - DISTANCE, getX(mX[i]) + DISTANCE, getY(mY[i]) + DISTANCE, mVectorRectPaint);
            }
        }
    }

    private void drawCoordinate(Canvas canvas) {
        canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mRectPaint);
        canvas.drawText("1.5", TEXT_SHIFT, TEXT_SHIFT * 3, mTextPaint);
        canvas.drawText("1.5", mWidth - TEXT_SHIFT * 3, mHeight - TEXT_SHIFT, mTextPaint);
        canvas.drawText("-1.5", TEXT_SHIFT, mHeight - TEXT_SHIFT, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension falls back to 200 px when unconstrained, and the smaller one is used for
        // both, so the plot is square and the axes share a scale.
        int w = getSize(200, widthMeasureSpec);
        int h = getSize(200, heightMeasureSpec);
        int min = w < h ? w : h;
        setMeasuredDimension(min, min);
    }

    private int getSize(int defalutSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // AT_MOST and EXACTLY both take the offered size, so wrap_content fills the available
        // space; only UNSPECIFIED uses the default.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return defalutSize;
        }
    }

    private float getX(double oriX) {
        // Maps -1.5..1.5 onto 0..width; for a 300 px view, I = 0 gives 150 and I = 1.5 gives 300.
        return (float) (mWidth * (oriX + 1.5) / 3);
    }

    private float getY(double oriY) {
        // Inverted so larger Q goes up: Q = 1.5 gives 0 and Q = -1.5 gives the full height.
        return (float) (mHeight * (1.5 - oriY) / 3);
    }

    /**
     * The arrays are stored by reference, so later writes by the caller show up in the next draw.
     */
    public synchronized void setData(int length, double[] meas_i_out, double[] meas_q_out) {
        mX = meas_i_out;
        mY = meas_q_out;
        mLength = length;
        postInvalidate();
    }
}
