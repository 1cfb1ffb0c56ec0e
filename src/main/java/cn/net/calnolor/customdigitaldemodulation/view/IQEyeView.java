package cn.net.calnolor.customdigitaldemodulation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class IQEyeView extends View {

    private Paint mCoordinatePaint;
    private Paint mTextPaint;
    private Paint mEyePaint;

    private int mSingleHeight;
    private int mSingleWidth;

    private final static int SHIFT = 20;

    /**
     * Samples per trace, set by setData; getX divides by mXLength - 1 and the axis labels scale by
     * it.
     */
    private int mXLength = 0;
    private int mLength = 0;

    private List<List<Double>> mIData = new ArrayList<>();
    private List<List<Double>> mQData = new ArrayList<>();

    private List<Double> temp;

    private final int EYE_NUM = 4;

    private boolean mIsPreview = false;

    public IQEyeView(Context context) {
        this(context, null);
    }

    public IQEyeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQEyeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCoordinatePaint = new Paint();
        mCoordinatePaint.setAntiAlias(true);
        mCoordinatePaint.setColor(Color.GRAY);
        mCoordinatePaint.setFakeBoldText(true);
        mCoordinatePaint.setStrokeWidth(1.5f);

        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(5f);
        mTextPaint.setTextSize(20);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);

        mEyePaint = new Paint();
        mEyePaint.setColor(Color.YELLOW);
        mEyePaint.setStrokeWidth(1.5f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Leaves 40 px on each side horizontally; each half of the height loses SHIFT at its top
        // and bottom.
        mSingleWidth = getWidth() - 4*SHIFT;
        mSingleHeight = getHeight()/2 - 2*SHIFT;

        drawCoordinate(canvas);
        drawIQEye(canvas);
    }

    private void drawIQEye(Canvas canvas) {
        try {
            int len;
            if (mIData.size() == 0 || mQData.size() == 0) return;

            for (int i=0; i<mIData.size(); i++) {
                temp = mIData.get(i);
                // A null or empty trace ends the whole draw, including every Q trace.
                if (temp == null || temp.size()==0) return;

                len = temp.size();
                for(int j=0; j<len-1; j++){
                    // Every trace starts at x = 0, so successive windows overlap on screen.
                    canvas.drawLine(getX(j), getIY(temp.get(j)), getX(j+1), getIY(temp.get(j+1)), mEyePaint);
                }
            }
            for (int i=0; i<mQData.size(); i++) {
                temp = mQData.get(i);
                if (temp == null || temp.size()==0) return;

                len = temp.size();
                for(int j=0; j<len-1; j++){
                    canvas.drawLine(getX(j), getQY(temp.get(j)), getX(j+1), getQY(temp.get(j+1)), mEyePaint);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void drawCoordinate(Canvas canvas) {
        int i;

        if (mIsPreview) {
            mTextPaint.setTextSize(13f);
        } else {
            mTextPaint.setTextSize(20f);
        }

        //画y轴
        for (i = 0; i < 5; i++) {
            canvas.drawLine(
                    2*SHIFT,
                    mSingleHeight*i/4+SHIFT,
                    2*SHIFT+mSingleWidth,
                    mSingleHeight*i/4+SHIFT,
                    mCoordinatePaint
            );

            canvas.drawLine(
                    2*SHIFT,
                    mSingleHeight*i/4+SHIFT+getHeight()/2,
                    2*SHIFT+mSingleWidth,
                    mSingleHeight*i/4+SHIFT+getHeight()/2,
                    mCoordinatePaint
            );

            canvas.drawText(
                    "" + (2-i),
                    SHIFT,
                    mSingleHeight*i/4+SHIFT + 5,
                    mTextPaint
            );

            canvas.drawText(
                    "" + (2-i),
                    SHIFT,
                    mSingleHeight*i/4+SHIFT + 5 + getHeight()/2,
                    mTextPaint
            );

        }

        //画x轴
        for (i = 0; i <= 10; i++) {
            canvas.drawLine(
                    2*SHIFT+mSingleWidth*i/10,
                    SHIFT,
                    2*SHIFT+mSingleWidth*i/10,
                    SHIFT+mSingleHeight,
                    mCoordinatePaint
            );

            canvas.drawLine(
                    2*SHIFT+mSingleWidth*i/10,
                    SHIFT+getHeight()/2,
                    2*SHIFT+mSingleWidth*i/10,
                    SHIFT+mSingleHeight+getHeight()/2,
                    mCoordinatePaint
            );

            //画坐标点的标注
            canvas.drawText(
                    "" + (mXLength * i / 10),
                    2*SHIFT+mSingleWidth * i / 10,
                    getHeight(),
                    mTextPaint
            );
        }

        mTextPaint.setTextSize(40f);
        canvas.drawText("I", 3*SHIFT+mSingleWidth, getHeight()/4, mTextPaint);
        canvas.drawText("Q", 3*SHIFT+mSingleWidth, getHeight()*3/4, mTextPaint);
    }

    public void setData(int len, double[] i, double[] q , boolean isPreview){
        mLength = len;
        mIsPreview = isPreview;
        mIData.clear();
        mQData.clear();
        List<Double> listI;
        List<Double> listQ;
        // A window for k spans samples k·4+1 to (k+4)·4, which is 16 samples. Stepping k by one
        // shifts it by four, so consecutive traces overlap by 12; k=10 takes samples 41 to 56.
        int interval = mLength / EYE_NUM;
        // Starting at 10 and stopping 10 short of interval skips windows at both ends. len must be
        // at least 84 (interval 21) for one window to exist, or get(0) below throws
        // IndexOutOfBoundsException.
        for(int k=10; k<interval-10; k++){
            int end = (k+EYE_NUM) * EYE_NUM;
            listI = new ArrayList<>();
            listQ = new ArrayList<>();
            for (int j = k*EYE_NUM+1; j <= end; j++) {
                listI.add(i[j]);
                listQ.add(q[j]);
            }
            mIData.add(listI);
            mQData.add(listQ);
        }

        mXLength = mQData.get(0).size();
        postInvalidate();
    }

    private float getX(int x) {
        return (float) (2*SHIFT + mSingleWidth * x / (mXLength - 1));
    }

    private float getIY(double oriY) {
        // Amplitude 2 maps to the top grid line at SHIFT and -2 to SHIFT + mSingleHeight; larger
        // values fall outside the grid.
        return (float) (mSingleHeight * (2 - oriY) / 4 + SHIFT);
    }

    private float getQY(double oriY) {
        // Same mapping as getIY, moved down by half the view height into the Q area.
        return (float) (mSingleHeight * (2 - oriY) / 4 + SHIFT + getHeight()/2);
    }
}
