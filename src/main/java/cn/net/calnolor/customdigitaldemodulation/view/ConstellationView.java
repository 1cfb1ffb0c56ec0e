/*
 * Draws an IQ constellation in a square view: a frame with range labels, the reference points for
 * the selected format, then the received symbol points. setData uses postInvalidate, so it can be
 * called off the UI thread. It and drawConstellation are synchronized on the view, so the arrays,
 * count and format are swapped together and not halfway through a draw. getX and getY map the
 * range -1.5 to 1.5 on both axes onto the current width and height, with y pointing up.
 */
package cn.net.calnolor.customdigitaldemodulation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ConstellationView extends View {

    private Paint mConstellPaint;
    private Paint mRectPaint;
    private Paint mTextPaint;
    private Paint mPointPaint;
    /**
     * Selects the reference pattern drawn in drawCoordinate; values outside 1 to 7 draw none.
     */
    private int mFormat = 0;

    private int mHeight;
    private int mWidth;

    private double[] mX;
    private double[] mY;
    /**
     * Number of points drawn from mX and mY; it must not exceed either array's length.
     */
    private int mLength = 0;


    private final static int TEXT_SHIFT = 10;

    public ConstellationView(Context context) {
        this(context, null);
    }

    public ConstellationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        mTextPaint.setTextSize(20);
        mTextPaint.setColor(Color.WHITE);

        mConstellPaint = new Paint();
        mConstellPaint.setColor(Color.YELLOW);
        mConstellPaint.setStrokeWidth(2);

        mPointPaint = new Paint();
        mPointPaint.setColor(Color.GRAY);
        mPointPaint.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read on every draw, so getX and getY follow layout changes.
        mWidth = getWidth();
        mHeight = getHeight();
        drawCoordinate(canvas);
        drawConstellation(canvas);
    }

    private synchronized void drawConstellation(Canvas canvas) {
        if (mX == null || mY == null) {
            return;
        }
        for(int i=0; i<mLength; i++){
            canvas.drawPoint(getX(mX[i]), getY(mY[i]), mConstellPaint);
        }
    }

    private void drawCoordinate(Canvas canvas) {
        //画外边框
        canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mRectPaint);
        //画坐标轴
        canvas.drawText(
                "1.5",
                TEXT_SHIFT,
                mTextPaint.getTextSize() + TEXT_SHIFT,
                mTextPaint
        );

        canvas.drawText(
                "1.5",
                mWidth - 3 * TEXT_SHIFT,
                mHeight - TEXT_SHIFT,
                mTextPaint
        );

        canvas.drawText(
                "-1.5",
                TEXT_SHIFT,
                mHeight - TEXT_SHIFT,
                mTextPaint
        );

        // 画星座点
        switch(mFormat){
            case 1:
                // 4×4 grid: column i%4 and row i/4 (integer division) step down from 1 by 2/3 and
                // are scaled by 1/√2. So i=5 lands near (0.236, 0.236) and the corners at ±0.707.
                for(int i=0; i<16; i++){
                    canvas.drawCircle(
                            getX((1-i%4*2.0/3.0)/Math.sqrt(2)),
                            getY((1-i/4*2.0/3.0)/Math.sqrt(2)),
                            3f,
                            mPointPaint
                    );
                }
                break;
            case 2:
            case 4:
                // Four points at (±0.707, ±0.707), indexed as a 2×2 grid.
                for(int i=0; i<4; i++){
                    canvas.drawCircle(
                            getX((1-i%2*2.0)/Math.sqrt(2)),
                            getY((1-i/2*2.0)/Math.sqrt(2)),
                            3f,
                            mPointPaint
                    );
                }
                break;
            case 3:
                canvas.drawCircle(getX(1), getY(0), 3f, mPointPaint);
                canvas.drawCircle(getX(-1), getY(0), 3f, mPointPaint);
                break;
            case 5:
                // Eight points on the unit circle, 45 degrees apart, starting on the positive x
                // axis.
                for(int i=0; i<8; i++){
                    double rad = i*2*Math.PI/8;
                    canvas.drawCircle(
                            getX(Math.cos(rad)),
                            getY(Math.sin(rad)),
                            3f,
                            mPointPaint
                    );
                }
                break;
            case 6:
                // 6×6 grid with step 0.4 scaled by 1/√2, giving levels ±0.707, ±0.424 and ±0.141.
                // Indexes 0, 5, 30 and 35 are the corners and are skipped, leaving 32 points.
                for(int i=0; i<36; i++){
                    if(i==0 || i==5 || i==30 || i==35){
                        continue;
                    }
                    canvas.drawCircle(
                            getX((1-i%6*0.4)/Math.sqrt(2)),
                            getY((1-i/6*0.4)/Math.sqrt(2)),
                            3f,
                            mPointPaint
                    );
                }
                break;
            case 7:
                // 8×8 grid of 64 points with step 2/7, spanning ±0.707.
                for(int i=0; i<64; i++){
                    canvas.drawCircle(
                            getX((1-i%8*2.0/7.0)/Math.sqrt(2)),
                            getY((1-i/8*2.0/7.0)/Math.sqrt(2)),
                            3f,
                            mPointPaint
                    );
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int defaultSize = 200;//默认大小

        int width = getSize(defaultSize, widthMeasureSpec);
        int height = getSize(defaultSize, heightMeasureSpec);

        // The smaller size is used for both sides to keep the plot square, so a 400×300 offer
        // becomes 300×300.
        if (width >= height) {
            width = height;//强制变为正方形
        }

        setMeasuredDimension(width, width);

    }

    private int getSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED sets no limit, so the size falls back to 200 px.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            return size;
        } else {
            return defaultSize;
        }

    }

    private float getX(double oriX) {
        // -1.5 maps to the left edge, 0 to the centre and 1.5 to the right edge.
        return (float) (mWidth * (oriX+1.5) / 3);
    }

    private float getY(double oriY) {
        // Flipped so positive values appear above the centre: 1.5 maps to 0 (top) and -1.5 to
        // mHeight.
        return (float) (mHeight * (1.5-oriY) / 3);
    }

    /**
     * The arrays are stored by reference, so later writes by the caller change what the next draw
     * shows.
     */
    public synchronized void setData(int len, double[] x, double[] y, int format){
        mX = x;
        mY = y;
        mLength = len;
        mFormat = format;
        postInvalidate();
    }
}
