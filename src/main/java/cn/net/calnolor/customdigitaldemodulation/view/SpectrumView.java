/*
 * Draws a dBm spectrum trace over a 10 by 10 grid, optionally with two vertical gate markers and
 * the mean level between them. Callers push the trace with setData, which may come from any
 * thread, and adjust the sensitivity offset, sweep mode and gate settings. Each onDraw recomputes
 * the plot size, then paints grid, trace and gate in that order, so the trace lies over the grid
 * and the gate over both.
 */
package cn.net.calnolor.customdigitaldemodulation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.net.calnolor.customdigitaldemodulation.util.Utility;

import com.cysarex.edu.instrument.activity.R;

public class SpectrumView extends View {
    /**
     * Horizontal margin in pixels on each side of the plot; the plot spans x from SHIFT to SHIFT +
     * mWidth.
     */
    private static final int SHIFT = 20;
    private Paint mLinePaint, mSpectrumPaint, mTextPaint, mGatingDelayPaint, mGatingLengthPaint;
    private float mWidth, mHeight;
    private double[] mData;
    private boolean mIsPreview = false;
    private int mMode;
    /**
     * Level in dBm of the top grid line, set by setSensitivity to 0, -20 or -40; the axis labels
     * and getY both add it, so the labels and the trace shift together.
     */
    private int mError;
    /**
     * Sample count drawGating assumes when turning gate seconds into indices; it is not taken from
     * mData.
     */
    private int mPointCount = 1024;
    private boolean mIsShowGating = false;
    /**
     * Gate start and width in seconds, placed on a time axis where the full plot width is
     * mSweepTime seconds.
     */
    private double mGatingDelay = 0.1, mGatingLength = 0.4;
    private Path mPath;
    /**
     * Seconds represented by the full plot width: 10 for mode 0 and 20 for any other mode.
     */
    private int mSweepTime = 10;

    public SpectrumView(Context context) {
        this(context, null);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setFakeBoldText(true);
        mLinePaint.setStrokeWidth(1.5f);

        mSpectrumPaint = new Paint();
        mSpectrumPaint.setColor(Color.YELLOW);
        mSpectrumPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(5f);
        mTextPaint.setTextSize(20f);
        mTextPaint.setColor(Color.WHITE);

        mGatingDelayPaint = new Paint();
        mGatingDelayPaint.setAntiAlias(true);
        mGatingDelayPaint.setColor(Color.BLUE);
        mGatingDelayPaint.setFakeBoldText(true);
        mGatingDelayPaint.setStrokeWidth(3f);

        mGatingLengthPaint = new Paint();
        mGatingLengthPaint.setAntiAlias(true);
        mGatingLengthPaint.setColor(Color.parseColor("#F4511E"));
        mGatingLengthPaint.setFakeBoldText(true);
        mGatingLengthPaint.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plot width excludes both margins and is recomputed on every draw, so a size change needs
        // no extra hook.
        mWidth = getWidth() - SHIFT * 2;
        mHeight = getHeight();
        drawCoordinate(canvas);
        drawSpectrum(canvas);
        if (mIsShowGating) {
            drawGating(canvas);
        }
    }

    private void drawGating(Canvas canvas) {
        // Each marker's x is its time as a fraction of the sweep; for example a 400 px plot, 10 s
        // sweep, 0.1 s delay and 0.4 s length put the lines at 24 px and 40 px.
        canvas.drawLine((float) (mWidth * mGatingDelay / mSweepTime + SHIFT), 0, (float) (mWidth * mGatingDelay / mSweepTime + SHIFT), mHeight, mGatingDelayPaint);
        canvas.drawLine((float) (mWidth * (mGatingDelay + mGatingLength) / mSweepTime + SHIFT), 0, (float) (mWidth * (mGatingDelay + mGatingLength) / mSweepTime + SHIFT), mHeight, mGatingLengthPaint);
        if (mData == null) return;
        // mPointCount / mSweepTime is integer division done before the multiply: 1024 / 10 = 102,
        // so delay 0.1 gives start 10 and delay plus length 0.5 gives end 51, averaging mData[10]
        // to mData[50].
        int start = (int) (mPointCount / mSweepTime * mGatingDelay);
        int end = (int) (mPointCount / mSweepTime * (mGatingDelay + mGatingLength));
        // An empty or inverted range is skipped, which also keeps the division below away from
        // zero.
        if (start >= 0 && end > 0 && end > start) {
            double sum = 0;
            for (int i = start; i < end; i++) {
                sum += mData[i];
            }
            // The mean is labelled just right of the start marker, below the vertical middle.
            canvas.drawText(Utility.round2HalfUp(sum / (end - start)) + "dBm", (float) (mWidth * mGatingDelay / mSweepTime + SHIFT * 2), mHeight / 2 + SHIFT * 2, mTextPaint);
        }
    }

    private void drawSpectrum(Canvas canvas) {
        if (mData == null || mData.length == 0) {
            return;
        } else {
            // n samples give n - 1 segments, so a single sample draws nothing.
            for (int i = 0; i < mData.length - 1; i++) {
                canvas.drawLine(getX(i), getY(mData[i]), getX(i + 1), getY(mData[i + 1]), mSpectrumPaint);
            }
        }
    }

    private void drawCoordinate(Canvas canvas) {
        if (mIsPreview) {
            mTextPaint.setTextSize(13f);
        } else {
            mTextPaint.setTextSize(20f);
        }
        // Eleven lines in each direction make ten divisions; each horizontal division is 10 dB,
        // matching getY's scale of 100 dB over the full height.
        for (int i = 0; i <= 10; i++) {
            canvas.drawLine(SHIFT, mHeight * i / 10, mWidth + SHIFT, mHeight * i / 10, mLinePaint);
            canvas.drawLine((mWidth * i / 10) + SHIFT, 0, (mWidth * i / 10) + SHIFT, mHeight, mLinePaint);
            // The top label's baseline is moved down to a fiftieth of the height, since a baseline
            // at y = 0 would put the text above the view.
            if (i == 0) {
                canvas.drawText("" + (i * -10 + mError), SHIFT + 10, (mHeight / 10) / 5, mTextPaint);
            } else {
                canvas.drawText("" + (i * -10 + mError), SHIFT + 10, mHeight * i / 10, mTextPaint);
            }
        }
    }

    public void setData(double[] data, boolean isPreview) {
        this.mData = data;
        mIsPreview = isPreview;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    /**
     * Matches the label text against string resources; an unknown label leaves the offset at 0. No
     * redraw is requested here, so the new offset shows on the next draw.
     */
    public void setSensitivity(String sensitivity) {
        mError = 0;
        if (sensitivity.equals(getContext().getString(R.string.low))) {
            mError = 0;
        } else if (sensitivity.equals(getContext().getString(R.string.medium))) {
            mError = -20;
        } else if (sensitivity.equals(getContext().getString(R.string.high))) {
            mError = -40;
        }
    }

    public void setShowGating(boolean isShowGating) {
        this.mIsShowGating = isShowGating;
        // invalidate, unlike postInvalidate in setData, has to be called on the UI thread; the
        // same holds for the two gate setters and setMode.
        invalidate();
    }

    public void setGatingDelay(double second) {
        this.mGatingDelay = second;
        invalidate();
    }

    public void setGatingLength(double second) {
        this.mGatingLength = second;
        invalidate();
    }

    private float getX(int i) {
        // Spreads indices over the width by mData.length, so the last sample lands one step short
        // of the right edge.
        return mWidth * i / mData.length + SHIFT;
    }

    private float getY(double dbm) {
        // Maps dBm downward from the top: with offset 0, -50 dBm lands at half the height and -100
        // dBm at the bottom; with offset -20 the top line is -20 dBm.
        return (float) ((mError - dbm) * mHeight / 100);
    }

    /**
     * The sweep time chosen here rescales both the gate marker positions and the gate sample
     * indices on the redraw.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        if (mode == 0) {
            mSweepTime = 10;
        } else {
            mSweepTime = 20;
        }
        invalidate();
    }
}
