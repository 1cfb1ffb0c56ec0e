package cn.net.calnolor.customdigitaldemodulation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    /**
     * Margin unit: panels start 2 * SHIFT from the left and SHIFT below the top of their half.
     */
    private final int SHIFT = 20;
    private Paint mCoordinatePaint, mTextPaint, mWavePaint;
    /**
     * Size of one panel's plot area, shared by both halves.
     */
    private int mSingleWidth, mSingleHeight;
    private double[] mIOut, mQOut;
    private int mLength = 0;
    private boolean mIsPreview = false;

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mCoordinatePaint = new Paint();
        mCoordinatePaint.setAntiAlias(true);
        mCoordinatePaint.setColor(Color.GRAY);
        mCoordinatePaint.setFakeBoldText(true);
        mCoordinatePaint.setStrokeWidth(1.5f);

        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(5f);
        mTextPaint.setTextSize(20f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);

        mWavePaint = new Paint();
        mWavePaint.setColor(Color.YELLOW);
        mWavePaint.setStrokeWidth(2f);
        mWavePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 80 px of width go to the value labels on the left and the I/Q letters on the right.
        mSingleWidth = getWidth() - SHIFT * 4;
        // Each half loses SHIFT above and below its panel.
        mSingleHeight = getHeight() / 2 - SHIFT * 2;
        drawCoordinate(canvas);
        drawWave(canvas);
    }

    private synchronized void drawWave(Canvas canvas) {
        if (mIOut == null || mQOut == null) return;
        // Only the first mLength samples are drawn, so both arrays must hold at least that many; a
        // count of 0 or 1 draws nothing.
        for (int i = 0; i < mLength - 1; i++) {
            canvas.drawLine(getX(i), getIY(mIOut[i]), getX(i + 1), getIY(mIOut[i + 1]), mWavePaint);
            canvas.drawLine(getX(i), getQY(mQOut[i]), getX(i + 1), getQY(mQOut[i + 1]), mWavePaint);
        }
    }

    private void drawCoordinate(Canvas canvas) {
        if (mIsPreview) {
            mTextPaint.setTextSize(13f);
        } else {
            mTextPaint.setTextSize(20f);
        }
        // Five horizontal lines give four divisions of 1 unit, labelled 2 down to -2; each label
        // sits SHIFT / 4 = 5 px below its line.
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(SHIFT * 2, mSingleHeight * i / 4 + SHIFT, mSingleWidth + SHIFT * 2, mSingleHeight * i / 4 + SHIFT, mCoordinatePaint);
            canvas.drawLine(SHIFT * 2, mSingleHeight * i / 4 + SHIFT + getHeight() / 2, mSingleWidth + SHIFT * 2, mSingleHeight * i / 4 + SHIFT + getHeight() / 2, mCoordinatePaint);
            canvas.drawText("" + (2 - i), SHIFT, mSingleHeight * i / 4 + SHIFT + SHIFT / 4, mTextPaint);
            canvas.drawText("" + (2 - i), SHIFT, mSingleHeight * i / 4 + SHIFT + getHeight() / 2 + SHIFT / 4, mTextPaint);
        }

        for (int i = 0; i <= 10; i++) {
            canvas.drawLine(mSingleWidth * i / 10 + SHIFT * 2, SHIFT, mSingleWidth * i / 10 + SHIFT * 2, mSingleHeight + SHIFT, mCoordinatePaint);
            canvas.drawLine(mSingleWidth * i / 10 + SHIFT * 2, SHIFT + getHeight() / 2, mSingleWidth * i / 10 + SHIFT * 2, mSingleHeight + SHIFT + getHeight() / 2, mCoordinatePaint);
            // Index labels are integer fractions of the sample count, e.g. 1000 samples give 0,
            // 100, ... 1000, drawn with their baseline on the view's bottom edge.
            canvas.drawText("" + mLength * i / 10, mSingleWidth * i / 10 + SHIFT * 2, getHeight(), mTextPaint);
        }
        mTextPaint.setTextSize(40f);
        canvas.drawText("I", mSingleWidth + SHIFT * 3, getHeight() / 4, mTextPaint);
        canvas.drawText("Q", mSingleWidth + SHIFT * 3, getHeight() * 3 / 4, mTextPaint);
    }

    public synchronized void setData(int scrollerlen, double[] meas_i_out, double[] meas_q_out, boolean isPreview) {
        this.mLength = scrollerlen;
        this.mIOut = meas_i_out;
        this.mQOut = meas_q_out;
        mIsPreview = isPreview;
        postInvalidate();
    }

    private float getX(int i) {
        // mSingleWidth * i / mLength is integer division, so x moves in whole pixels: with a 400
        // px panel and 1000 samples, i = 3 gives 1200 / 1000 = 1 px past the left edge.
        return mSingleWidth * i / mLength + SHIFT * 2;
    }

    private float getIY(double oriY) {
        // Value 2 maps to the panel top at SHIFT and -2 to the bottom at SHIFT + mSingleHeight.
        return (float) (mSingleHeight * (2 - oriY) / 4 + SHIFT);
    }

    private float getQY(double oriY) {
        // Same scale as getIY, moved down half the view height into the Q panel.
        return (float) (mSingleHeight * (2 - oriY) / 4 + SHIFT + getHeight() / 2);
    }
}
