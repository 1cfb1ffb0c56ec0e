/*
 * Plots a spectrum trace on a 10 by 10 grid whose top edge equals sensitivityOffset, at 10 units
 * per row. It can also overlay two gating lines and the average of the samples between them. Data
 * arrive through setSpectrum or setSpectrumAndSensitivity, which copy into a reused buffer and
 * request a draw after 300 ms. The other setters change gating, mode or sensitivity state that
 * drawOnCanvas reads. setMode sets divisions, which both the gate line positions and the averaged
 * index range divide by, and needBlank makes the next frame show only the grid.
 */
package com.cysarex.edu.instrument.digitaldemod.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cysarex.edu.instrument.activity.R;

import app.instrument.util.UiUtils;
import d.h.a.a.k.f.DrawingSurfaceView;

public class SpectrumSurfaceView extends DrawingSurfaceView {

    /**
     * Used only for the gate index range, not for the trace, which uses spectrumData.length.
     */
    public int pointCount = 1024;
    public double[] spectrumData;

    public Paint gridPaint;
    public Paint spectrumPaint;
    public Paint textPaint;

    public int mode;
    /**
     * Fraction of the width where any mode other than 0 puts its start line.
     */
    public double specLength;
    public double gatingDelay;
    public double gatingLength;
    public boolean triggerMode;
    public boolean showGating;
    /**
     * 10 in mode 0 and 20 otherwise, as set by setMode.
     */
    public int divisions;

    public Paint gatingStartPaint;
    public Paint gatingEndPaint;

    /**
     * One-shot flag that the next drawOnCanvas consumes.
     */
    public boolean needBlank = false;
    public boolean compactText = false; // 判断是否使用小字体

    /**
     * Last sensitivity string applied; setSpectrumAndSensitivity compares against it so that
     * setSensitivity runs only on a change.
     */
    public String sensitivity = "";

    public SpectrumSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpectrumSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();

        showGating = false;
        gatingDelay = 0.1;
        gatingLength = 0.4;
        specLength = 1.0;

        divisions = 10;
    }

    @Override
    public void drawOnCanvas(Canvas canvas) {
        // A 20 px margin on each side of the plot; the full height is used.
        viewWidth = getWidth() - 40;
        viewHeight = getHeight();

        drawGrid(canvas);

        // Clearing the flag here means only one frame is drawn blank, and later frames draw the
        // trace again.
        if (needBlank) {
            needBlank = false;
            return;
        }

        // 绘制频谱
        drawSpectrum(canvas);

        // 绘制门控线以及门控的功率值
        if (showGating) {
            drawGating(canvas);
        }
    }

    public float viewWidth;
    public float viewHeight;
    /**
     * Trace value that sits on the top grid line; it is set by setSensitivity or setError.
     */
    public int sensitivityOffset;

    public final void drawGrid(Canvas canvas) {
        if (compactText) {
            textPaint.setTextSize(13); // 小字体
        } else {
            textPaint.setTextSize(20); // 默认字体大小
        }

        for (int i = 0; i <= 10; i++) {
            canvas.drawLine(20, viewHeight * i / 10, viewWidth + 20, viewHeight * i / 10, gridPaint);
            canvas.drawLine(viewWidth * i / 10 + 20, 0, viewWidth * i / 10 + 20, viewHeight, gridPaint);
            if (i == 0) {
                // At y = 0 the top label would sit above the view, so it is drawn at a fiftieth of
                // the height. Labels step down by 10: an offset of -20 gives -20, -30 … -120.
                canvas.drawText((-10 * i + sensitivityOffset) + "", 30, viewHeight / 10 / 5, textPaint);
            } else {
                canvas.drawText((-10 * i + sensitivityOffset) + "", 30, viewHeight * i / 10, textPaint);
            }
        }
    }

    public final void drawGating(Canvas canvas) {
        if (mode == 0) {
            canvas.drawLine((float) ((viewWidth * gatingDelay / divisions) + 20), 0, (float) ((viewWidth * gatingDelay / divisions) + 20), viewHeight, gatingStartPaint);
            canvas.drawLine((float) ((viewWidth * (gatingDelay + gatingLength) / divisions) + 20), 0, (float) ((viewWidth * (gatingDelay + gatingLength) / divisions) + 20), viewHeight, gatingEndPaint);
        } else {
            canvas.drawLine((float) ((viewWidth * specLength) + 20), 0, (float) ((viewWidth * specLength) + 20), viewHeight, gatingStartPaint);
            canvas.drawLine((float) ((viewWidth * (specLength +  1.0 / 280.0)) + 20), 0, (float) ((viewWidth * (specLength + 1.0 / 280.0)) + 20), viewHeight, gatingEndPaint);
        }

        if (spectrumData == null) {
            return;
        }

        // 绘制门控的功率值（绘制到频谱中）
        int start = (int) (pointCount / divisions * gatingDelay);
        int end = (int) (pointCount / divisions * (gatingDelay + gatingLength));

        if (start < 0 || end <= 0 || end <= start) {
            return;
        }

        double sum = 0;
        double avgPower;

        for (int i = start; i < end; i++) {
            sum += spectrumData[i];
        }

        // If any sample drives the sum to infinity, no power text is drawn.
        if (Double.isInfinite(sum)) {
            return;
        }

        avgPower = sum / (end - start);
        // Text is placed 20 px right of the mode 0 start line and 40 px below the middle.
        canvas.drawText(UiUtils.roundTo2Decimals(avgPower) + "dBm", (float) ((viewWidth * gatingDelay / divisions) + 40), (viewHeight / 2) + 40, textPaint);
    }


    public final void drawSpectrum(Canvas canvas) {
        if (spectrumData == null || spectrumData.length == 0) {
            return;
        }
        // Consecutive samples are joined by lines, so a one-sample array draws nothing.
        for (int i = 0; i < spectrumData.length - 1; i++) {
            canvas.drawLine(toScreenX(i), toScreenY(spectrumData[i]), toScreenX(i + 1), toScreenY(spectrumData[i + 1]), spectrumPaint);
        }
    }

    // 将X轴坐标转换为屏幕坐标
    public final float toScreenX(int x) {
        // Index 0 sits at the left margin and the last index one step short of the right edge,
        // because the divisor is the length rather than length - 1.
        return (float) (20 + viewWidth * x / spectrumData.length);  // 调整X轴坐标
    }

    // 将Y轴坐标转换为屏幕坐标
    public final float toScreenY(double y) {
        // 100 units span the full height: with sensitivityOffset -20 and viewHeight 500, a value
        // of -70 maps to 500 * 50 / 100 = 250, the middle. Values above the offset land above the
        // top.
        return (float) (viewHeight * (sensitivityOffset - y) / 100);  // 按灵敏度偏移换算Y坐标
    }

    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true); // 设置绘制图形的边缘为平滑消除锯齿
        gridPaint.setColor(Color.GRAY); // 设置画笔的颜色为灰色
        gridPaint.setFakeBoldText(true); // 设置画笔的文本风格为粗体
        gridPaint.setStrokeWidth(1.5f); // 设置画笔的线宽为1.5f

        spectrumPaint = new Paint();
        spectrumPaint.setColor(Color.YELLOW);
        spectrumPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(20);
        textPaint.setColor(Color.WHITE);

        gatingStartPaint = new Paint();
        gatingStartPaint.setAntiAlias(true); // 设置绘制图形的边缘为平滑消除锯齿
        gatingStartPaint.setColor(Color.BLUE); // 设置画笔的颜色
        gatingStartPaint.setFakeBoldText(true); // 设置画笔的文本风格为粗体
        gatingStartPaint.setStrokeWidth(3); // 设置画笔的线宽为3

        gatingEndPaint = new Paint();
        gatingEndPaint.setAntiAlias(true); // 设置绘制图形的边缘为平滑消除锯齿
        gatingEndPaint.setColor(Color.parseColor("#F4511E")); // 设置画笔的颜色为橙色
        gatingEndPaint.setFakeBoldText(true); // 设置画笔的文本风格为粗体
        gatingEndPaint.setStrokeWidth(3); // 设置画笔的线宽为3
    }

    public void setSpectrum(double[] data, boolean compactText) {
        // View不可见时不进行渲染
        if (getVisibility() != VISIBLE) {
            return;
        }

        this.compactText = compactText; // 设置字体大小标志

        // The buffer is reallocated only when the length changes; the data are copied, so the
        // caller may reuse its array afterwards.
        if (spectrumData == null || spectrumData.length != data.length) {
            spectrumData = new double[data.length];
        }
        System.arraycopy(data, 0, spectrumData, 0, data.length);

        // The draw is requested 300 ms later through setDrawContent(true) of the parent class; a
        // hidden view returns above and keeps its old data.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawContent(true);
            }
        }, 300);
    }

    public void setSpectrumAndSensitivity(double[] data, boolean compactText, String sensitivity) {
        // View不可见时不进行渲染
        if (getVisibility() != VISIBLE) {
            return;
        }

        this.compactText = compactText; // 设置字体大小标志

        if (spectrumData == null || spectrumData.length != data.length) {
            spectrumData = new double[data.length];
        }
        System.arraycopy(data, 0, spectrumData, 0, data.length);

        // setSensitivity overwrites sensitivityOffset, so a value set by setError stays only until
        // the sensitivity string changes.
        if (!this.sensitivity.equals(sensitivity)) {
            this.sensitivity = sensitivity;
            setSensitivity(sensitivity);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawContent(true);
            }
        }, 300);
    }

    public void setError(int error) {
        // Sets the vertical offset directly; it lasts until setSensitivity next runs.
        sensitivityOffset = error;
    }

    public void setGatingDelay(double delay) {
        gatingDelay = delay;
        invalidate();
    }

    public void setGatingLength(double length) {
        gatingLength = length;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // divisions changes both the gate line positions and the averaged index range.
        if (mode == 0) {
            divisions = 10;
        } else {
            divisions = 20;
        }
        invalidate();
    }

    public void setNeedBlank(boolean needBlank) {
        this.needBlank = needBlank;
        invalidate();
    }

    public void setSensitivity(String sensitivity) {
        sensitivityOffset = 0;
        // Compares the string with the localized low, medium and high resources, giving offsets 0,
        // -20 and -40; any other string leaves 0.
        if (sensitivity.equals(getContext().getString(R.string.low))) {
            sensitivityOffset = 0;
        } else if (sensitivity.equals(getContext().getString(R.string.medium))) {
            sensitivityOffset = -20;
        } else if (sensitivity.equals(getContext().getString(R.string.high))) {
            sensitivityOffset = -40;
        }
    }

    public void setShowGating(boolean isShow) {
        showGating = isShow;
        invalidate();
    }

    public void setSpecLength(double specLength) {
        this.specLength = specLength;
        invalidate();
    }

    public void setTriggerMode(boolean triggerMode) {
        this.triggerMode = triggerMode;
    }
}
