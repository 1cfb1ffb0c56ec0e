/*
 * Draws a spectrum analyzer plot and turns touch gestures into changes to the analyzer's settings.
 * Each onDraw reads the current ParameterBean from MainActivity into spectrumData, then draws the
 * grid, the traces, the markers, the video trigger cursor and any active measurement overlay, such
 * as channel power, OBW, ACPR, n dB down, peak-hold zoom or frequency check. Trace drawing sets
 * the shared layout fields pointSpacing, yScale, plotBottomY and plotSpan. Marker lookup, overlays
 * and touch handling read those fields, so their pixel results follow the most recent draw.
 * onTouchEvent uses touchMode to separate a trace drag, a pinch, a marker drag and a trigger-line
 * drag. It edits zoomSnapshot or the live bean and passes the result to
 * CanvasCallback.onTraceUpdated, which the hosting context must implement.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;

import com.calnolor.spectrumer.UnitEnum;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.FrequencySlipMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.TraceType;
import com.calnolor.spectrumer.PowerConvertUtil;
import com.calnolor.spectrumer.TrigMode;
import app.scale.SpanCalculator;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.PowerRedLineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Layout state is written during onDraw and read afterwards by touch handling. Methods that
 * convert between samples and pixels therefore need at least one completed draw before they return
 * sensible positions.
 */
public class CanvasView extends View {
    /**
     * These five paints are static, so every CanvasView shares them, and each call to initPaints
     * replaces them for all instances.
     */
    public static Paint channelPowerPaint;//功率通道paint
    public static Paint obwPaint;
    public static Paint acprPaint;
    public static Paint acprBandPaint;
    public static Paint redPaint;
    /**
     * Set in ACTION_MOVE when a trace drag is attempted during the spectrum mask measurement;
     * ACTION_UP clears it and shows the out-of-bound toast.
     */
    public static boolean outOfBoundWarning;
    /**
     * Horizontal pixels per trace sample. drawTrace recomputes it each time it runs, and the
     * marker, peak and pixel-to-frequency methods multiply or divide by it.
     */
    public float pointSpacing;
    /**
     * Pixels per display unit on the vertical axis: per dB in log mode, per millivolt-scale unit
     * in linear mode. It is set by drawTrace and drawPeakHoldZoom.
     */
    public float yScale;
    public PointF secondDownPoint;//第二个点按下
    public PointF firstDownPoint;//第一个点按下
    public PointF firstMovePoint;
    public PointF secondMovePoint;
    /**
     * Copy of trace A that is shifted sideways while one finger drags the plot. drawTrace and
     * drawMarkers draw from it instead of the live data while touchMode is 1.
     */
    public double[] draggedTrace;
    public MainActivity activity;
    public ParameterBean spectrumData;
    public PowerRedLineView yCursor;
    /**
     * Level of the video trigger line, in the same units as the reference level. dragRefLevel
     * updates it, and ACTION_UP in touchMode 4 commits it relative to the reference level.
     */
    public double referenceLevelLine;
    /**
     * Trace A as captured at ACTION_DOWN. The horizontal drag shift reads from it so that each
     * move is applied to the original samples rather than to an already shifted copy.
     */
    public List<Double> traceSnapshot;
    /**
     * True between a single-finger ACTION_DOWN on the plot and the next ACTION_UP, ACTION_CANCEL
     * or second finger. drawMarkers then places markers on draggedTrace.
     */
    public boolean dragging;
    /**
     * Pixel x of the left channel-power boundary, set by updateChannelPowerLines together with
     * channelPowerRightX.
     */
    public float channelPowerLeftX;
    public UnitEnum yUnit;
    public float channelPowerRightX;
    /**
     * Current position in SpanCalculator.spanTable during a stepped pinch zoom. zoomByPinch keeps
     * it between 0 and 24.
     */
    public int zoomIndex;
    public Handler uiHandler;
    /**
     * False until the first stepped pinch reads zoomIndex from the current span. An auto-mode
     * pinch resets it, so a later stepped pinch starts again from the actual span.
     */
    public boolean zoomStarted;
    /**
     * Copy of maxData, together with the span and frequency range it covered. drawPeakHoldZoom
     * keeps this copy while the spectrum is on hold and redraws it against the new range.
     */
    public double[] peakHoldCache;
    public double peakHoldSpan;
    public double peakHoldStartFreq;
    public double peakHoldStopFreq;
    /**
     * Trace given by showTraceL, showTraceM or showTraceN. All three share this one array, so the
     * last call decides what every visible stored trace draws. TRACE_TYPE_VIEW lookups also read
     * it.
     */
    public double[] traceData;
    public Paint axisPaint;
    /**
     * Upper display limit for traceData, paired with bottomLevel; clampToTraceRange and the
     * stored-trace branch of drawTrace use both.
     */
    public double topLevel;
    public Paint labelPaint;
    public double bottomLevel;
    public Paint traceLPaint;
    /**
     * First and last sample index of the centred channel band, written by updateSampleRange and
     * read by computeBandPower and the channel power overlay.
     */
    public int startIndex;
    public Paint trace1Paint;
    public int stopIndex;
    public Paint trace3Paint;
    public Paint gridPaint;
    public Paint markerTextPaint;
    public Paint pointPaint;
    public Paint peakLinePaint;
    /**
     * Pixel y of the plot's bottom edge (viewHeight minus bottomMargin). Level-to-pixel
     * conversions measure upward from here.
     */
    public float plotBottomY;
    /**
     * Width in pixels of the plotting area (plotWidth minus leftMargin). The overlays convert
     * frequency fractions to x with it.
     */
    public float plotSpan;
    /**
     * Switches drawGrid and drawTrace to the zoomSnapshot scale while a touch gesture that started
     * with one finger is in progress.
     */
    public boolean touchActive = false;
    /**
     * Working copy of the settings during a gesture. Drag and pinch edit it so the display can
     * preview changes before the live spectrum is updated.
     */
    public ParameterBean zoomSnapshot = new ParameterBean();
    public float leftMargin = 0.0F;
    public float bottomMargin = 5.0F;
    public float textHeight = 0.0F;
    public float plotWidth = 0.0F;
    public float viewHeight = 0.0F;
    /**
     * Time of the previous tap on the active marker. A second tap within 500 ms counts as a double
     * tap and snaps the marker to a nearby peak.
     */
    public long lastTapTime = 0L;
    /**
     * Pixel height of one of the ten vertical grid divisions; gridStepX is the width of one of the
     * ten horizontal divisions. updateGridSteps sets both.
     */
    public float gridStepY = 0.0F;
    public float gridStepX = 0.0F;
    // 0 无, 1 拖动波形, 2 缩放, 3 拖动marker, 4 拖动触发线
    public int touchMode = 0;
    /**
     * Reference level at ACTION_DOWN. handleDrag offsets from this value, so a long vertical drag
     * applies one total change instead of accumulating per move event.
     */
    public double downRefLevel = 0.0;
    public FrequencySlipMode sweepMode = FrequencySlipMode.AUTO;
    /**
     * Centre frequency and span at ACTION_DOWN. The horizontal pan in handleDrag and the trace
     * shift in ACTION_MOVE are both measured from these.
     */
    public double downCenterFreq = 0.0;
    public double downSpan = 0.0;
    /**
     * Span when the second finger went down. The pinch scale factor and the zoom preview in
     * drawTrace compare the current span with it.
     */
    public double pinchStartSpan = 0.0;
    /**
     * True from ACTION_POINTER_DOWN until a finger lifts or the gesture is cancelled. While it is
     * true drawMarkers places markers with downPointSpacing and does not write them back.
     */
    public boolean pinching = false;
    public float downPointSpacing = 0.0F;//手指按下时频率与像素点的百分数
    /**
     * Whether the stored traceData is drawn in place of trace A. traceMVisible does the same for
     * trace B and traceNVisible for trace C.
     */
    public boolean traceLVisible = false;
    public boolean traceMVisible = false;
    public boolean traceNVisible = false;
    /**
     * Receives the value chosen in the Y-per-division wheel dialog opened from the left edge of
     * the plot.
     */
    public Handler messageHandler = new CanvasMessageHandler();
    public CanvasCallback callback;

    /**
     * The cast throws ClassCastException unless the context passed by the layout inflater
     * implements CanvasCallback.
     */
    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        callback = (CanvasCallback) context;
        initPaints();
    }

    /**
     * Creates every paint used for drawing and resets the drag state. It runs from the
     * constructor, after super has stored the context that ContextCompat.getColor needs.
     */
    public final void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setFakeBoldText(true);
        axisPaint.setStrokeWidth(1.5f);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.DKGRAY);
        gridPaint.setFakeBoldText(true);
        gridPaint.setStrokeWidth(1.5f);

        Paint titlePaint = new Paint();
        titlePaint.setColor(Color.RED);
        titlePaint.setFakeBoldText(true);
        titlePaint.setStrokeWidth(20f);
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextSize(15f);
        markerTextPaint = new Paint();
        markerTextPaint.setColor(Color.WHITE);
        markerTextPaint.setFakeBoldText(true);
        markerTextPaint.setTextSize(20f);
        markerTextPaint.setTextAlign(Paint.Align.CENTER);
        traceLPaint = new Paint();
        traceLPaint.setColor(Color.rgb(180, 180, 0));
        traceLPaint.setFakeBoldText(true);
        traceLPaint.setTextSize(25f);
        trace1Paint = new Paint();
        trace1Paint.setColor(Color.BLUE);
        trace1Paint.setFakeBoldText(true);
        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(4.2f);
        peakLinePaint = new Paint();
        peakLinePaint.setColor(Color.RED);
        peakLinePaint.setStyle(Paint.Style.STROKE);
        peakLinePaint.setAntiAlias(true);
        peakLinePaint.setStrokeWidth(1.2f);
        trace3Paint = new Paint();
        trace3Paint.setColor(Color.rgb(255, 0, 156));
        trace3Paint.setFakeBoldText(true);
        // Starts empty. ACTION_DOWN appends trace A here, and ACTION_UP or ACTION_CANCEL replaces
        // it with a new empty list.
        traceSnapshot = new ArrayList<Double>();
        dragging = false;

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        redPaint.setFakeBoldText(true);
        redPaint.setStrokeWidth(3);

        //功率通道
        channelPowerPaint = new Paint();
        channelPowerPaint.setAntiAlias(true);
        channelPowerPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        channelPowerPaint.setFakeBoldText(true);
        channelPowerPaint.setStrokeWidth(2);

        acprPaint = new Paint();
        acprPaint.setAntiAlias(true);//抗锯齿
        acprPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        acprPaint.setFakeBoldText(true);
        acprPaint.setStrokeWidth(2);

        acprBandPaint = new Paint();
        acprBandPaint.setAntiAlias(true);
        acprBandPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        acprBandPaint.setFakeBoldText(true);
        acprBandPaint.setStrokeWidth(2);

        obwPaint = new Paint();
        obwPaint.setAntiAlias(true);
        obwPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        obwPaint.setFakeBoldText(true);
        obwPaint.setStrokeWidth(2);
    }

    /**
     * The difference must be strictly below 0.5, so -13.4 against -13.9 does not match but -13.4
     * against -13.8 does. The n dB down search uses it to find crossing samples.
     */
    public final boolean isWithinHalfUnit(double val1, double val2) {
        return (Math.abs(val1 - val2) < 0.5);
    }

    /**
     * Limits a level to the visible log range from getRefLevelMin up to getRefLevel. With
     * reference 0 and minimum -100, a sample at -120 is drawn at -100. The upper limit is applied
     * first, so the minimum wins if it ever exceeds the reference.
     */
    public final double clampToViewRange(double level) {
        if (level > spectrumData.getRefLevel()) {//大于参考电平
            level = spectrumData.getRefLevel();
        }
        return level < spectrumData.getRefLevelMin() ? spectrumData.getRefLevelMin() : level;
    }

    /**
     * Same limiting as clampToViewRange, but against topLevel and bottomLevel from the last
     * showTrace call, for drawing stored traces.
     */
    public final double clampToTraceRange(double level) {
        double top = this.topLevel;
        if (level > top) {
            level = top;
        }
        double bottom = this.bottomLevel;
        return level < bottom ? bottom : level;
    }

    /**
     * Pixel y is (refLevel - referenceLevelLine) / 10 / Y1Div * viewHeight. With reference 0, line
     * -20, 10 per division and a 500 px view this gives 100 px. yCursor must already exist.
     */
    public final void updateYCursor() {
        float y = (float) ((spectrumData.getRefLevel() - referenceLevelLine) / 10.0 / spectrumData.getY1Div() * viewHeight);
        yCursor.setYCoordinate(y);
        yCursor.invalidate();
    }

    /**
     * Only clears the flag. traceData is kept, and drawTraces goes back to drawing trace A from
     * the spectrum data by its trace type.
     */
    public void hideTraceL() {
        traceLVisible = false;
    }

    public void hideTraceM() {
        traceMVisible = false;
    }

    public void hideTraceN() {
        traceNVisible = false;
    }

    //选区域运算
    public void computeBandPower() {
        String rbwStr = spectrumData.getRbw().toString();
        double rbw = Double.parseDouble(rbwStr.substring(rbwStr.indexOf("_") + 1, rbwStr.lastIndexOf("_")));
        // Refreshes startIndex and stopIndex first, because the summation below reads those
        // fields.
        updateSampleRange();
        double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);
        double traceMW = 0.0;
        // When stopIndex equals startIndex the divisor is zero and the double arithmetic produces
        // an infinite or NaN result instead of throwing.
        for (int i = startIndex; i <= stopIndex; i++) {
            // Each bin's dBm value becomes mW, is scaled by channel bandwidth over RBW, and is
            // averaged over stopIndex - startIndex. Taking 10·log10 of the sum gives dBm again,
            // which is stored with setChannelPower.
            traceMW += Math.pow(10.0, traceData[i] / 10.0)
                    * BottomFragment.getChannelPowerBandWidth() / rbw / (stopIndex - startIndex);
        }
        // A zero sum gives negative infinity, because log10(0) is -Infinity.
        double channelPower = Math.log10(traceMW) * 10.0;
        spectrumData.setChannelPower(channelPower);
    }

    /**
     * Places the channel band centred in the span. With span 10 MHz, bandwidth 2 MHz, plotSpan 800
     * and leftMargin 0, the lines fall at 4 MHz and 6 MHz, that is x 320 and 480. Unlike
     * updateSampleRange the span is not raised to the bandwidth, so a wider band puts the lines
     * outside the plot.
     */
    public final void updateChannelPowerLines() {
        double span = MainActivity.getCurrentSpectrum().getSpan();
        double channelPowerBandwidth = BottomFragment.getChannelPowerBandWidth();
        double leftPowerFreq = (span - channelPowerBandwidth) / 2.0;
        channelPowerLeftX = (float) (leftPowerFreq / span * plotSpan + leftMargin);
        channelPowerRightX = (float) ((leftPowerFreq + channelPowerBandwidth) / span * plotSpan + leftMargin);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Copies the array so later changes by the caller do not reach the drawing. Also stores the
     * level range that clampToTraceRange uses for this trace.
     */
    public void showTraceL(double[] trace, double yMax, double yMin) {
        traceLVisible = true;
        this.traceData = Arrays.copyOf(trace, trace.length);
        this.topLevel = yMax;
        this.bottomLevel = yMin;
    }

    public void showTraceM(double[] trace, double yMax, double yMin) {
        traceMVisible = true;
        this.traceData = Arrays.copyOf(trace, trace.length);
        this.topLevel = yMax;
        this.bottomLevel = yMin;
    }

    public void showTraceN(double[] trace, double yMax, double yMin) {
        traceNVisible = true;
        this.traceData = Arrays.copyOf(trace, trace.length);
        this.topLevel = yMax;
        this.bottomLevel = yMin;
    }

    /**
     * 选择给定频段去进行计算
     */
    public final void updateSampleRange() {
        // The span is raised to at least the bandwidth, so the indices stay inside the data. A
        // band wider than the span covers the whole array.
        double spanVal = MainActivity.getCurrentSpectrum().getSpan();
        double channelPowerBandwidth = BottomFragment.getChannelPowerBandWidth();
        if (spanVal < channelPowerBandwidth) {
            spanVal = channelPowerBandwidth;
        }
        double leftPowerFreq = (spanVal - channelPowerBandwidth) / 2.0;
        double[] data = spectrumData.data;
        // Indices scale over data.length - 1. With span 10 MHz, bandwidth 2 MHz and 1001 points,
        // the band starts 4 MHz in, giving startIndex 400 and stopIndex 600.
        startIndex = (int) (leftPowerFreq / spanVal * (data.length - 1));
        stopIndex = (int) ((leftPowerFreq + channelPowerBandwidth) / spanVal * (data.length - 1));
    }

    /**
     * Reacts only when the two fingers moved in opposite horizontal directions, one x decreasing
     * and the other increasing. Vertical-only pinches and same-direction moves change nothing.
     */
    public final void zoomByPinch(PointF oldA, PointF oldB, PointF newA, PointF newB,
                                  ParameterBean spectrumSettings, boolean inCall) {
        if (oldA.x - newA.x > 0.0F && oldB.x - newB.x < 0.0F
                || oldA.x - newA.x < 0.0F && oldB.x - newB.x > 0.0F) {
            // For any display other than Spectrum, MainActivity.clearCanvas is set before the span
            // changes.
            if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum) {
                MainActivity.clearCanvas = true;
                WaterFallView.cb.recycle();
            }
            // Auto zoom scales the span continuously by old finger distance over new. Spreading
            // from 100 px to 200 px gives 0.5, halving pinchStartSpan; pinching 200 px down to 100
            // px doubles it.
            if (BottomFragment.spanZoomAuto) {
                float scaleVal = Math.abs(oldA.x - oldB.x) / Math.abs(newA.x - newB.x);
                if (spectrumSettings == null) {
                    return;
                }
                spectrumSettings.setSpan(pinchStartSpan * scaleVal);
                callback.onTraceUpdated(spectrumSettings);
                zoomStarted = false;
            } else if (!inCall) {
                float ndf = Math.abs(oldA.x - oldB.x) / Math.abs(newA.x - newB.x);
                if (!zoomStarted) {
                    zoomIndex = SpanCalculator.getSpanLevel(spectrumSettings.getSpan());
                    zoomStarted = true;
                }
                // An ndf below 1 means the fingers spread apart. The span takes the table entry at
                // zoomIndex and the index then advances, capped at 24. Otherwise the span takes
                // the entry below and the index steps back, stopping at 0.
                if (ndf < 1.0F) {
                    spectrumSettings.setSpan(SpanCalculator.spanTable[zoomIndex]);
                    if (zoomIndex < 24) {
                        zoomIndex++;
                    }
                } else if (zoomIndex >= 1) {
                    spectrumSettings.setSpan(SpanCalculator.spanTable[zoomIndex - 1]);
                    zoomIndex--;
                }
                callback.onTraceUpdated(spectrumSettings);
            }
        }
    }

    // 0 横向, 1 纵向, -1 其他
    public final int classifyGesture(PointF pointA, PointF pointB) {
        double angle = Math.toDegrees(Math.atan2(Math.abs(pointA.y - pointB.y), Math.abs(pointA.x - pointB.x)));
        if (angle < 40.0 && angle > -40.0) {
            return 0;
        }
        if (angle < 130.0 && angle > 50.0) {
            return 1;
        }
        return -1;
    }

    public final void updateGridSteps() {
        // Font ascent is negative, so descent minus ascent is the full line height used to place
        // axis labels.
        textHeight = labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent;
        gridStepY = (viewHeight - bottomMargin) / 10.0F;
        gridStepX = (plotWidth - leftMargin) / 10.0F;
    }

    /**
     * Hit boxes reach 60 px left and 80 px right of a marker's stored point, and 90 px above and
     * 10 px below it. Nothing is tested unless some marker is already active. A double tap on the
     * active marker snaps it to the highest sample within 50 points; otherwise the first other
     * marker whose box contains the tap becomes the only active one.
     */
    public final boolean hitTestMarker(float x, float y) {
        List<MarkerBean> points = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
        boolean avon = false;
        if (MarkerUtil.isActive(points)) {
            MarkerBean pa = MarkerUtil.getActiveMarker(points);
            // Returns before notifying the callback when the active marker has not been positioned
            // by a draw yet.
            if (pa.getPoint() == null) {
                return false;
            }
            Log.e("20181103", "checkIfClickMark: " + pa.getPoint().x + "-----" + pa.getPoint().y);
            if (pa.getPoint().x - 60.0F <= x && pa.getPoint().y - 90.0F <= y && x <= pa.getPoint().x + 80.0F && y <= pa.getPoint().y + 10.0F) {
                long endTime = System.currentTimeMillis();
                if (endTime - lastTapTime <= 500) {//双击--吸附在最近点
                    // refinePeak looks within 50 samples either side. In zero span mode only the
                    // time is copied back, otherwise only the frequency, and the level and point
                    // are copied in both cases.
                    MarkerBean mpa = refinePeak(pa);
                    if (MainActivity.getIsZeroSpan()) {
                        MarkerUtil.getActiveMarker(points).setMarkerTime(mpa.getMarkerTime());
                    } else {
                        MarkerUtil.getActiveMarker(points).setFrequency(mpa.getFrequency());
                    }
                    MarkerUtil.getActiveMarker(points).setRefValue(mpa.getRefValue());
                    MarkerUtil.getActiveMarker(points).setPoint(mpa.getPoint());
                }
                // Updated on every tap inside the box, so three quick taps count as two double
                // taps.
                lastTapTime = endTime;
                avon = true;
            } else {
                for (int i = 0; i < points.size(); i++) {
                    MarkerBean pp = points.get(i);
                    if (pp.getPoint().x - 60.0F <= x && pp.getPoint().y - 90.0F <= y && x <= pp.getPoint().x + 80.0F
                            && y <= pp.getPoint().y + 10.0F && !avon) {
                        MarkerUtil.disSelectMarkers(points);
                        MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setActive(true);
                        avon = true;
                    }
                }
            }
        }
        // Runs after either branch, and also when no marker is active, so listeners refresh on
        // every tap that reaches this point.
        callback.onMarkersChanged();
        return avon;
    }

    /**
     * Accepts touches within 60 px above or below the trigger line. yCursor must exist, which
     * onDraw ensures in video trigger mode.
     */
    public final boolean isNearYCursor(float lastY) {
        return lastY >= yCursor.getYCoordinate() - 60.0F && lastY <= yCursor.getYCoordinate() + 60.0F;
    }

    /**
     * The next drawPeakHoldZoom allocates a fresh cache sized to the current maxData.
     */
    public void clearPeakHoldCache() {
        peakHoldCache = null;
    }

    /**
     * Uses half the sweep time in zero span mode and the centre frequency otherwise. Returns null
     * before the first onDraw has set spectrumData.
     */
    public MarkerBean getCenterMarker() {
        if (spectrumData != null) {
            if (MainActivity.getIsZeroSpan()) {
                return markerAtTime(spectrumData.getSweepTime() / 2.0);
            }
            return markerAtFrequency(spectrumData.getCenterFrequency());
        }
        return null;
    }

    public double[] getDataForView() {
        return traceData;
    }

    /**
     * Searches the trace selected as trace A for its largest sample and returns a marker there.
     * TRACE_TYPE_VIEW reads from the bottom fragment, and an unknown type searches an all-zero
     * array.
     */
    public MarkerBean getPeakMarker() {
        if (spectrumData == null) {
            return null;
        }
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.getData();
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                break;
            case TRACE_TYPE_VIEW:
                data = MainActivity.bottomFragment.getDataForView();
                break;
            default:
                data = new double[spectrumData.data.length];
                break;
        }
        int index = 0;
        // When the sweep starts at or below 80 and stops above it, the search skips samples below
        // frequency 80. With start 0, span 1000 and 1001 points it begins at index 80.
        if (!(spectrumData.getStartFrequency() > 1e7) && !(spectrumData.getStartFrequency() > 80) && (spectrumData
                .getStopFrequency() > 80)) {
            index = (int) ((80 - spectrumData.getStartFrequency()) / spectrumData.getSpan() * spectrumData
                    .data.length);
        }
        // The search starts from the spectrum's minimum level. If no sample exceeds it, the marker
        // stays at the first searched index.
        double amplitude = spectrumData.getMin();
        int pos = index;
        for (int i = index; i < data.length; i++) {
            if (data[i] > amplitude) {
                amplitude = data[i];
                pos = i;
            }
        }
        if (pos == data.length) {
            pos = data.length - 1;
        }
        MarkerBean marker = new MarkerBean();
        marker.setPos(pos);
        // x is pointSpacing times the index without leftMargin. y uses the log scale whatever the
        // display mode.
        float xpos = pointSpacing * pos;
        float ypos = (float) (plotBottomY - yScale * (data[pos] - spectrumData.getRefLevelMin()));
        marker.setPoint(new PointF(xpos, ypos));
        marker.setRefValue(data[pos]);
        if (MainActivity.getIsZeroSpan()) {
            marker.setMarkerTime(pos * spectrumData.getSweepTime() / data.length);
        } else {
            marker.setFrequency(spectrumData.getCurrentFrequency(pos));
        }
        return marker;
    }

    /**
     * Draws trace B, then C, then A, so trace A ends up on top. A trace whose visible flag is set
     * is drawn from the stored traceData instead of its spectrum array.
     */
    public final void drawTraces(Canvas canvas) {
        if (spectrumData != null && spectrumData.getData() != null && spectrumData.getData().length > 0) {
            if (traceMVisible) {
                drawTrace(canvas, spectrumData.getTraceB(), trace1Paint, true);
            } else {
                drawTrace(canvas, spectrumData.getTraceB(), trace1Paint, false);
            }
            if (traceNVisible) {
                drawTrace(canvas, spectrumData.getTraceC(), trace3Paint, true);
            } else {
                drawTrace(canvas, spectrumData.getTraceC(), trace3Paint, false);
            }
            if (traceLVisible) {
                drawTrace(canvas, spectrumData.getTraceA(), traceLPaint, true);
            } else {
                drawTrace(canvas, spectrumData.getTraceA(), traceLPaint, false);
            }
        }
    }

    /**
     * Draws one bitmap and label per marker. The number after the first underscore in the tag,
     * starting at 1, picks the selected or normal bitmap, so a tag ending in _3 uses index 2 of
     * the arrays.
     */
    public void drawMarkers(Canvas canvas) {
        List<MarkerBean> points = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
        for (int i = 0; i < points.size(); i++) {
            MarkerBean pt = points.get(i);
            String string = pt.getTag();
            int num = Integer.parseInt(string.substring(string.indexOf("_") + 1));
            Bitmap maker;
            if (pt.isActive()) {
                maker = BitmapFactory.decodeResource(getResources(), CommonUtil.selectArray[num - 1]);
            } else {
                maker = BitmapFactory.decodeResource(getResources(), CommonUtil.normalArray[num - 1]);
            }
            String prefix = "MR";
            String suffix = "";
            // In delta mode the first marker is labelled MR and the rest D2, D3 and so on.
            // Otherwise the labels are M1, M2 and so on.
            if (MainActivity.markerDeltaState) {
                if (i != 0) {
                    suffix = "" + (i + 1);
                    prefix = "D";
                }
            } else {
                suffix = "" + (i + 1);
                prefix = "M";
            }
            // Outside a drag, each marker is recomputed from its stored frequency or time against
            // the current trace. While pinching it is placed with downPointSpacing so it stays
            // where it was before the pinch, and it is not written back.
            if (!dragging) {
                MarkerBean p;
                if (pinching) {
                    if (MainActivity.getIsZeroSpan()) {
                        p = markerAtDownTime(pt.getMarkerTime());
                    } else {
                        p = markerAtDownFrequency(pt.getFrequency());
                    }
                } else if (MainActivity.getIsZeroSpan()) {
                    p = markerAtTime(pt.getMarkerTime());
                } else {
                    p = markerAtFrequency(pt.getFrequency());
                }
                if (!pinching) {
                    if (MainActivity.getIsZeroSpan()) {
                        points.get(i).setMarkerTime(p.getMarkerTime());
                    } else {
                        points.get(i).setFrequency(p.getFrequency());
                    }
                    points.get(i).setRefValue(p.getRefValue());
                    points.get(i).setPoint(p.getPoint());
                }
                // The offset applies only to the returned copy used for drawing. The stored point
                // stays on the trace, which is where the hit boxes in hitTestMarker are measured
                // from.
                p.setPoint(new PointF(p.getPoint().x - 14.0F, p.getPoint().y - 32.0F));
                if (MainActivity.markerDeltaState) {
                    activity.showDeltaTextView();
                } else {
                    activity.showTagView();
                }
                canvas.drawBitmap(maker, p.getPoint().x, p.getPoint().y, axisPaint);
                canvas.drawText(prefix + suffix, p.getPoint().x + 15.0F, p.getPoint().y - 10.0F, markerTextPaint);
            } else {
                int indexValue;
                if (MainActivity.getIsZeroSpan()) {
                    // During a drag the index is rounded from the marker's frequency or time and
                    // limited to the array, and the marker rides on the shifted draggedTrace so it
                    // moves with the trace.
                    indexValue = (int) (pt.getMarkerTime() / spectrumData.getSweepTime() * spectrumData.getData().length + 0.5);
                } else {
                    indexValue = (int) ((pt.getFrequency() - spectrumData.getStartFrequency()) / spectrumData.getSpan()
                            * spectrumData.getData().length + 0.5);
                }
                if (indexValue < 0) {
                    indexValue = 0;
                } else if (indexValue >= spectrumData.getData().length) {
                    indexValue = spectrumData.getData().length - 1;
                }
                float xPosition = pointSpacing * indexValue + leftMargin;
                float yPosition;
                if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                    yPosition = (float) (plotBottomY - yScale * (draggedTrace[indexValue] - spectrumData.getRefLevelMin()));
                } else {//线性
                    yPosition = (float) (plotBottomY - yScale * PowerConvertUtil.DbmToVrms(draggedTrace[indexValue], 50.0) * 1000.0);
                }
                if (MainActivity.markerDeltaState) {
                    activity.showDeltaTextView();
                } else {
                    activity.showTagView();
                }
                canvas.drawBitmap(maker, xPosition, yPosition, axisPaint);
                canvas.drawText(prefix + suffix, xPosition + 15.0F, yPosition - 10.0F, markerTextPaint);
                maker.recycle();
            }
        }
    }

    /**
     * Returns the gesture class from classifyGesture so the caller can tell whether to shift the
     * cached trace. Horizontal moves under 10 px and vertical moves under 20 px change nothing.
     */
    public final int handleDrag(PointF pointA, PointF pointB, ParameterBean settings, boolean panning) {
        int gesture = classifyGesture(pointA, pointB);
        if (gesture == 0) {
            float deltaX = pointA.x - pointB.x;
            if (Math.abs(deltaX) > 10.0F) {
                if (BottomFragment.getFrequencySlipMode() == FrequencySlipMode.AUTO) {
                    // deltaX is down x minus current x, so dragging left raises the centre. With
                    // downSpan 10 MHz, plotWidth 1000 and a 100 px drag left, the centre moves up
                    // 1 MHz. The offset is truncated to whole hertz by the int cast.
                    settings.setCenterFrequency(downCenterFreq + (int) (downSpan / plotWidth * deltaX));
                    callback.onTraceUpdated(settings);
                } else if (!panning) {
                    if (deltaX > 0.0F) {
                        final double start = MainActivity.getCurrentSpectrum().getCenterFrequency();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.getCurrentSpectrum().setCenterFrequency(start + MainActivity.getFrequencyStepping());
                                callback.onTraceUpdated(MainActivity.getCurrentSpectrum());
                            }
                        }, 400L);
                    } else {
                        final double start = MainActivity.getCurrentSpectrum().getCenterFrequency();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.getCurrentSpectrum().setCenterFrequency(start - MainActivity.getFrequencyStepping());
                                callback.onTraceUpdated(MainActivity.getCurrentSpectrum());
                            }
                        }, 400L);
                    }
                }
            }
        }
        if (gesture == 1) {
            float deltaY = pointA.y - pointB.y;
            if (Math.abs(deltaY) > 20.0F) {
                // Dragging down gives a negative deltaY, which raises the reference level. A 50 px
                // drag down in a 500 px view at 10 per division adds 10.
                settings.setRefLevel(downRefLevel - settings.getY1Div() * deltaY * 10.0 / viewHeight);
            }
        }
        return gesture;
    }

    /**
     * 画波形
     *
     * @param canvas
     * @param type
     * @param paint
     * @param snapshot
     */
    public final void drawTrace(Canvas canvas, TraceType type, Paint paint, boolean snapshot) {
        // The index starts at 1 because sample 0 only sets the first line's start point. The later
        // branches reuse this counter.
        int i = 1;
        // A stored trace is scaled by topLevel and bottomLevel instead of the spectrum's range.
        // With top 0, bottom -100 and a 500 px plot, yScale is 5 and a value of -20 lands at y
        // 100.
        if (snapshot) {
            double bottom = this.bottomLevel;
            double dYRange = topLevel - bottom;
            float height = plotBottomY = viewHeight - bottomMargin;
            float startX = leftMargin;
            // This and the other branches overwrite the shared layout fields, so the trace drawn
            // last, normally trace A, sets the scale that markers use.
            pointSpacing = (plotSpan = plotWidth - leftMargin) / traceData.length;
            yScale = (float) (height / dYRange);
            float startY = (float) (clampToTraceRange(traceData[0]) - bottom);
            startY = plotBottomY - startY * yScale;
            for (; i < traceData.length; i++) {
                float stopY = (float) (clampToTraceRange(traceData[i]) - bottom);
                stopY = plotBottomY - stopY * yScale;
                float stopX = startX + pointSpacing;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
                startX = stopX;
                startY = stopY;
            }
            return;
        }
        double[] dataToDraw;
        switch (type) {
            case TRACE_TYPE_CLEAR_WRITE:
                dataToDraw = spectrumData.data;
                break;
            case TRACE_TYPE_MAX_HOLD:
                dataToDraw = spectrumData.maxData;
                break;
            case TRACE_TYPE_MIN_HOLD:
                dataToDraw = spectrumData.minData;
                break;
            case TRACE_TYPE_AVERAGE:
                dataToDraw = spectrumData.avgData;
                break;
            // Other trace types draw nothing and return before the layout fields are updated.
            default:
                return;
        }
        if (touchActive) {
            // A one-finger drag draws draggedTrace on zoomSnapshot's scale, so the vertical drag
            // preview follows the snapshot's reference level.
            if (touchMode == 1) {//拖动波形
                if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                    double bottom = zoomSnapshot.getRefLevelMin();
                    double dYRange = zoomSnapshot.getRefLevel() - bottom;
                    float height = plotBottomY = viewHeight - bottomMargin;
                    float startX = leftMargin;
                    pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
                    yScale = (float) (height / dYRange);
                    float startY = (float) (clampToViewRange(draggedTrace[0]) - bottom);
                    startY = plotBottomY - startY * yScale;
                    for (; i < dataToDraw.length; i++) {
                        float stopY = (float) (clampToViewRange(draggedTrace[i]) - bottom);
                        stopY = plotBottomY - stopY * yScale;
                        float stopX = startX + pointSpacing;
                        canvas.drawLine(startX, startY, stopX, stopY, paint);
                        startX = stopX;
                        startY = stopY;
                    }
                } else {//线性
                    // Linear scale runs from 0 at the bottom to the millivolt value that DbmToVrms
                    // gives for the reference level at 50, times 1000.
                    double dYRange = PowerConvertUtil.DbmToVrms(zoomSnapshot.getRefLevel(), 50.0) * 1000.0;
                    float height = plotBottomY = viewHeight - bottomMargin;
                    float startX = leftMargin;
                    pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
                    yScale = (float) (height / dYRange);
                    float startY = (float) (PowerConvertUtil.DbmToVrms(clampToViewRange(draggedTrace[0]), 50.0) * 1000.0);
                    startY = plotBottomY - startY * yScale;
                    for (; i < dataToDraw.length; i++) {
                        float stopY = (float) (PowerConvertUtil.DbmToVrms(clampToViewRange(draggedTrace[i]), 50.0) * 1000.0);
                        stopY = plotBottomY - stopY * yScale;
                        float stopX = startX + pointSpacing;
                        canvas.drawLine(startX, startY, stopX, stopY, paint);
                        startX = stopX;
                        startY = stopY;
                    }
                }
            } else if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                // 切除左右两侧,使长度保持不变,再考虑是否放大
                double bottom = zoomSnapshot.getRefLevelMin();
                double dYRange = zoomSnapshot.getRefLevel() - bottom;
                plotBottomY = viewHeight - bottomMargin;
                pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
                // The zoom preview shows the pinch before the span changes. zoomValue is the
                // starting span over the snapshot span: 2 means a halved span, 0.5 a doubled one.
                float zoomValue = (float) (pinchStartSpan / zoomSnapshot.getSpan());
                int temStartIndex;
                int padCount;
                // Zooming in (zoomValue 2, 1000 points) skips 250 samples at each end and spreads
                // the middle 500 over the full width. Zooming out (0.5) draws every sample at half
                // spacing and pads 500 spacings at each side with flat lines at the end levels.
                if (zoomValue > 1.0F) {
                    temStartIndex = (int) (dataToDraw.length - dataToDraw.length / zoomValue) / 2;
                    padCount = 0;
                } else {
                    padCount = (int) ((dataToDraw.length / zoomValue - dataToDraw.length) / 2.0F);
                    temStartIndex = 0;
                }
                pointSpacing *= zoomValue;
                // yScale here uses plotBottomY directly, which equals the height used by the other
                // branches.
                yScale = (float) (plotBottomY / dYRange);
                float startX = leftMargin;
                float startY = (float) (clampToViewRange(dataToDraw[temStartIndex]) - bottom);
                startY = plotBottomY - startY * yScale;
                // The pad lines repeat the first and last drawn levels. With padCount 0 they have
                // zero length.
                canvas.drawLine(startX, startY, startX + pointSpacing * padCount, startY, paint);
                startX = startX + pointSpacing * padCount;
                for (int k = temStartIndex; k < dataToDraw.length - temStartIndex; k++) {
                    float stopY = (float) (clampToViewRange(dataToDraw[k]) - bottom);
                    stopY = plotBottomY - stopY * yScale;
                    float stopX = startX + pointSpacing;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    startX = stopX;
                    startY = stopY;
                }
                canvas.drawLine(startX, startY, startX + pointSpacing * padCount, startY, paint);
            } else {//线性
                double dYRange = PowerConvertUtil.DbmToVrms(zoomSnapshot.getRefLevel(), 50.0) * 1000.0;
                plotBottomY = viewHeight - bottomMargin;
                pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
                float zoomValue = (float) (pinchStartSpan / zoomSnapshot.getSpan());
                int temStartIndex;
                int padCount;
                if (zoomValue > 1.0F) {
                    temStartIndex = (int) (dataToDraw.length - dataToDraw.length / zoomValue) / 2;
                    padCount = 0;
                } else {
                    padCount = (int) ((dataToDraw.length / zoomValue - dataToDraw.length) / 2.0F);
                    temStartIndex = 0;
                }
                pointSpacing *= zoomValue;
                yScale = (float) (plotBottomY / dYRange);
                float startX = leftMargin;
                float startY = (float) PowerConvertUtil.DbmToVrms(clampToViewRange(dataToDraw[temStartIndex]), 50.0) * 1000.0F;
                startY = plotBottomY - startY * yScale;
                canvas.drawLine(startX, startY, startX + pointSpacing * padCount, startY, paint);
                startX = startX + pointSpacing * padCount;
                for (int k = temStartIndex; k < dataToDraw.length - temStartIndex; k++) {
                    float stopY = (float) PowerConvertUtil.DbmToVrms(clampToViewRange(dataToDraw[k]), 50.0) * 1000.0F;
                    stopY = plotBottomY - stopY * yScale;
                    float stopX = startX + pointSpacing;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    startX = stopX;
                    startY = stopY;
                }
                canvas.drawLine(startX, startY, startX + pointSpacing * padCount, startY, paint);
            }
        } else if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
            // Normal log drawing uses the live spectrum's range from getRefLevelMin to
            // getRefLevel.
            double bottom = spectrumData.getRefLevelMin();
            double dYRange = spectrumData.getRefLevel() - bottom;
            float height = plotBottomY = viewHeight - bottomMargin;
            float startX = leftMargin;
            pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
            yScale = (float) (height / dYRange);
            float startY = (float) (clampToViewRange(dataToDraw[0]) - bottom);
            startY = plotBottomY - startY * yScale;
            for (int k = 1; k < dataToDraw.length; k++) {
                float stopY = (float) (clampToViewRange(dataToDraw[k]) - bottom);
                stopY = plotBottomY - stopY * yScale;
                float stopX = startX + pointSpacing;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
                startX = stopX;
                startY = stopY;
            }
            // 掩码点集
            if (MainActivity.getCurrentMaskList().size() > 1) {
                if (MainActivity.warm_layout.getVisibility() == View.GONE) {
                    MainActivity.warm_layout.setVisibility(View.VISIBLE);
                }
                // Mask x positions are measured from the start frequency and do not include
                // leftMargin.
                double preX = (Double.parseDouble(MainActivity.getCurrentMaskList().get(0).get("freqValue")) + MainActivity.getFreqOffset()
                        - spectrumData.getStartFrequency()) / spectrumData.getSpan() * plotSpan;
                double preLevel = clampToViewRange(Double.parseDouble(MainActivity.getCurrentMaskList().get(0).get("gonglv"))
                        + MainActivity.getPowerOffset()) - bottom;
                double preY = plotBottomY - preLevel * yScale;
                canvas.drawPoint((float) preX, (float) preY, pointPaint);
                long selectNum = 0L;
                // Each pass draws one mask segment from point i-1 to point i, then tests the trace
                // against the mask inside it, counting each tested frequency that violates the
                // mask.
                while (i < MainActivity.getCurrentMaskList().size()) {
                    List<Map<String, String>> maskPoints = MainActivity.getCurrentMaskList();
                    double xi = Double.parseDouble(maskPoints.get(i - 1).get("freqValue")) + MainActivity.getFreqOffset();
                    double xi1 = Double.parseDouble(MainActivity.getCurrentMaskList().get(i).get("freqValue")) + MainActivity.getFreqOffset();
                    double yi = Double.parseDouble(MainActivity.getCurrentMaskList().get(i - 1).get("gonglv"));
                    double yi1 = Double.parseDouble(MainActivity.getCurrentMaskList().get(i).get("gonglv"));
                    double temp = xi1 - xi;
                    double xDottemp = temp / spectrumData.getSpan();
                    double level = clampToViewRange(yi1 + MainActivity.getPowerOffset()) - bottom;
                    double nextY = plotBottomY - level * yScale;
                    double nextX = preX + xDottemp * plotSpan;
                    canvas.drawPoint((float) nextX, (float) nextY, pointPaint);
                    canvas.drawLine((float) preX, (float) preY, (float) nextX, (float) nextY, peakLinePaint);
                    // pointStep is the frequency width of one trace sample. A segment narrower
                    // than that is tested once at an end, as below.
                    double pointStep = spectrumData.getSpan() / spectrumData.getSweepPoint();
                    double xDot = xi;
                    while (xDot <= xi1) {
                        // 按扫宽选择步进
                        if (spectrumData.getSpan() >= 1E08) {
                            xDot += 1E06;
                        } else if (spectrumData.getSpan() < 1E08 && spectrumData.getSpan() >= 1E07) {
                            xDot += 10000.0;
                        } else {
                            xDot += spectrumData.getSpan() < 1E07 && spectrumData.getSpan() >= 1E06 ? 1000.0
                                    : spectrumData.getSpan() < 1E06 && spectrumData.getSpan() >= 100000.0 ? 100.0
                                    : spectrumData.getSpan() < 100000.0 && spectrumData.getSpan() >= 10000.0 ? 10.0 : 1.0;
                        }
                        double yDot = 0.0;
                        double traceValue;
                        // For a narrow segment the trace is read at the end with the lower mask
                        // level. The final else is reached only when a level is NaN.
                        if (pointStep > temp) {
                            if (yi1 > yi) {
                                traceValue = traceValueAt(xi);
                                yDot = yi;
                            } else if (yi1 <= yi) {
                                traceValue = traceValueAt(xi1);
                                yDot = yi1;
                            } else {
                                traceValue = 0.0;
                            }
                        } else {
                            if (yi1 != yi) {
                                // A wider segment compares the trace at each test frequency
                                // against the level from Miscellaneous.interpolate between the
                                // two ends. A vertical segment (both ends at the same frequency)
                                // uses the lower of its two levels.
                                if (xi != xi1) {
                                    yDot = Miscellaneous.getPowerValue(xDot, xi, yi, xi1, yi1);
                                } else if (yi1 > yi) {
                                    yDot = yi;
                                } else if (yi1 <= yi) {
                                    yDot = yi1;
                                }
                            } else {
                                yDot = yi1;
                            }
                            traceValue = traceValueAt(xDot);
                        }
                        double maskLevel = yDot + MainActivity.getPowerOffset();
                        // LOWER mode counts trace values below the mask level and UPPER mode
                        // counts values above it. Any other mode counts nothing.
                        if (MainActivity.getMaskMode() == MaskMode.LOWER ? traceValue < maskLevel
                                : MainActivity.getMaskMode() == MaskMode.UPPER && traceValue > maskLevel) {
                            selectNum += 1L;
                        }
                    }
                    i++;
                    preX = nextX;
                    preY = nextY;
                }
                // MainActivity.sHandler receives what 115 when any violation was counted and 116
                // when none was.
                if (selectNum > 0L) {
                    Message msg = new Message();
                    msg.what = 115;
                    MainActivity.sHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 116;
                    MainActivity.sHandler.sendMessage(msg);
                }
            }
        } else {//线性
            // Linear drawing of the live data uses the same millivolt scale as the drag preview,
            // based on the live reference level.
            double dYRange = PowerConvertUtil.DbmToVrms(spectrumData.getRefLevel(), 50.0) * 1000.0;
            float height = plotBottomY = viewHeight - bottomMargin;
            float startX = leftMargin;
            pointSpacing = (plotSpan = plotWidth - leftMargin) / dataToDraw.length;
            yScale = (float) (height / dYRange);
            float startY = (float) PowerConvertUtil.DbmToVrms(clampToViewRange(dataToDraw[0]), 50.0) * 1000.0F;
            startY = plotBottomY - startY * yScale;
            for (; i < dataToDraw.length; i++) {
                float stopY = (float) PowerConvertUtil.DbmToVrms(clampToViewRange(dataToDraw[i]), 50.0) * 1000.0F;
                stopY = plotBottomY - stopY * yScale;
                float stopX = startX + pointSpacing;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
                startX = stopX;
                startY = stopY;
            }
        }
    }

    /**
     * 画轴
     *
     * @param canvas
     */
    public final void drawGrid(Canvas canvas) {
        // Recomputes the grid steps from the current view size and label font before any line is
        // placed.
        updateGridSteps();
        if (touchActive) {
            zoomSnapshot.getXInterval();
            zoomSnapshot.getStartFrequency();
        } else {
            spectrumData.getXInterval();
            spectrumData.getStartFrequency();
        }
        // Eleven vertical lines at ten equal steps. The outer two use axisPaint and the inner nine
        // gridPaint.
        for (int i = 0; i <= 10; i++) {
            float x = gridStepX * i + leftMargin;
            float y = viewHeight - bottomMargin;
            Paint p = (i == 0 || i == 10) ? axisPaint : gridPaint;
            canvas.drawLine(x, 0.0F, x, y, p);
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
        double center;
        double val;
        // During a one-finger gesture the labels follow zoomSnapshot without the reference level
        // offset. Otherwise the live reference level plus BottomFragment's offset is used.
        if (touchActive) {
            center = zoomSnapshot.getY1Div();
            val = zoomSnapshot.getRefLevel();
        } else {
            center = spectrumData.getY1Div();
            val = spectrumData.getRefLevel() + BottomFragment.referenceLevelOffsetValue;
        }
        if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
            for (int i = 0; i <= 10; i++) {
                float y = i * gridStepY + 1.0F;
                Paint p = (i == 0 || i == 10) ? axisPaint : gridPaint;
                canvas.drawLine(leftMargin, y, plotWidth, y, p);
                labelPaint.setTextAlign(Paint.Align.LEFT);
                Map<String, String> map = Miscellaneous.getPowerValue(val, BottomFragment.displayMode, spectrumData.getUnits());
                // The unit suffix is left off when Miscellaneous reports dBm and written out for
                // any other unit.
                String uniString = map.get("unit").equals("dBm") ? "" : map.get("unit");
                if (i >= 1 && i < 10) {
                    canvas.drawText(CommonUtil.dataFormat(Double.parseDouble(map.get("value")), "0.0") + uniString,
                            leftMargin + 8.0F, y + textHeight / 3.0F, labelPaint);
                }
                val -= center;
            }
            return;
        }
        for (int i = 0; i <= 10; i++) {
            float y = i * gridStepY + 1.0F;
            Paint p = (i == 0 || i == 10) ? axisPaint : gridPaint;
            canvas.drawLine(leftMargin, y, plotWidth, y, p);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            Map<String, String> map = Miscellaneous.getPowerValue(val, BottomFragment.displayMode, spectrumData.getUnits());
            // The linear label on line i is value × (1 - i / 10), matching the ten-division
            // linear trace scale. With value 100, lines 1..9 read 90 down to 10.
            double div = Double.parseDouble(map.get("value")) / 10.0;
            if (i >= 1 && i < 10) {
                canvas.drawText(CommonUtil.dataFormat(Double.parseDouble(map.get("value")) - i * div, "0.0")
                        + map.get("unit"), leftMargin + 8.0F, y + textHeight, labelPaint);
            }
        }
    }

    /**
     * Draws maxData as cached at the last non-hold frame, mapped onto the current frequency range.
     * While the spectrum is on hold, changing the span zooms into or out of the frozen trace.
     */
    public final void drawPeakHoldZoom(Canvas canvas) {
        Log.e("qwer", "getSpan: " + spectrumData.getSpan());
        Log.e("qwer", "getRefLevel: " + spectrumData.getRefLevel());
        if (peakHoldCache == null) {
            peakHoldCache = new double[spectrumData.maxData.length];
        }
        double startFreq = spectrumData.getStartFrequency();
        double stopFreq = spectrumData.getStopFrequency();
        int offset = 0;
        if (!spectrumData.isHold()) {
            System.arraycopy(spectrumData.maxData, 0, peakHoldCache, 0, peakHoldCache.length);
            peakHoldSpan = spectrumData.getSpan();
            peakHoldStartFreq = startFreq;
            peakHoldStopFreq = stopFreq;
        }
        float width = plotSpan = plotWidth - leftMargin;
        int sampleCount = peakHoldCache.length;
        double count = sampleCount;
        // Current start and stop become indices into the cached trace. Cached 0 to 100 MHz with
        // 1001 samples and current 25 to 75 MHz gives indices 250 and 750, so each sample is
        // width/500 px wide.
        int startIndex = (int) ((startFreq - peakHoldStartFreq) * count / peakHoldSpan);
        int stopIndex = (int) (count * (stopFreq - peakHoldStartFreq) / peakHoldSpan);
        if (startIndex < sampleCount && stopIndex > 0) {
            int first;
            // A current start below the cached start gives a negative index. Drawing then begins
            // at sample 0, shifted right by that many sample widths.
            if (startIndex < 0) {
                offset = -startIndex;
                first = 0;
            } else {
                first = startIndex;
            }
            if (stopIndex <= sampleCount) {
                sampleCount = stopIndex;
            }
            float bandwidth = width / (stopIndex - startIndex);
            float startX = leftMargin + offset * bandwidth;
            Log.e("qwer", "drawMaxHoldZoom startIndex: " + first);
            Log.e("qwer", "drawMaxHoldZoom stopIndex " + sampleCount);
            double bottom = spectrumData.getRefLevelMin();
            double dYRange = spectrumData.getRefLevel() - bottom;
            yScale = (float) ((plotBottomY = viewHeight - bottomMargin) / dYRange);
            float startY = (float) (clampToViewRange(peakHoldCache[first]) - bottom);
            startY = plotBottomY - startY * yScale;
            for (int i = first + 1; i < sampleCount; i++) {
                float stopY = (float) (clampToViewRange(peakHoldCache[i]) - bottom);
                stopY = plotBottomY - stopY * yScale;
                float stopX = startX + bandwidth;
                canvas.drawLine(startX, startY, stopX, stopY, trace1Paint);
                startX = stopX;
                startY = stopY;
            }
        }
    }

    /**
     * Builds a new PowerRedLineView on every call, in millivolt units for linear display and in
     * yUnit otherwise. The text and position are set only when a cursor existed before this call.
     */
    public final void drawYCursor(Canvas canvas, Double referenceLevel) {
        if (yCursor == null) {
            if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LIN) {
                yCursor = new PowerRedLineView(getContext(), null, leftMargin, leftMargin + plotWidth,
                        viewHeight / 2.0F, viewHeight, 0.0F, referenceLevel, UnitEnum.UNIT_MILLI_VOLT);
            } else {
                yCursor = new PowerRedLineView(getContext(), null, leftMargin, leftMargin + plotWidth,
                        viewHeight / 2.0F, viewHeight, 0.0F, referenceLevel, yUnit);
            }
        } else {
            if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LIN) {
                yCursor = new PowerRedLineView(getContext(), null, leftMargin, leftMargin + plotWidth,
                        viewHeight / 2.0F, viewHeight, 0.0F, referenceLevel, UnitEnum.UNIT_MILLI_VOLT);
            } else {
                yCursor = new PowerRedLineView(getContext(), null, leftMargin, leftMargin + plotWidth,
                        viewHeight / 2.0F, viewHeight, 0.0F, referenceLevel, yUnit);
            }
            yCursor.setText(referenceLevel);
            if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LIN) {
                // In linear mode the line sits at (Vref - Vline) / Vref of the height, using
                // transferFromLog2Lin for both levels.
                double voltRef = Miscellaneous.transferFromLog2Lin(referenceLevel);
                double vrb = Miscellaneous.transferFromLog2Lin(spectrumData.getRefLevel());
                float y = (float) ((vrb - voltRef) / vrb * viewHeight);
                yCursor.setYCoordinate(y);
                yCursor.setUnit(UnitEnum.UNIT_MILLI_VOLT);
            } else {
                // In log mode, with reference 0, line -20, 10 per division and a 500 px view, the
                // line is at y 100.
                float y = (float) ((spectrumData.getRefLevel() - referenceLevel) / (spectrumData.getY1Div() * 10.0) * viewHeight);
                yCursor.setYCoordinate(y);
                yCursor.setUnit(yUnit);
            }
        }
        yCursor.draw(canvas);
    }

    /**
     * Inclusive tolerance of 0.0001. The drag handler uses it to detect that a new sweep changed
     * the start, stop or reference level.
     */
    public final boolean isNearlyEqual(double a, double b) {
        return Math.abs(a - b) <= 0.0001;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MainActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (activity.getCalibrationStatus() == CalibrationStatus.CALIBRATING) {
            return;
        }
        if ((spectrumData = MainActivity.getCurrentSpectrum()) == null) {
            return;
        }
        // The 10 px reserve keeps the right-hand axis line inside the view.
        plotWidth = getWidth() - 10;
        viewHeight = getHeight();
        drawGrid(canvas);
        // Traces must be drawn before markers and overlays, because drawing sets pointSpacing,
        // yScale, plotBottomY and plotSpan, which those steps read.
        drawTraces(canvas);
        drawMarkers(canvas);
        if (spectrumData.getTrigMode() == TrigMode.TRIG_VIDEO) {
            drawYCursor(canvas, referenceLevelLine);
        } else {
            // Dropping the cursor outside video trigger mode makes drawYCursor start fresh when
            // the mode returns.
            yCursor = null;
        }
        if (BottomFragment.getMeasurement() == Measurement.OFF) {
            MainActivity.showChannelPower(false);
            MainActivity.showObw(false);
            MainActivity.showAcpr(false);
            MainActivity.showNDbDown(false);
            MainActivity.showFrequency_check(false);
        } else if (BottomFragment.getMeasurement() == Measurement.CHANNEL_POWER) {
            MainActivity.showObw(false);
            MainActivity.showAcpr(false);
            MainActivity.showNDbDown(false);
            MainActivity.showFrequency_check(false);

            // Same band power as computeBandPower, with the option of adding the reference level
            // offset to every sample before converting it to milliwatts.
            String rbwStr = spectrumData.getRbw().toString();
            double rbw = Double.parseDouble(rbwStr.substring(rbwStr.indexOf("_") + 1, rbwStr.lastIndexOf("_")));
            updateSampleRange();
            double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);
            double traceMW = 0.0;
            if (!BottomFragment.isReferenceLevelOffsetOn) {
                for (int i = startIndex; i <= stopIndex; i++) {
                    traceMW += Math.pow(10.0, traceData[i] / 10.0)
                            * BottomFragment.getChannelPowerBandWidth() / rbw / (stopIndex - startIndex);
                    Log.d("like", "" + traceData[i] / 10.0);
                }
            } else {//选择了参考电平偏移
                for (int i = startIndex; i <= stopIndex; i++) {
                    traceMW += Math.pow(10.0, (traceData[i] + BottomFragment.referenceLevelOffsetValue) / 10.0)
                            * BottomFragment.getChannelPowerBandWidth() / rbw / (stopIndex - startIndex);
                    Log.d("like", "" + (traceData[i] + BottomFragment.referenceLevelOffsetValue) / 10.0);
                }
            }
            double channelPower = Math.log10(traceMW) * 10.0;
            spectrumData.setChannelPower(channelPower);
            MainActivity.showChannelPower(true);
            updateChannelPowerLines();
            canvas.drawLine(channelPowerLeftX, 0.0F, channelPowerLeftX, viewHeight - bottomMargin, channelPowerPaint);
            canvas.drawLine(channelPowerRightX, 0.0F, channelPowerRightX, viewHeight - bottomMargin, channelPowerPaint);
        } else if (BottomFragment.getMeasurement() == Measurement.OBW) {
            MainActivity.showChannelPower(false);
            MainActivity.showAcpr(false);
            MainActivity.showNDbDown(false);
            MainActivity.showFrequency_check(false);

            String rbwStr = spectrumData.getRbw().toString();
            double rbw = Double.parseDouble(rbwStr.substring(rbwStr.indexOf("_") + 1, rbwStr.lastIndexOf("_")));
            double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);

            // Total power over the whole trace, as each sample's milliwatts times span/RBW divided
            // by the point count minus one.
            double channelPowerMW = 0.0;
            for (double value : traceData) {
                channelPowerMW += Math.pow(10.0, value / 10.0) * spectrumData.getSpan() / rbw / (traceData.length - 1);
            }
            // The threshold is half the power outside the occupied bandwidth. A 99 percent setting
            // puts 0.5 percent of the total on each side.
            double obwPowerdBm = Math.log10(channelPowerMW * (1.0 - BottomFragment.getObwPercentage() / 100.0) / 2.0) * 10.0;

            int startIndex = 0;
            double powerMW = 0.0;
            // Accumulates from the left until the running power exceeds the threshold. If it never
            // does, startIndex stays 0.
            for (int i = 0; i < traceData.length; i++) {
                powerMW += Math.pow(10.0, traceData[i] / 10.0) / (traceData.length - 1) * spectrumData.getSpan() / rbw;
                if (Math.log10(powerMW) * 10.0 > obwPowerdBm) {
                    startIndex = i;
                    break;
                }
            }

            int stopIndex = 0;
            powerMW = 0.0;
            int stopScan = traceData.length - 1;
            // Same accumulation from the right. A scan that runs out of samples leaves stopIndex
            // at the last sample.
            for (; stopScan >= 0; stopScan--) {
                powerMW += Math.pow(10.0, traceData[stopScan] / 10.0) / (traceData.length - 1) * spectrumData.getSpan() / rbw;
                if (Math.log10(powerMW) * 10.0 > obwPowerdBm) {
                    stopIndex = stopScan;
                    break;
                }
            }
            if (stopScan < 0) {
                stopIndex = traceData.length - 1;
            }
            // Width is span times the index distance over points minus one. With 1001 points, a 10
            // MHz span and indices 450 to 550, the OBW is 1 MHz.
            double obwFreq = spectrumData.getSpan() * (stopIndex - startIndex) / (traceData.length - 1);
            spectrumData.setObw(obwFreq);
            MainActivity.showObw(true);

            float obwLX = startIndex * plotSpan / (traceData.length - 1) + leftMargin;
            float obwRX = plotSpan * stopIndex / (traceData.length - 1) + leftMargin;
            canvas.drawLine(obwLX, 0.0F, obwLX, viewHeight - bottomMargin, obwPaint);
            canvas.drawLine(obwRX, 0.0F, obwRX, viewHeight - bottomMargin, obwPaint);
        } else if (BottomFragment.getMeasurement() == Measurement.ACPR) {
            MainActivity.showObw(false);
            MainActivity.showChannelPower(false);
            MainActivity.showNDbDown(false);
            MainActivity.showFrequency_check(false);

            String rbwStr = spectrumData.getRbw().toString();
            double rbw = Double.parseDouble(rbwStr.substring(rbwStr.indexOf("_") + 1, rbwStr.lastIndexOf("_")));
            double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);
            // The span is raised to at least the offset frequency before the reference channel is
            // placed in its centre.
            double spanVal = MainActivity.getCurrentSpectrum().getSpan();
            if (spanVal < BottomFragment.getOffsetFrequency()) {
                spanVal = BottomFragment.getOffsetFrequency();
            }
            // The reference channel is referenceBandWidth wide and centred. With span 10 MHz, 2
            // MHz bandwidth and 1001 points, it covers indices 400 to 600.
            int startIndex = (int) ((spanVal - BottomFragment.getReferenceBandWidth()) / spanVal * (traceData.length - 1) / 2.0);
            int stopIndex = (int) ((BottomFragment.getReferenceBandWidth() + spanVal) / spanVal * (traceData.length - 1) / 2.0);
            double adjacentPowerMW = 0.0;
            for (int i = startIndex; i <= stopIndex; i++) {
                adjacentPowerMW += Math.pow(10.0, traceData[i] / 10.0);
            }
            // Mean milliwatts per sample times bandwidth/RBW, converted back to dBm.
            double adjacentPower = Math.log10(adjacentPowerMW * BottomFragment.getReferenceBandWidth() / rbw / (stopIndex - startIndex + 1)) * 10.0;
            float adjacentChannelPowerLX = (float) ((spanVal - BottomFragment.getReferenceBandWidth()) / 2.0 / spanVal * plotSpan + leftMargin);
            float adjacentChannelPowerRX = (float) ((BottomFragment.getReferenceBandWidth() + spanVal) / 2.0 / spanVal * plotSpan + leftMargin);
            canvas.drawLine(adjacentChannelPowerLX, 0.0F, adjacentChannelPowerLX, viewHeight - bottomMargin, acprPaint);
            canvas.drawLine(adjacentChannelPowerRX, 0.0F, adjacentChannelPowerRX, viewHeight - bottomMargin, acprPaint);

            // The span is raised so both adjacent channels, each offsetFrequency from the centre
            // and integratedBandWidth wide, fit inside it.
            if (spanVal < BottomFragment.getOffsetFrequency() * 2.0 + BottomFragment.getIntegratedBandWidth()) {
                spanVal = BottomFragment.getOffsetFrequency() * 2.0 + BottomFragment.getIntegratedBandWidth();
            }
            double adjacentChannelPowerFreq = spanVal * 0.5;
            // The lower adjacent channel is centred offsetFrequency below mid-span. With span 10
            // MHz, offset 3 MHz, width 2 MHz and 1001 points, it covers indices 100 to 300, and
            // the upper channel covers 700 to 900.
            int j = (int) ((adjacentChannelPowerFreq - BottomFragment.getOffsetFrequency() - BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * (traceData.length - 1));
            int k = (int) ((adjacentChannelPowerFreq - BottomFragment.getOffsetFrequency() + BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * (traceData.length - 1));
            adjacentPowerMW = 0.0;
            for (int i = j; i <= k; i++) {
                adjacentPowerMW += Math.pow(10.0, traceData[i] / 10.0);
            }
            double centerCPower = Math.log10(adjacentPowerMW * BottomFragment.getIntegratedBandWidth() / rbw / (k - j + 1)) * 10.0;
            float centerCPowerLX = (float) ((adjacentChannelPowerFreq - BottomFragment.getOffsetFrequency() - BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * plotSpan + leftMargin);
            float centerCPowerRX = (float) ((adjacentChannelPowerFreq - BottomFragment.getOffsetFrequency() + BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * plotSpan + leftMargin);
            canvas.drawLine(centerCPowerLX, 0.0F, centerCPowerLX, viewHeight - bottomMargin, acprBandPaint);
            canvas.drawLine(centerCPowerRX, 0.0F, centerCPowerRX, viewHeight - bottomMargin, acprBandPaint);

            if (spanVal < BottomFragment.getOffsetFrequency() * 2.0 + BottomFragment.getIntegratedBandWidth()) {
                spanVal = BottomFragment.getOffsetFrequency() * 2.0 + BottomFragment.getIntegratedBandWidth();
            }
            adjacentChannelPowerFreq = spanVal * 0.5;
            j = (int) ((BottomFragment.getOffsetFrequency() + adjacentChannelPowerFreq - BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * (traceData.length - 1));
            k = (int) ((BottomFragment.getOffsetFrequency() + adjacentChannelPowerFreq + BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * (traceData.length - 1));
            adjacentPowerMW = 0.0;
            for (int i = j; i <= k; i++) {
                adjacentPowerMW += Math.pow(10.0, traceData[i] / 10.0);
            }
            double centerACPower = Math.log10(adjacentPowerMW * BottomFragment.getIntegratedBandWidth() / rbw / (k - j + 1)) * 10.0;
            float centerAPowerX = (float) ((BottomFragment.getOffsetFrequency() + adjacentChannelPowerFreq - BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * plotSpan + leftMargin);
            float centerAPowerLX = (float) ((adjacentChannelPowerFreq + BottomFragment.getOffsetFrequency() + BottomFragment.getIntegratedBandWidth() * 0.5) / spanVal * plotSpan + leftMargin);
            canvas.drawLine(centerAPowerX, 0.0F, centerAPowerX, viewHeight - bottomMargin, acprBandPaint);
            canvas.drawLine(centerAPowerLX, 0.0F, centerAPowerLX, viewHeight - bottomMargin, acprBandPaint);

            // Passes the reference power, the lower channel power and its ratio to the reference,
            // then the upper channel power and its ratio, all in dB.
            MainActivity.setAcprParameters(adjacentPower, centerCPower, centerCPower - adjacentPower,
                    centerACPower, centerACPower - adjacentPower);
            MainActivity.showAcpr(true);
        } else if (BottomFragment.getMeasurement() == Measurement.N_DB_DOWN) {
            MainActivity.showAcpr(false);
            MainActivity.showChannelPower(false);
            MainActivity.showObw(false);
            MainActivity.showFrequency_check(false);

            // Needs marker 0 as the peak reference. Fewer than three markers make the later set
            // calls fail and return before the n dB readout is shown.
            if (MainActivity.getCurrentSpectrum().getCurrentMarkerList().size() == 0) {
                return;
            }
            double ampMax;
            try {
                ampMax = MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(0).getRefValue();
            } catch (IndexOutOfBoundsException ex) {
                return;
            }
            // The target level is marker 0's level minus N. With marker 0 at -10 and N = 3, the
            // search looks for samples within 0.5 of -13.
            double ampDown = ampMax - MainActivity.getNDb();
            double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);

            int startIndex = 0;
            for (int i = 0; i < traceData.length; i++) {
                if (isWithinHalfUnit(ampDown, traceData[i])) {
                    startIndex = i;
                    break;
                }
            }
            int stopIndex = traceData.length - 1;
            for (int i = traceData.length - 1; i >= 0; i--) {
                if (isWithinHalfUnit(ampDown, traceData[i])) {
                    stopIndex = i;
                    break;
                }
            }
            // When neither scan found a crossing, the indices stay at their defaults, this test
            // fails, and the no-argument setNDbBandwidth is called.
            if (isWithinHalfUnit(ampDown, traceData[startIndex]) && isWithinHalfUnit(ampDown, traceData[stopIndex])) {
                // Frequencies here are index / length times span, while the marker lookups round
                // with length instead of length minus one.
                double startFreq = spectrumData.startFrequency + startIndex * 1.0 / traceData.length * MainActivity.getCurrentSpectrum().getSpan();
                double stopFreq = spectrumData.startFrequency + stopIndex * 1.0 / traceData.length * MainActivity.getCurrentSpectrum().getSpan();
                try {
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(1).setFrequency(startFreq);
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(2).setFrequency(stopFreq);
                } catch (IndexOutOfBoundsException ex) {
                    return;
                }
                MainActivity.setNDbBandwidth(stopFreq - startFreq);
            } else {
                MainActivity.setNDbBandwidth();
            }
            MainActivity.showNDbDown(true);
        } else if (BottomFragment.getMeasurement() == Measurement.FM_RECORD) {
            // 无需额外绘制
        } else if (BottomFragment.getMeasurement() == Measurement.ELECTRIC || BottomFragment.getMeasurement() == Measurement.STANDARD
                || BottomFragment.getMeasurement() == Measurement.AOA_LOCATION
                || BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
            MainActivity.showObw(false);
            MainActivity.showAcpr(false);
            MainActivity.showNDbDown(false);
            MainActivity.showChannelPower(false);
            MainActivity.showFrequency_check(false);
        } else if (BottomFragment.getMeasurement() == Measurement.PEAKHOLD_ZOOM) {
            MainActivity.showChannelPower(false);
            MainActivity.showAcpr(false);
            MainActivity.showObw(false);
            MainActivity.showNDbDown(false);
            MainActivity.showFrequency_check(false);
            drawPeakHoldZoom(canvas);
        } else if (BottomFragment.getMeasurement() == Measurement.Frequency_check) {
            //计算obw
            String rbwStr = spectrumData.getRbw().toString();
            double rbw = Double.parseDouble(rbwStr.substring(rbwStr.indexOf("_") + 1, rbwStr.lastIndexOf("_")));
            double[] traceData = Miscellaneous.getDataBasedOnTraceType(spectrumData);

            double channelPowerMW = 0.0;
            for (double value : traceData) {
                channelPowerMW += Math.pow(10.0, value / 10.0) * spectrumData.getSpan() / rbw / (traceData.length - 1);
            }
            double obwPowerdBm = Math.log10(channelPowerMW * (1.0 - BottomFragment.getObwPercentage() / 100.0) / 2.0) * 10.0;

            // Finds the occupied-band edges the same way as the OBW measurement, then measures
            // channel power over just those samples.
            int startIndex = 0;
            double powerMW = 0.0;
            for (int i = 0; i < traceData.length; i++) {
                powerMW += Math.pow(10.0, traceData[i] / 10.0) / (traceData.length - 1) * spectrumData.getSpan() / rbw;
                if (Math.log10(powerMW) * 10.0 > obwPowerdBm) {
                    startIndex = i;
                    break;
                }
            }

            int stopIndex = 0;
            powerMW = 0.0;
            int stopScan = traceData.length - 1;
            for (; stopScan >= 0; stopScan--) {
                powerMW += Math.pow(10.0, traceData[stopScan] / 10.0) / (traceData.length - 1) * spectrumData.getSpan() / rbw;
                if (Math.log10(powerMW) * 10.0 > obwPowerdBm) {
                    stopIndex = stopScan;
                    break;
                }
            }
            if (stopScan < 0) {
                stopIndex = traceData.length - 1;
            }
            double indexSpan = stopIndex - startIndex;
            double obwFreq = spectrumData.getSpan() * indexSpan / (traceData.length - 1);
            spectrumData.setObw(obwFreq);

            String rbwStr1 = spectrumData.getRbw().toString();
            double rbw1 = Double.parseDouble(rbwStr1.substring(rbwStr1.indexOf("_") + 1, rbwStr1.lastIndexOf("_")));
            // The summation below uses the local OBW indices rather than the startIndex and
            // stopIndex fields that updateSampleRange sets.
            updateSampleRange();
            double[] traceData1 = Miscellaneous.getDataBasedOnTraceType(spectrumData);
            double traceMW = 0.0;
            if (!BottomFragment.isReferenceLevelOffsetOn) {
                // Each sample is scaled by channelPowerBandWidth/RBW and divided by the index
                // span. Equal edges give a zero divisor and an infinite result.
                for (int i = startIndex; i <= stopIndex; i++) {
                    traceMW += Math.pow(10.0, traceData1[i] / 10.0)
                            * BottomFragment.getChannelPowerBandWidth() / rbw1 / indexSpan;
                    Log.d("like", "" + traceData1[i] / 10.0);
                }
            } else {//选择了参考电平偏移
                for (int i = startIndex; i <= stopIndex; i++) {
                    traceMW += Math.pow(10.0, (traceData1[i] + BottomFragment.referenceLevelOffsetValue) / 10.0)
                            * BottomFragment.getChannelPowerBandWidth() / rbw1 / indexSpan;
                    Log.d("like", "" + (traceData1[i] + BottomFragment.referenceLevelOffsetValue) / 10.0);
                }
            }
            double channelPower = Math.log10(traceMW) * 10.0;
            Log.e("202200624", "channelPower: " + channelPower);
            spectrumData.setChannelPower(channelPower);
            updateChannelPowerLines();
            MainActivity.showObw(false);
            MainActivity.showAcpr(false);
            MainActivity.showNDbDown(false);
            MainActivity.showChannelPower(false);
            MainActivity.showFrequency_check(true);
        }

        // This runs after the measurement block. In band marker modes the bandwidth is reset to
        // the span, and the power over the whole trace replaces what setChannelPower received
        // above.
        if (BottomFragment.electricPowerMode.toString().equals(ElectricPowerMode.POINTandBAND.toString())
                || BottomFragment.electricPowerMode.toString().equals(ElectricPowerMode.BAND.toString())) {
            // The stored channel bandwidth stays equal to the span afterwards, so the channel
            // power overlay also uses the full span.
            BottomFragment.setChannelPowerBandWidth(MainActivity.getCurrentSpectrum().getSpan());
            computeBandPower();//在此运算
        }

        // Uses the raw data array whatever trace type is selected. The signal id is converted to
        // its position in the signal id resource list before the calculation.
        if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.SINGLE) {
            double minimumSpan = MainActivity.getCurrentSpectrum().getSpan();
            double[] traceData = MainActivity.getCurrentSpectrum().data;
            ParameterBean ev = MainActivity.getCurrentSpectrum();
            double rbw = Double.parseDouble(ev.getRbw().toString().substring(ev.getRbw().toString().indexOf("_") + 1,
                    ev.getRbw().toString().lastIndexOf("_")));
            int signalId = EnumUtil.returnEnumIndex(getContext(), getContext().getString(R.string.signal_id),
                    MainActivity.getSignalId().toString());
            MainActivity.setCarrierNoiseRatioLossAndJammingNoiseRatio(Miscellaneous.calculateCarrierNoiseRatioLoss(traceData, minimumSpan, rbw, signalId));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // spectrumData is the bean read by the last onDraw. Returning true consumes every event,
        // so later MOVE and UP events keep arriving.
        if (spectrumData.getData() == null) {
            return true;
        }
        int index = 0;
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Priority on touch down: the trigger line in video mode, then a marker, then the
                // left 80 px strip in log mode, which opens the Y-per-division wheel, then a trace
                // drag.
                if (spectrumData.getTrigMode() == TrigMode.TRIG_VIDEO && isNearYCursor(e.getY())) {
                    touchMode = 4;
                } else if (hitTestMarker(e.getX(), e.getY())) {
                    touchMode = 3;
                } else if (e.getX() < 80.0F && BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                    // 弹出选择框修改纵坐标每格数值
                    ParameterBean traceModel = MainActivity.getCurrentSpectrum();
                    String title = getContext().getString(R.string.y_div_title);
                    ArrayList<String> strs = new ArrayList<String>();
                    strs.addAll(Arrays.asList(new String[]{"0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1",
                            "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
                    // The chosen value comes back through messageHandler. The current value is
                    // formatted with at most one decimal place to preselect the wheel.
                    new ParameterWheelDialog(getContext(), title, strs, messageHandler,
                            CommonUtil.dataFormat(traceModel.getY1Div(), "#.#")).show();
                } else {
                    // Captures the starting point, reference level, centre and span so every move
                    // is measured against this moment.
                    firstDownPoint = new PointF(e.getX(), e.getY());
                    firstMovePoint = new PointF(e.getX(), e.getY());
                    zoomSnapshot.setY1Div(spectrumData.getY1Div());
                    touchActive = true;
                    draggedTrace = new double[spectrumData.getData().length];
                    touchMode = 1;
                    downRefLevel = spectrumData.getRefLevel();
                    downCenterFreq = spectrumData.getCenterFrequency();
                    downSpan = spectrumData.getSpan();

                    double[] data;
                    switch (spectrumData.getTraceA()) {
                        case TRACE_TYPE_CLEAR_WRITE:
                            data = spectrumData.getData();
                            break;
                        case TRACE_TYPE_MAX_HOLD:
                            data = spectrumData.maxData;
                            break;
                        case TRACE_TYPE_MIN_HOLD:
                            data = spectrumData.minData;
                            break;
                        case TRACE_TYPE_AVERAGE:
                            data = spectrumData.avgData;
                            break;
                        default:
                            // An unsupported trace type copies zeros, so the drag preview shows a
                            // flat trace.
                            data = new double[spectrumData.data.length];
                            Log.d("Click Down", "Wrong choosing in trace type");
                            break;
                    }
                    // Trace A is copied into traceSnapshot and into draggedTrace. traceSnapshot is
                    // appended to here and only replaced with an empty list on ACTION_UP or
                    // ACTION_CANCEL.
                    for (int i = 0; i < spectrumData.getData().length; i++) {
                        traceSnapshot.add(data[i]);
                    }
                    for (int i = 0; i < traceSnapshot.size(); i++) {
                        draggedTrace[i] = traceSnapshot.get(i);
                    }
                    if (traceSnapshot.size() <= draggedTrace.length) {
                        for (; index < traceSnapshot.size() - 1; index++) {
                            draggedTrace[index] = traceSnapshot.get(index);
                        }
                    }
                    dragging = true;
                }
                break;
            }
            // A second finger switches to pinch mode. The snapshot freezes the range, and
            // downPointSpacing lets markers keep their pre-pinch positions.
            case MotionEvent.ACTION_POINTER_DOWN: {//多点触摸屏幕
                touchMode = 2;
                dragging = false;
                firstDownPoint = new PointF(e.getX(0), e.getY(0));
                secondDownPoint = new PointF(e.getX(1), e.getY(1));
                firstMovePoint = new PointF(e.getX(0), e.getY(0));
                secondMovePoint = new PointF(e.getX(1), e.getY(1));
                zoomSnapshot.setStartFrequency(spectrumData.getStartFrequency());
                zoomSnapshot.setStopFrequency(spectrumData.getStopFrequency());
                zoomSnapshot.setRefLevel(spectrumData.getRefLevel());
                zoomSnapshot.setY1Div(spectrumData.getY1Div());
                downPointSpacing = pointSpacing;
                zoomSnapshot.isZoom = true;
                pinchStartSpan = spectrumData.getSpan();
                pinching = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Modes are exclusive in practice: touchMode is set once per gesture, so only one
                // of the blocks below runs for each move.
                if (touchMode == 4) {
                    dragRefLevel(e.getY());
                }
                if (touchMode == 3) {
                    dragMarkers(e.getX());
                }
                if (touchMode == 1) {
                    // Dragging is blocked during spectrum mask measurement. The flag makes
                    // ACTION_UP show a warning, and returning false reports this event as not
                    // consumed.
                    if (BottomFragment.measurement.equals(Measurement.SPECTRUM_MASK)) {//掩码测量，不能移动波形
                        outOfBoundWarning = true;
                        return false;
                    }
                    firstMovePoint = new PointF(e.getX(), e.getY());
                    ParameterBean snapshot = MainActivity.getCurrentSpectrum();
                    // A new sweep may have changed the live range since touch down. The snapshot
                    // is resynchronised so the preview uses current limits.
                    if (!isNearlyEqual(zoomSnapshot.getStartFrequency(), snapshot.getStartFrequency())
                            || !isNearlyEqual(zoomSnapshot.getStopFrequency(), snapshot.getStopFrequency())
                            || !isNearlyEqual(zoomSnapshot.getRefLevel(), snapshot.getRefLevel())) {
                        zoomSnapshot.setStartFrequency(snapshot.getStartFrequency());
                        zoomSnapshot.setStopFrequency(snapshot.getStopFrequency());
                        zoomSnapshot.setRefLevel(snapshot.getRefLevel());
                    }
                    zoomSnapshot.setY1Div(snapshot.getY1Div());
                    if (sweepMode != snapshot.getFrequencySlipMode()) {
                        sweepMode = snapshot.getFrequencySlipMode();
                    }
                    // With panning true, AUTO mode moves the centre live, while stepped mode waits
                    // for ACTION_UP.
                    if (handleDrag(firstDownPoint, firstMovePoint, zoomSnapshot, true) == 0) {
                        // 横向拖动时按中心频率偏移平移缓存的波形
                        int interval = (int) ((downCenterFreq - zoomSnapshot.getCenterFrequency()) * snapshot.getData().length / snapshot.getSpan());
                        if (interval > 0) {
                            // The shift is limited to one less than the trace length, so at least
                            // one original sample stays in view.
                            if (interval > draggedTrace.length) {
                                interval = draggedTrace.length - 1;
                            }
                            for (int a = 0; a < interval; a++) {
                                draggedTrace[a] = traceSnapshot.get(0);
                            }
                            for (int a = interval; a < draggedTrace.length; a++) {
                                draggedTrace[a] = traceSnapshot.get(a - interval);
                            }
                        } else {
                            if (interval <= -draggedTrace.length) {
                                interval = -draggedTrace.length + 1;
                            }
                            int r = 0;
                            for (; r < draggedTrace.length + interval; r++) {
                                draggedTrace[r] = traceSnapshot.get(r - interval);
                            }
                            for (int a = r; a < draggedTrace.length; a++) {
                                draggedTrace[a] = traceSnapshot.get(draggedTrace.length - 1);
                            }
                        }
                    } else {
                        // A vertical or too-small move shows the live data unshifted. In video
                        // trigger mode the trigger line follows the new reference level.
                        double[] originData = snapshot.getData();
                        System.arraycopy(originData, 0, draggedTrace, 0, draggedTrace.length);
                        if (MainActivity.getCurrentSpectrum().getTrigMode() == TrigMode.TRIG_VIDEO) {
                            updateYCursor();
                        }
                    }
                }
                if (touchMode == 2) {
                    firstMovePoint = new PointF(e.getX(0), e.getY(0));
                    secondMovePoint = new PointF(e.getX(1), e.getY(1));
                    // inCall true lets auto zoom update the span live, while stepped zoom waits
                    // for the delayed call after a finger lifts.
                    zoomByPinch(firstDownPoint, secondDownPoint, firstMovePoint, secondMovePoint, zoomSnapshot, true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Clearing the mode ignores the moves of the remaining finger until a new
                // ACTION_DOWN.
                touchMode = 0;
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
                // 300 ms later the pinch is applied once more to the live spectrum with inCall
                // false. This commits the stepped zoom and clears the zoom flag, using the four
                // points captured during the gesture.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ParameterBean snapshot = MainActivity.getCurrentSpectrum();
                        zoomByPinch(firstDownPoint, secondDownPoint, firstMovePoint, secondMovePoint, snapshot, false);
                        snapshot.isZoom = false;
                    }
                }, 300L);
                pinching = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ending any gesture other than a marker drag on a non-Spectrum display sets
                // MainActivity.clearCanvas.
                if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum && touchMode != 3) {
                    MainActivity.clearCanvas = true;
                    WaterFallView.cb.recycle();
                }
                traceSnapshot = new ArrayList<Double>();
                if (touchMode == 4) {
                    yCursor.setRedLine();
                    yCursor.invalidate();
                    ParameterBean settings = spectrumData;
                    // The trigger level is stored relative to the reference level: a line at -20
                    // under a reference of 0 gives -20.
                    settings.setTrigMode(TrigMode.TRIG_VIDEO, referenceLevelLine - settings.getRefLevel());
                }
                if (touchMode == 1) {
                    ParameterBean snapshot = MainActivity.getCurrentSpectrum();
                    // The final drag call with panning false commits the AUTO pan or posts the
                    // stepped move.
                    handleDrag(firstDownPoint, firstMovePoint, snapshot, false);
                    dragging = false;
                    if (outOfBoundWarning) {
                        outOfBoundWarning = false;
                        Toast.makeText(MainActivity.getContext(), R.string.out_of_bound1, Toast.LENGTH_SHORT).show();
                    }
                }
                touchMode = 0;
                touchActive = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                traceSnapshot = new ArrayList<Double>();
                dragging = false;
                pinching = false;
                touchMode = 0;
                touchActive = false;
                break;
            }
        }
        return true;
    }

    /**
     * Returns a marker on trace A at the sample nearest the given frequency. Rounding adds 0.5, so
     * with start 0, span 1000 and 1001 points, 500 Hz maps to sample 501. Out-of-range frequencies
     * are held at the first or last sample.
     */
    public MarkerBean markerAtFrequency(double frequency) {
        if (spectrumData == null) {
            return null;
        }
        MarkerBean marker = new MarkerBean();
        int pos = (int) ((frequency - spectrumData.getStartFrequency()) / spectrumData.getSpan() * spectrumData
                .getData().length + 0.5);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= spectrumData.getData().length) {
            pos = spectrumData.getData().length - 1;
        }
        float xpos = pointSpacing * pos + leftMargin;
        double amp;
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.data;
                amp = data[pos];
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                amp = data[pos];
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                amp = data[pos];
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                amp = data[pos];
                break;
            case TRACE_TYPE_VIEW:
                data = traceData;
                amp = data[pos];
                break;
            default:
                amp = 0.0;
                data = new double[spectrumData.data.length];
                Log.d("Draw Mark", "Wrong condition");
                break;
        }
        // y follows the current display mode through valueToPixelY, so log and linear views both
        // place the marker on the drawn trace.
        float ypos = valueToPixelY(amp, BottomFragment.displayMode);
        marker.setPoint(new PointF(xpos, ypos));
        marker.setPos(pos);
        marker.setRefValue(data[pos]);
        marker.setFrequency(spectrumData.getCurrentFrequency(pos));
        // The requested frequency replaces the sample's frequency set just above, so the marker
        // keeps its exact frequency while its level comes from the nearest sample.
        marker.setFrequency(frequency);
        return marker;
    }

    /**
     * Same as markerAtFrequency except that x uses downPointSpacing, the spacing saved when the
     * pinch began.
     */
    public MarkerBean markerAtDownFrequency(double frequency) {
        if (spectrumData == null) {
            return null;
        }
        MarkerBean marker = new MarkerBean();
        int pos = (int) ((frequency - spectrumData.getStartFrequency()) / spectrumData.getSpan() * spectrumData
                .getData().length + 0.5);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= spectrumData.getData().length) {
            pos = spectrumData.getData().length - 1;
        }
        float xpos = downPointSpacing * pos + leftMargin;
        double amp;
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.data;
                amp = data[pos];
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                amp = data[pos];
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                amp = data[pos];
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                amp = data[pos];
                break;
            case TRACE_TYPE_VIEW:
                data = traceData;
                amp = data[pos];
                break;
            default:
                amp = 0.0;
                data = new double[spectrumData.data.length];
                Log.d("Draw Mark", "Wrong condition");
                break;
        }
        float ypos = valueToPixelY(amp, BottomFragment.displayMode);
        marker.setPoint(new PointF(xpos, ypos));
        marker.setPos(pos);
        marker.setRefValue(data[pos]);
        marker.setFrequency(spectrumData.getCurrentFrequency(pos));
        marker.setFrequency(frequency);
        return marker;
    }

    /**
     * Time counterpart of markerAtFrequency for zero span mode. The index is time over sweep time
     * times the point count, rounded and limited, and TRACE_TYPE_VIEW reads the bottom fragment's
     * data.
     */
    public MarkerBean markerAtTime(double time) {
        if (spectrumData == null) {
            return null;
        }
        MarkerBean marker = new MarkerBean();
        int pos = (int) (time / spectrumData.getSweepTime() * spectrumData.getData().length + 0.5);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= spectrumData.getData().length) {
            pos = spectrumData.getData().length - 1;
        }
        float xpos = pointSpacing * pos + leftMargin;
        double amp;
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.data;
                amp = data[pos];
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                amp = data[pos];
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                amp = data[pos];
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                amp = data[pos];
                break;
            case TRACE_TYPE_VIEW:
                amp = MainActivity.bottomFragment.getDataForView()[pos];
                data = MainActivity.bottomFragment.getDataForView();
                break;
            default:
                amp = 0.0;
                data = new double[spectrumData.data.length];
                Log.d("Draw Mark", "Wrong condition");
                break;
        }
        float ypos = valueToPixelY(amp, BottomFragment.displayMode);
        marker.setPoint(new PointF(xpos, ypos));
        marker.setPos(pos);
        marker.setRefValue(data[pos]);
        marker.setMarkerTime(time);
        return marker;
    }

    /**
     * Same as markerAtTime but with the pre-pinch downPointSpacing for x.
     */
    public MarkerBean markerAtDownTime(double time) {
        if (spectrumData == null) {
            return null;
        }
        MarkerBean marker = new MarkerBean();
        int pos = (int) (time / spectrumData.getSweepTime() * spectrumData.getData().length + 0.5);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= spectrumData.getData().length) {
            pos = spectrumData.getData().length - 1;
        }
        float xpos = downPointSpacing * pos + leftMargin;
        double amp;
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.data;
                amp = data[pos];
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                amp = data[pos];
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                amp = data[pos];
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                amp = data[pos];
                break;
            case TRACE_TYPE_VIEW:
                amp = MainActivity.bottomFragment.getDataForView()[pos];
                data = MainActivity.bottomFragment.getDataForView();
                break;
            default:
                amp = 0.0;
                data = new double[spectrumData.data.length];
                Log.d("Draw Mark", "Wrong condition");
                break;
        }
        float ypos = valueToPixelY(amp, BottomFragment.displayMode);
        marker.setPoint(new PointF(xpos, ypos));
        marker.setPos(pos);
        marker.setRefValue(data[pos]);
        marker.setMarkerTime(time);
        return marker;
    }

    public void setReferenceLevelForRedLine(double referenceLevelForRedLine) {
        this.referenceLevelLine = referenceLevelForRedLine;
    }

    public void setTextSize(int textSize) {
        labelPaint.setTextSize(textSize);
    }

    public void setUnit(UnitEnum unit) {
        this.yUnit = unit;
    }

    public void setView(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Inverse of the marker placement: the pixel becomes a truncated sample index and then a time
     * or frequency. With pointSpacing 0.8, leftMargin 0 and x 400, the index is 500. The index is
     * not limited here.
     */
    public final MarkerBean markerAtPixel(float x) {
        MarkerBean pa = new MarkerBean();
        if (spectrumData != null) {
            int pos = (int) ((x - leftMargin) / pointSpacing);
            if (MainActivity.getIsZeroSpan()) {
                pa.setMarkerTime(pos * spectrumData.getSweepTime() / spectrumData.getData().length);
            } else {
                pa.setFrequency(pos * spectrumData.getSpan() / spectrumData.getData().length + spectrumData
                        .getStartFrequency());
            }
        }
        return pa;
    }

    /**
     * Looks for the highest sample that is a strict local maximum over two neighbours on each side
     * and lies below p1's level. The loop runs from two past the start index to three before the
     * end. If none qualifies, the marker stays at the start index.
     */
    public MarkerBean findLocalPeak(MarkerBean p1) {
        if (spectrumData == null) {
            return null;
        }
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.getData();
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                break;
            case TRACE_TYPE_VIEW:
                data = MainActivity.bottomFragment.getDataForView();
                break;
            default:
                data = new double[spectrumData.data.length];
                break;
        }
        int pos = 0;
        if (!(spectrumData.getStartFrequency() > 1e7) && !(spectrumData.getStartFrequency() > 80) && (spectrumData
                .getStopFrequency() > 80)) {
            pos = (int) ((80 - spectrumData.getStartFrequency()) / spectrumData.getSpan() * spectrumData
                    .data.length);
        }
        double amplitude = spectrumData.getMin();
        double amp2 = data[p1.getPos()];
        for (int i = pos + 2; i < data.length - 2; i++) {
            if (data[i] > amplitude && data[i] < amp2 && data[i] > data[i - 1] && data[i] > data[i + 1] && data[i] >
                    data[i - 2] && data[i] > data[i + 2]) {
                amplitude = data[i];
                pos = i;
            }
        }
        if (pos == data.length) {
            pos = data.length - 1;
        }
        MarkerBean pk = new MarkerBean();
        pk.setPos(pos);
        float xpos = pointSpacing * pos;
        float ypos = (float) (plotBottomY - yScale * (data[pos] - spectrumData.getRefLevelMin()));
        pk.setPoint(new PointF(xpos, ypos));
        pk.setRefValue(data[pos]);
        if (MainActivity.getIsZeroSpan()) {
            pk.setMarkerTime(pos * spectrumData.getSweepTime() / data.length);
        } else {
            pk.setFrequency(spectrumData.getCurrentFrequency(pos));
        }
        return pk;
    }

    /**
     * Moves a marker to the highest sample within 50 samples either side of its current position.
     * A marker at sample 20 searches samples 0 to 69, since the upper bound is exclusive. If
     * spectrumData or the lookup is null, the unrefined lookup result is returned.
     */
    public final MarkerBean refinePeak(MarkerBean pt1) {
        MarkerBean pt2 = MainActivity.getIsZeroSpan() ? markerAtTime(pt1.getMarkerTime())
                : markerAtFrequency(pt1.getFrequency());
        MarkerBean pt3 = null;
        if (spectrumData != null && pt2 != null) {
            double[] data;
            switch (spectrumData.getTraceA()) {
                case TRACE_TYPE_CLEAR_WRITE:
                    data = spectrumData.getData();
                    break;
                case TRACE_TYPE_MAX_HOLD:
                    data = spectrumData.maxData;
                    break;
                case TRACE_TYPE_MIN_HOLD:
                    data = spectrumData.minData;
                    break;
                case TRACE_TYPE_AVERAGE:
                    data = spectrumData.avgData;
                    break;
                case TRACE_TYPE_VIEW:
                    data = MainActivity.bottomFragment.getDataForView();
                    break;
                default:
                    data = new double[spectrumData.data.length];
                    break;
            }
            double pkAmp = spectrumData.getMin();
            int start = pt2.getPos() - 50;
            if (start < 0) {
                start = 0;
            }
            int stop = pt2.getPos() + 50;
            if (stop >= data.length) {
                stop = data.length;
            }
            int pkPos = start;
            for (int i = start; i < stop; i++) {
                if (data[i] > pkAmp) {
                    pkAmp = data[i];
                    pkPos = i;
                }
            }
            if (pkPos == data.length) {
                pkPos = data.length - 1;
            }
            pt3 = new MarkerBean();
            pt3.setPos(pkPos);
            float xpos = pointSpacing * pkPos;
            float ypos = (float) (plotBottomY - yScale * (data[pkPos] - spectrumData.getRefLevelMin()));
            pt3.setPoint(new PointF(xpos, ypos));
            pt3.setRefValue(data[pkPos]);
            if (MainActivity.getIsZeroSpan()) {
                pt3.setMarkerTime(pkPos * spectrumData.getSweepTime() / data.length);
            } else {
                pt3.setFrequency(spectrumData.getCurrentFrequency(pkPos));
            }
        }
        return (pt3 != null) ? pt3 : pt2;
    }

    /**
     * Level of trace A at the sample nearest a frequency, using the same rounding and limits as
     * markerAtFrequency. The mask test calls it at each tested frequency.
     */
    public final double traceValueAt(double frequency) {
        int pos = (int) ((frequency - spectrumData.getStartFrequency()) / spectrumData.getSpan() * spectrumData
                .getData().length + 0.5);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= spectrumData.getData().length) {
            pos = spectrumData.getData().length - 1;
        }
        double[] data;
        switch (spectrumData.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                data = spectrumData.data;
                break;
            case TRACE_TYPE_MAX_HOLD:
                data = spectrumData.maxData;
                break;
            case TRACE_TYPE_MIN_HOLD:
                data = spectrumData.minData;
                break;
            case TRACE_TYPE_AVERAGE:
                data = spectrumData.avgData;
                break;
            case TRACE_TYPE_VIEW:
                data = traceData;
                break;
            default:
                data = new double[spectrumData.data.length];
                Log.d("Draw Mark", "Wrong condition");
                break;
        }
        return data[pos];
    }

    /**
     * Log mode measures from getRefLevelMin. Linear mode converts dBm to millivolts at 50 and
     * measures from 0 at the bottom.
     */
    public final float valueToPixelY(double value, DisplayMode mode) {
        if (mode == DisplayMode.DISPLAY_MODE_LOG) {
            return (float) (plotBottomY - yScale * (value - spectrumData.getRefLevelMin()));
        }
        return (float) (plotBottomY - yScale * PowerConvertUtil.DbmToVrms(value, 50.0) * 1000.0);
    }

    /**
     * Inverse of the cursor placement. In log mode, a reference of 0, 10 per division and a touch
     * at y 100 in a 500 px view give a line at -20. Linear mode subtracts the touched fraction of
     * the reference voltage and converts back.
     */
    public final void dragRefLevel(float yPos) {
        if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
            referenceLevelLine = spectrumData.getRefLevel() - yPos / viewHeight * spectrumData.getY1Div() * 10.0;
        } else {
            double voltRef = Miscellaneous.transferFromLog2Lin(spectrumData.getRefLevel());
            referenceLevelLine = Miscellaneous.transferFromLin2Log(voltRef - yPos / viewHeight * voltRef);
        }
        yCursor.setGreenLine();
        yCursor.setYCoordinate(yPos);
        yCursor.setText(referenceLevelLine);
        yCursor.invalidate();
    }

    /**
     * Moves every active marker to the touched x. Its level is written from markerAtPixel's
     * result, which carries no level, and the next drawMarkers outside a drag recomputes the point
     * and level from the trace.
     */
    public final void dragMarkers(float x) {
        List<MarkerBean> points = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).isActive()) {
                MarkerBean pa = markerAtPixel(x);
                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setPoint(pa.getPoint());
                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setFrequency(pa.getFrequency());
                int pos = markerAtFrequency(pa.getFrequency()).getPos();
                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setPos(pos);
                if (MainActivity.getIsZeroSpan()) {
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setMarkerTime(pa.getMarkerTime());
                } else {
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setFrequency(pa.getFrequency());
                }
                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i).setRefValue(pa.getRefValue());
                callback.onMarkersChanged();
            }
        }
    }

    /**
     * Implemented by the hosting context, which receives marker selection changes and settings
     * whose span, centre or reference level the gestures changed.
     */
    public interface CanvasCallback {
        void onMarkersChanged();

        void onTraceUpdated(ParameterBean settings);
    }

    /**
     * Created when the view is constructed, so the no-argument Handler constructor binds it to the
     * looper of the constructing thread.
     */
    public static class CanvasMessageHandler extends Handler {
        public CanvasMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            ParameterBean traceModel = MainActivity.getCurrentSpectrum();
            // Only messages with what equal to 3 and a "value" string are acted on. The string is
            // parsed as a number, so non-numeric text throws.
            if (msg.what == 3) {
                String str = msg.getData().getString("value");
                if (str == null) {
                    Log.d("The value is null", "In handle");
                } else {
                    // On a non-Spectrum display, a changed division value sets
                    // MainActivity.clearCanvas before it is stored.
                    if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum
                            && Double.parseDouble(str) != traceModel.getY1Div()) {
                        MainActivity.clearCanvas = true;
                        WaterFallView.cb.recycle();
                    }
                    traceModel.setY1Div(Float.valueOf(str).floatValue());
                }
            }
        }
    }
}
