/*
 * Draws a spectrum trace on the axis chart provided by its base class, with optional overlays: max
 * hold, a fitted curve, new-signal points with their labels, and numbered markers with readouts.
 * drawExtras is the drawing entry point. It picks one of three modes: only the DPX colour points,
 * only a start time when no data model is set, or the full trace with its overlays. Frequency and
 * x position convert through the shared settingBean, using start frequency and span, or sweep time
 * in zero span. Index positions use the base class's valueToX and a fixed 1023-point grid. Touch
 * handling uses the hit boxes that drawMarkers stores on each marker, so a marker must be drawn
 * before a touch can select it. Moves, clicks and long presses are reported through the four
 * nested listener interfaces.
 */
package com.cysarex.edu.instrument.datatemplate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.activity.MainActivity;

import app.chart.AxisChartView;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.ITransformIndexToFreq;
import app.spectrum.scale.DxpDisplayManager;
import com.cysarex.edu.instrument.datatemplate.extension.BusinessExtensionKt;
import app.model.MarkerBean2;
import d.h.a.a.i.peak.model.FrequencyPoint;
import app.file.StorageUtil;
import app.file.TopKSelector;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.CommonUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StripLineView extends AxisChartView implements ITransformIndexToFreq {
    /**
     * Half the marker bitmap's size in pixels. The bitmap is drawn this far up and left of the
     * marker point, and the hit boxes in drawMarkers are built from these values.
     */
    public final int markerHalfHeight;
    public final int markerHalfWidth;
    public boolean onlyShowDPX;
    /**
     * Size of the x grid used by xToIndex, and of maxHoldValueArr; drawFitterCurve also loops over
     * this many values.
     */
    public final int pointCount;
    public final Rect labelBounds;
    /**
     * Final and exposed by its getter, so callers fill it in place; drawMaxHold plots every
     * element by index.
     */
    public final double[] maxHoldValueArr;
    /**
     * A LinkedHashSet keeps indices in insertion order and ignores duplicates.
     */
    public final Set<Integer> newSignalIndexSet;
    public long onlyShowStartTime;
    /**
     * Per-index values plotted by drawFitterCurve, which reads 1023 entries, so the array needs at
     * least that many.
     */
    public double[] realTimeFitterArr;
    public boolean savedUnusualSignalToExcel;
    public SpectrumDataModel dataModel;
    /**
     * Maps a colour int to a flat x,y coordinate list; drawDpxPoints uses this when onlyShowDPX is
     * set.
     */
    public HashMap<Integer, List<Float>> dpxColorPointsMap;
    public final DxpDisplayManager stabilityManager;
    public double[] fitterCurveValueArr;
    public List<FrequencyPoint> newSignalPoints;
    public List<MarkerBean2> markerList;
    public SaveSettingBean settingBean;
    public boolean showFitterCurve;
    public boolean showMaxHold;
    public boolean showNewSignal;
    public boolean showTime;

    public MarkerClickListener markerClickListener;
    public MarkerLongProcessListener markerLongProcessListener;
    public MarkerMoveListener markerMoveListener;
    public UnusualSignalListener unusualSignalLongPressListener;

    /**
     * Marker found under the finger on ACTION_DOWN, or null; the move and up handlers act only
     * through it.
     */
    public MarkerBean2 selectedMarker;
    /**
     * Raw screen coordinates of the last point a drag was applied from; they are used only for
     * move deltas.
     */
    public int lastX;
    public int lastY;
    /**
     * View-local coordinates of the touch-down point, matched against the marker hit boxes and
     * labelBounds.
     */
    public int downX;
    public int downY;
    public long downTime;
    /**
     * True between down and up/cancel; setDataModel drops new models while it is set.
     */
    public boolean touchDown;
    /**
     * Lets a long press fire at most once per gesture; ACTION_DOWN resets it and the first long
     * press clears it.
     */
    public boolean longPressAllowed = true;
    public boolean longPressTriggered;
    public boolean dragged;


    public final Path spectrumPath = new Path();
    public final Path realTimePath = new Path();
    /**
     * Lazy holders create each Path or Paint on first use through the private getters below; each
     * getter casts the untyped Lazy value.
     */
    public final Lazy maxPath$delegate = LazyKt.lazy(() -> new Path());

    public final Lazy spectrumPaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    });

    public final Lazy maxPaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    });

    public final Lazy changePaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    });

    public final Lazy realTimePaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    });

    public final Lazy newSignalPaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    });

    public final Lazy testPaint$delegate = LazyKt.lazy(() -> new Paint(Paint.ANTI_ALIAS_FLAG));

    public final Lazy markerPaint$delegate = LazyKt.lazy(() -> new Paint(Paint.ANTI_ALIAS_FLAG));

    public final Lazy markerTextPaint$delegate = LazyKt.lazy(() -> {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    });

    public final Lazy textPaintWhite$delegate = LazyKt.lazy(() -> {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        return paint;
    });

    public final Lazy textPaintRedBig$delegate = LazyKt.lazy(() -> {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        return paint;
    });

    public final Lazy timeTextPaint$delegate = LazyKt.lazy(() -> new TextPaint(Paint.ANTI_ALIAS_FLAG));

    public final Lazy textPaintRed$delegate = LazyKt.lazy(() -> {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        return paint;
    });

    public final Lazy textPaintGray$delegate = LazyKt.lazy(() -> {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        return paint;
    });

    public final Lazy pointPaint$delegate = LazyKt.lazy(() -> new Paint(Paint.ANTI_ALIAS_FLAG));

    public final Path tempPath = new Path();

    /**
     * Not used by any drawing method shown here.
     */
    public final Path scratchPath;

    /**
     * Reused copy of newSignalPoints handed to the top-k selection, so newSignalPoints itself is
     * not passed to keepTop.
     */
    public final ArrayList<FrequencyPoint> newSignalPointBuffer;

    public StripLineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StripLineView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Layout values and collections are set after super, so the base constructor runs before
        // they exist.
        super(context, attributeSet, defStyleAttr);
        this.markerHalfWidth = 14;
        this.markerHalfHeight = 32;
        this.pointCount = 1023;
        this.maxHoldValueArr = new double[1023];
        this.newSignalIndexSet = new LinkedHashSet<>();
        // Takes a settings snapshot at construction; setSettingBean replaces it later.
        this.settingBean = SaveSettingBean.Companion.getModelFromCurrentBean();
        this.markerList = new ArrayList<>();

        setXAxisTextOffsetY(20.0f);
        setBottomSpace(25.0f);
        this.stabilityManager = new DxpDisplayManager();
        this.scratchPath = new Path();
        // Reserves room for 1024 points so that refilling the buffer on each frame usually needs
        // no growth.
        this.newSignalPointBuffer = new ArrayList<>(1024);
        this.labelBounds = new Rect();
    }

    private final Paint getChangePaint() {
        return (Paint) this.changePaint$delegate.getValue();
    }

    private final Paint getMarkerPaint() {
        return (Paint) this.markerPaint$delegate.getValue();
    }

    private final Paint getMarkerTextPaint() {
        return (Paint) this.markerTextPaint$delegate.getValue();
    }

    private final Path getMaxPath() {
        return (Path) this.maxPath$delegate.getValue();
    }

    private final Paint getMaxPaint() {
        return (Paint) this.maxPaint$delegate.getValue();
    }

    private final Paint getSpectrumPaint() {
        return (Paint) this.spectrumPaint$delegate.getValue();
    }

    private final Paint getRealTimePaint() {
        return (Paint) this.realTimePaint$delegate.getValue();
    }

    private final Paint getNewSignalPaint() {
        return (Paint) this.newSignalPaint$delegate.getValue();
    }

    private final Paint getTestPaint() {
        return (Paint) this.testPaint$delegate.getValue();
    }

    private final Paint getPointPaint() {
        return (Paint) this.pointPaint$delegate.getValue();
    }

    private final TextPaint getTextPaintGray() {
        return (TextPaint) this.textPaintGray$delegate.getValue();
    }

    private final TextPaint getTextPaintRed() {
        return (TextPaint) this.textPaintRed$delegate.getValue();
    }

    private final TextPaint getTextPaintRedBig() {
        return (TextPaint) this.textPaintRedBig$delegate.getValue();
    }

    private final TextPaint getTextPaintWhite() {
        return (TextPaint) this.textPaintWhite$delegate.getValue();
    }

    private final TextPaint getTimeTextPaint() {
        return (TextPaint) this.timeTextPaint$delegate.getValue();
    }

    /**
     * Reads data[index] with no bounds check, so index must be inside the model's data array; with
     * no model set it returns 0.
     */
    public final double indexToAmplitude(int index) {
        SpectrumDataModel spectrumDataModel = this.dataModel;
        if (spectrumDataModel == null) {

            return 0.0d;
        }
        return spectrumDataModel.getData()[index];
    }

    /**
     * Maps a frequency, or a time in zero span, linearly onto the plot area between the left and
     * right spaces. For example, with width 1000, both spaces 50, start 100 MHz and span 20 MHz,
     * 110 MHz gives 50 + 0.5 * 900 = 500.
     */
    public final float frequencyToX(double frequency) {
        float plotWidth;
        double leftSpace;
        double range;
        SaveSettingBean saveSettingBean = this.settingBean;
        if (saveSettingBean == null) {
            return 0.0f;
        }
        if (saveSettingBean.isZeroSpan()) {
            // In zero span the x axis shows time instead of frequency
            plotWidth = (getWidth() - getLeftSpace()) - getRightSpace();
            leftSpace = getLeftSpace();
            // Here the value is treated as a time offset from 0 across the sweep time, so no start
            // value is subtracted.
            range = saveSettingBean.getSweepTime();
        } else {
            plotWidth = (getWidth() - getLeftSpace()) - getRightSpace();
            leftSpace = getLeftSpace();
            frequency -= saveSettingBean.getStartFrequency();
            range = saveSettingBean.getSpan();
        }

        return (float) (leftSpace + ((frequency / range) * plotWidth));
    }

    /**
     * Inverse of frequencyToX. With the same layout, x = 500 gives 100 MHz + (450 / 900) * 20 MHz
     * = 110 MHz. If the plot width is zero or negative it returns 0.
     */
    public final double xToFrequency(float x) {
        double offset;
        double startFrequency;
        double span;
        SaveSettingBean saveSettingBean = this.settingBean;
        if (saveSettingBean == null) {
            return 0.0d;
        }
        double result = 0.0d;
        if (saveSettingBean.isZeroSpan()) {
            float width = ((getWidth() - getLeftSpace()) - getRightSpace());
            if (width > 0.0f) {
                result = (((double) (x - getLeftSpace()) / width) * saveSettingBean.getSweepTime());
            }

            return result;
        }
        float width = ((getWidth() - getLeftSpace()) - getRightSpace());
        if (width > 0.0f) {
            offset = x - getLeftSpace();
            startFrequency = saveSettingBean.getStartFrequency();
            span = saveSettingBean.getSpan();
            offset /= width;
            result = startFrequency + (offset * span);

        }
        return result;
    }


    @Override
    public double getFreq(int index) {
        // Converts an index to x with the base class's valueToX, then to a frequency, so the
        // result depends on the current view width and settings.
        return xToFrequency(valueToX(index));
    }

    @Override
    public void drawExtras(Canvas canvas) {
        // DPX mode draws only the colour points and skips the trace, markers and every overlay.
        if (this.onlyShowDPX) {
            drawDpxPoints(canvas);

            return;
        }
        // With no model and a positive start time, only the time text is drawn. With no model and
        // no start time, drawing falls through; the draw methods then draw nothing or fall back to
        // their defaults.
        if (this.dataModel == null) {
            long startTime = this.onlyShowStartTime;
            if (startTime > 0) {
                String formatTime = StorageUtil.formatTime(startTime);
                if ((formatTime.length() > 0) != false) {
                    canvas.drawText(formatTime, 80.0f, 40.0f, getTimeTextPaint());
                }

                return;
            }
        }
        // Order sets the stacking: the trace first, then text, markers and overlays on top.
        // drawMarkers also refreshes the marker hit boxes used by touch handling.
        drawSpectrum(canvas);

        drawCenterSpan(canvas);

        drawMarkers(canvas);

        if (this.showMaxHold) {
            drawMaxHold(canvas);
        }
        if (this.showFitterCurve) {
            drawFitterCurve(canvas);
        }
        if (this.showNewSignal) {
            drawNewSignals(canvas);
        }
    }

    /**
     * Deactivates every existing marker so the new one is the only active one. It does not call
     * invalidate, so the new marker appears on the next redraw.
     */
    public final void addMarker(double value) {
        for (MarkerBean2 markerBean2 : this.markerList) {

            markerBean2.setActivate(false);
        }
        MarkerBean2 marker = new MarkerBean2(value, true);
        this.markerList.add(marker);

    }

    public final SpectrumDataModel getDataModel() {
        return this.dataModel;
    }

    public final HashMap<Integer, List<Float>> getDpxColorPointsMap() {
        return this.dpxColorPointsMap;
    }

    public final double[] getFitterCurveValueArr() {
        return this.fitterCurveValueArr;
    }

    public final MarkerClickListener getMarkerClickListener() {
        return this.markerClickListener;
    }

    public final List<MarkerBean2> getMarkerList() {
        return this.markerList;
    }

    public final MarkerLongProcessListener getMarkerLongProcessListener() {
        return this.markerLongProcessListener;
    }

    public final MarkerMoveListener getMarkerMoveListener() {
        return this.markerMoveListener;
    }

    public final double[] getMaxHoldValueArr() {
        return this.maxHoldValueArr;
    }

    public final Set<Integer> getNewSignalIndexSet() {
        return this.newSignalIndexSet;
    }

    public final List<FrequencyPoint> getNewSignalPoints() {
        return this.newSignalPoints;
    }

    public final long getOnlyShowStartTime() {
        return this.onlyShowStartTime;
    }

    public final double[] getRealTimeFitterArr() {
        return this.realTimeFitterArr;
    }

    public final SaveSettingBean getSettingBean() {
        return this.settingBean;
    }

    public final DxpDisplayManager getStabilityManager() {
        return this.stabilityManager;
    }

    public final UnusualSignalListener getUnusualSignalLongPressListener() {
        return this.unusualSignalLongPressListener;
    }

    /**
     * Returns an empty string when there are no settings or a conversion lacks a value or unit.
     * The digits of the frequency depend on the RBW setting's ordinal. The amplitude is converted
     * from dBm (log display) to the unit currently chosen in MainActivity.
     */
    public final String buildMarkerLabel(double value, double amplitude, int number) {
        SaveSettingBean saveSettingBean = this.settingBean;
        if (saveSettingBean == null) {
            return "";
        }
        String valueText;
        if (saveSettingBean.isZeroSpan()) {
            // Zero span: the marker position is a time in seconds
            Map<String, String> timeMap = CommonUtil.checkTimeNumber(String.valueOf(value), "s");
            // checkTimeNumber returns the scaled value under "value" and its unit under "size".
            String timeUnit = timeMap.get("size");
            String timeValue = timeMap.get("value");
            if (timeValue == null) {
                return "";
            }
            valueText = CommonUtil.dataFormat(Double.parseDouble(timeValue), "#0.00") + timeUnit;
        } else {
            // The RBW ordinal chooses how many decimal places the frequency gets.
            int rbwIndex = saveSettingBean.getRbw().ordinal();
            String frequencyUnit = CommonUtil.getUnit(getContext().getApplicationContext(), value);
            String frequencyValue = CommonUtil.matchFrequencyWithUnit(getContext(), value, frequencyUnit);
            if (frequencyValue == null) {
                return "";
            }
            String pattern = EnumUtil.getRbwPrefixDots(getContext(), rbwIndex, frequencyUnit);
            valueText = CommonUtil.dataFormat(Double.parseDouble(frequencyValue), pattern) + frequencyUnit;
        }
        // Amplitude is converted as a log-mode dBm value into the unit of the current spectrum.
        Map<String, String> amplitudeMap = Miscellaneous.getPowerValue(amplitude, DisplayMode.DISPLAY_MODE_LOG, MainActivity.getCurrentSpectrum().getUnits());
        String amplitudeValue = amplitudeMap.get("value");
        if (amplitudeValue == null) {
            return "";
        }
        String amplitudeUnit = amplitudeMap.get("unit");
        if (amplitudeUnit == null) {
            return "";
        }
        String amplitudeText = CommonUtil.dataFormat(Double.parseDouble(amplitudeValue), "0.00") + amplitudeUnit;
        // The resource string fills in the marker tag, position text, a comma separator and
        // amplitude text.
        return getContext().getApplicationContext()
                .getString(com.cysarex.edu.instrument.activity.R.string.tag_view, MarkerUtil.getTextTag(number), valueText, ",", amplitudeText);
    }

    /**
     * Hit state 0 or below means no hit. State 2 can be a click or a long press. Any other
     * positive state is always reported as a click.
     */
    public final void handleMarkerClick(boolean longPress) {
        MarkerBean2 markerBean2 = this.selectedMarker;
        if (markerBean2 == null) {
            return;
        }
        int hitState = markerBean2.getHitState();
        if (hitState <= 0) {
            return;
        }
        if (hitState != 2) {
            MarkerClickListener markerClickListener = this.markerClickListener;
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(markerBean2);
            }

            return;
        }
        if (longPress) {
            MarkerLongProcessListener markerLongProcessListener = this.markerLongProcessListener;
            if (markerLongProcessListener != null) {
                markerLongProcessListener.onMarkerLongProcess(markerBean2);
            }
        } else {
            MarkerClickListener markerClickListener = this.markerClickListener;
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(markerBean2);
            }
        }

    }

    /**
     * Finds the index of the first active marker, or -1 if none is active, and removes it. If
     * markers remain, the last one in the list becomes active.
     */
    public final void removeActiveMarker() {
        Iterator<MarkerBean2> iterator = this.markerList.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            int nextIndex = index + 1;
            if (iterator.next().isActivate()) {
                break;
            }
            index = nextIndex;
        }
        if (index == -1) {
            return;
        }
        this.markerList.remove(index);
        // invalidate runs before the next marker is reactivated; the redraw happens later, so it
        // still sees the new active marker.
        invalidate();
        if (this.markerList.size() == 0) {
            return;
        }
        CollectionsKt.last(this.markerList).setActivate(true);
    }

    /**
     * Plots realTimeFitterArr as one connected polyline. The path is reset first, so a null array
     * leaves nothing from the previous frame.
     */
    public final void drawFitterCurve(Canvas canvas) {
        this.realTimePath.reset();
        double[] values = this.realTimeFitterArr;
        if (values == null) {
            return;
        }
        // The loop is fixed at 1023 rather than tied to the array length.
        for (int index = 0; index < 1023; index++) {
            double value = values[index];
            float valueToX = valueToX(index);
            float valueToY = valueToY((float) value);
            if (index == 0) {
                this.realTimePath.moveTo(valueToX, valueToY);
            } else {
                this.realTimePath.lineTo(valueToX, valueToY);
            }
        }
        canvas.drawPath(this.realTimePath, getRealTimePaint());
    }

    /**
     * While a finger is down, new models are dropped, not queued, so the trace and markers stay
     * still under the touch until the next update after release.
     */
    public final void setDataModel(SpectrumDataModel spectrumDataModel) {
        if (this.touchDown) {
            return;
        }
        this.dataModel = spectrumDataModel;
        invalidate();
    }

    public final void setDpxColorPointsMap(HashMap<Integer, List<Float>> hashMap) {
        this.dpxColorPointsMap = hashMap;
    }

    public final void setFitterCurveValueArr(double[] values) {
        this.fitterCurveValueArr = values;
    }

    public final void setMarkerClickListener(MarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    public final void setMarkerList(List<MarkerBean2> list) {
        this.markerList = list;
    }

    public final void setMarkerLongProcessListener(MarkerLongProcessListener markerLongProcessListener) {
        this.markerLongProcessListener = markerLongProcessListener;
    }

    public final void setMarkerMoveListener(MarkerMoveListener markerMoveListener) {
        this.markerMoveListener = markerMoveListener;
    }

    /**
     * Calls recycle() on every point of the previous list before storing the new one. The old list
     * must not be used after this, and passing the same list again recycles its own points.
     */
    public final void setNewSignalPoints(List<FrequencyPoint> list) {
        List<FrequencyPoint> oldPoints = this.newSignalPoints;
        if (oldPoints != null) {
            for (FrequencyPoint frequencyPoint : oldPoints) {
                frequencyPoint.recycle();
            }
        }
        this.newSignalPoints = list;
    }

    /**
     * Clears the stored map object in place, which is the same map the caller passed in, so points
     * from before the switch are not drawn.
     */
    public final void setOnlyShowDPX(boolean onlyShowDPX) {
        this.onlyShowDPX = onlyShowDPX;
        HashMap<Integer, List<Float>> hashMap = this.dpxColorPointsMap;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Goes through setDataModel, so while a finger is down the current model is kept, and
     * drawExtras still draws the trace instead of the time.
     */
    public final void setOnlyShowStartTime(long startTime) {
        this.onlyShowStartTime = startTime;
        setDataModel(null);
        invalidate();
    }

    public final void setRealTimeFitterArr(double[] values) {
        this.realTimeFitterArr = values;
    }

    public final void setSavedUnusualSignalToExcel(boolean saved) {
        this.savedUnusualSignalToExcel = saved;
    }

    public final void setSettingBean(SaveSettingBean saveSettingBean) {

        this.settingBean = saveSettingBean;
    }

    public final void setShowFitterCurve(boolean show) {
        this.showFitterCurve = show;
    }

    public final void setShowMaxHold(boolean show) {
        this.showMaxHold = show;
    }

    public final void setShowNewSignal(boolean show) {
        this.showNewSignal = show;
    }

    public final void setShowTime(boolean show) {
        this.showTime = show;
    }

    public final void setUnusualSignalLongPressListener(UnusualSignalListener listener) {
        this.unusualSignalLongPressListener = listener;
    }


    /**
     * Snaps x to the nearest grid index, then reads the trace value there, so marker amplitudes
     * follow live data.
     */
    public final double valueToAmplitude(float x) {
        return indexToAmplitude(xToIndex(x));
    }


    public final void drawCenterSpan(Canvas canvas) {
        SpectrumDataModel spectrumDataModel = this.dataModel;
        if (spectrumDataModel == null) {

            return;
        }
        // The time is drawn at the same spot as the start-time text in drawExtras.
        if (this.showTime) {
            String formatTime = StorageUtil.formatTime(spectrumDataModel.getTime());
            if ((formatTime.length() > 0) != false) {
                canvas.drawText(formatTime, 80.0f, 40.0f, getTimeTextPaint());
            }
        }
        SaveSettingBean saveSettingBean2 = this.settingBean;
        String centerText = "";
        if (saveSettingBean2 != null) {
            double center = saveSettingBean2.getCenter();
            Context context = getContext();
            centerText = BusinessExtensionKt.transformFrequencyFormalized(center, context);

            if (centerText == null) {

                centerText = "";
            }
        }
        String centerLabel = "Center: " + centerText;
        SaveSettingBean saveSettingBean3 = this.settingBean;
        String spanText = "";
        if (saveSettingBean3 != null) {
            double span = saveSettingBean3.getSpan();
            Context context = getContext();
            String formattedSpan = BusinessExtensionKt.transformFrequencyFormalized(span, context);

            if (formattedSpan != null) {
                spanText = formattedSpan;
            }

        }
        String spanLabel = "Span: " + spanText;
        // Baselines sit 16 px above the bottom edge, inside the 25 px bottom space set in the
        // constructor.
        canvas.drawText(centerLabel, 60.0f, (getHeight() - 16), getTextPaintGray());
        canvas.drawText(spanLabel, (getWidth() / 2.0f) + 20.0f, (getHeight() - 16), getTextPaintGray());
    }


    public final void drawDpxPoints(Canvas canvas) {
        HashMap<Integer, List<Float>> colorPointsMap = this.dpxColorPointsMap;
        if (colorPointsMap == null) {

            return;
        }
        // Each key is used as the paint colour for its point list. Canvas.drawPoints reads the
        // floats as x,y pairs, so each list needs an even length.
        for (Map.Entry entry : colorPointsMap.entrySet()) {
            int intValue = ((Number) entry.getKey()).intValue();
            List<Float> list = (List) entry.getValue();
            getPointPaint().setColor(intValue);
            canvas.drawPoints(CollectionsKt.toFloatArray(list), getPointPaint());
        }
    }

    public final void drawSpectrum(Canvas canvas) {
        this.spectrumPath.reset();
        SpectrumDataModel spectrumDataModel = this.dataModel;
        if (spectrumDataModel == null) {

            return;
        }
        // Unlike the overlays, the trace uses the model's own array length rather than the fixed
        // 1023.
        int length = spectrumDataModel.getData().length;
        for (int index = 0; index < length; index++) {
            double value = spectrumDataModel.getData()[index];
            float valueToX = valueToX(index);
            float valueToY = valueToY((float) value);
            if (index == 0) {
                this.spectrumPath.moveTo(valueToX, valueToY);

            } else {
                this.spectrumPath.lineTo(valueToX, valueToY);

            }
        }
        canvas.drawPath(this.spectrumPath, getSpectrumPaint());
    }

    public final void drawMarkers(Canvas canvas) {
        String str;
        int index = 0;
        for (MarkerBean2 markerBean2 : this.markerList) {
            int number = index + 1;
            // index selects the bitmap from the selected or normal resource array, so the arrays
            // need one entry per marker.
            Bitmap decodeResource = markerBean2.isActivate() ? BitmapFactory.decodeResource(getResources(), CommonUtil.selectArray[index]) : BitmapFactory.decodeResource(getResources(), CommonUtil.normalArray[index]);
            float frequencyToX = frequencyToX(markerBean2.getValue());
            double valueToAmplitude = valueToAmplitude(frequencyToX);
            float valueToY = valueToY((float) valueToAmplitude);
            canvas.drawBitmap(decodeResource, frequencyToX - this.markerHalfWidth, valueToY - this.markerHalfHeight, getMarkerPaint());
            // Hit box is widened by 20 px on each side. For a point at (500, 300) it spans left
            // 466, right 534, top 228 and bottom 332, with width 68 and height 104.
            markerBean2.getBounds().left = ((int) frequencyToX) - this.markerHalfWidth - 20;
            markerBean2.getBounds().right = markerBean2.getBounds().left + (this.markerHalfWidth * 2) + 40;
            markerBean2.getBounds().top = (((int) valueToY) - (this.markerHalfHeight * 2)) + 12 - 20;
            markerBean2.getBounds().bottom = markerBean2.getBounds().top + (this.markerHalfHeight * 2) + 40;
            // In delta mode, the first marker is tagged "MR" plus its zero index, and the others
            // are tagged "D" plus their one-based number.
            if (MainActivity.markerDeltaState) {
                if (index == 0) {
                    str = "MR" + index;
                } else {
                    str = "D" + (index + 1);
                }
            } else {
                str = "M" + (index + 1);
            }
            canvas.drawText(str, frequencyToX, (valueToY - this.markerHalfHeight) - 10, getMarkerTextPaint());
            String buildMarkerLabel = buildMarkerLabel(markerBean2.getValue(), valueToAmplitude, number);
            // Readout rows are 40 px apart starting at baseline 50, so marker 1 is at 50 and
            // marker 2 at 90.
            float labelY = (number * 40.0f) + 10.0f;

            if (markerBean2.isActivate()) {
                canvas.drawText(buildMarkerLabel, getWidth() - 300.0f, labelY, getTextPaintRed());
            } else {
                canvas.drawText(buildMarkerLabel, getWidth() - 300.0f, labelY, getTextPaintWhite());
            }
            // A second hit area covers the marker's readout row across the right 300 px of the
            // view.
            markerBean2.getActiveBounds().left = getWidth() - 300;
            markerBean2.getActiveBounds().right = getWidth();
            markerBean2.getActiveBounds().top = ((int) labelY) - 30;
            markerBean2.getActiveBounds().bottom = markerBean2.getActiveBounds().top + 40;
            index = number;
        }
    }

    public final void drawMaxHold(Canvas canvas) {
        getMaxPath().reset();
        // Always 1023 points, since the array is fixed at that size.
        int length = this.maxHoldValueArr.length;
        for (int index = 0; index < length; index++) {
            double value = this.maxHoldValueArr[index];

            float valueToX = valueToX(index);
            float valueToY = valueToY((float) value);
            if (index == 0) {
                getMaxPath().moveTo(valueToX, valueToY);

            } else {
                getMaxPath().lineTo(valueToX, valueToY);

            }
        }
        canvas.drawPath(getMaxPath(), getMaxPaint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        // The low byte is the action code. 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
        // Cancel (3) ends the gesture without a click. Other actions change no state here.
        int action = motionEvent.getAction() & 0xff;
        // Each branch below handles a single action value; any action other than the ones listed
        // only returns true.
        if (action != 0) {
            if (action != 1) {
                if (action == 3) {
                    this.touchDown = false;
                }
                if (action == 2) {
                    // A long press on the new-signal list wins over marker handling. It needs more
                    // than 600 ms since down and fires once per gesture.
                    if (this.showNewSignal && this.longPressAllowed && motionEvent.getEventTime() - this.downTime > 600) {
                        this.longPressAllowed = false;
                        this.longPressTriggered = true;
                        triggerUnusualSignalLongPress();

                    } else {
                        MarkerBean2 markerBean2 = this.selectedMarker;
                        if (markerBean2 == null) {

                            return true;
                        }
                        // Hit state 1 means a drag on the marker itself.
                        if (markerBean2.getHitState() == 1) {
                            int deltaX = rawX - this.lastX;
                            int deltaY = rawY - this.lastY;
                            if (!this.dragged) {
                                // Movement must reach 3 px, measured as a truncated Euclidean
                                // distance, before dragging starts. A delta of (2, 2) gives 2.83,
                                // which truncates to 2 and does not drag; a delta of (3, 0) does.
                                // Since lastX only advances while dragging, small moves add up
                                // until they pass the threshold.
                                this.dragged = (((int) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))) >= 3);
                            }
                            if (this.dragged) {
                                // The pixel delta is applied in screen space and converted back,
                                // so the marker moves by the finger's x movement whatever the
                                // span.
                                markerBean2.setValue(xToFrequency(frequencyToX(markerBean2.getValue()) + deltaX));
                                invalidate();
                                this.lastX = rawX;
                                this.lastY = rawY;
                                MarkerMoveListener markerMoveListener = this.markerMoveListener;
                                if (markerMoveListener != null) {
                                    markerMoveListener.onMarkerMove(markerBean2);
                                }

                            }
                        } else if (markerBean2.getHitState() == 2 && this.longPressAllowed && motionEvent.getEventTime() - this.downTime > 600) {
                            // Hit state 2 held for more than 600 ms becomes a long press, reported
                            // once.
                            this.longPressAllowed = false;
                            this.longPressTriggered = true;
                            handleMarkerClick(true);
                        }
                    }
                }
            } else {
                this.touchDown = false;
                // Release counts as a click only if the gesture neither fired a long press nor
                // started a drag.
                if (!this.longPressTriggered && !this.dragged) {
                    handleMarkerClick(false);
                }
            }
        } else {
            // Resets the per-gesture state. The marker hit test uses view-local coordinates, while
            // drag deltas use raw screen coordinates.
            this.touchDown = true;
            this.longPressAllowed = true;
            this.longPressTriggered = false;
            this.dragged = false;
            this.downTime = motionEvent.getDownTime();

            this.downX = (int) motionEvent.getX();
            this.downY = (int) motionEvent.getY();
            this.lastX = rawX;
            this.lastY = rawY;
            this.selectedMarker = findMarkerAt(this.downX, this.downY);
        }
        return true;
    }

    public final void drawNewSignals(Canvas canvas) {
        List<FrequencyPoint> list = this.newSignalPoints;
        if (list == null) {
            return;
        }
        // Points are plotted at their grid index and power.
        for (FrequencyPoint frequencyPoint : list) {
            canvas.drawPoint(valueToX(frequencyPoint.getIndex()), valueToY((float) frequencyPoint.getPower()), getNewSignalPaint());
        }
        // Labels share the right-hand rows used by marker readouts, so they are drawn only when no
        // markers exist.
        if (this.markerList.size() == 0) {

            drawNewSignalLabels(canvas);
        }
    }

    public final void drawNewSignalLabels(Canvas canvas) {
        List<FrequencyPoint> list = this.newSignalPoints;
        if (list == null) {
            return;
        }
        this.newSignalPointBuffer.clear();
        this.newSignalPointBuffer.addAll(list);
        // keepTop keeps 5 points from the buffer.
        ArrayList<FrequencyPoint> keepTop = TopKSelector.instance.keepTop(this.newSignalPointBuffer, 5);
        Iterator<FrequencyPoint> iterator = keepTop.iterator();
        while (iterator.hasNext()) {
            FrequencyPoint next = iterator.next();
            // Frequency and unit are written into the kept point objects, which are the same
            // objects held in newSignalPoints.
            next.setFrequency(getFreq(next.getIndex()));

            next.setUnit(getUnit());
        }
        drawNewSignalList(keepTop, canvas);
    }

    public final void drawNewSignalList(ArrayList<FrequencyPoint> arrayList, Canvas canvas) {
        int index = 0;
        // An empty list zeroes labelBounds, so Rect.contains fails and no long press can fire.
        if ((arrayList.size() == 0 ? 1 : 0) != 0) {
            this.labelBounds.set(0, 0, 0, 0);
            return;
        }
        // Sorting by index lists the labels in ascending grid order.
        if (arrayList.size() > 1) {
            CollectionsKt.sortWith(arrayList, (first, second) -> Integer.compare(first.getIndex(), second.getIndex()));
        }
        int size = arrayList.size();
        int top = 0;
        int bottom = 0;
        while (index < size) {
            int next = index + 1;
            FrequencyPoint frequencyPoint = arrayList.get(index);
            // Same row spacing as marker readouts. With 3 points the baselines are 50, 90 and 130,
            // and the bounds run from top 50 to bottom 170.
            float labelY = (next * 40.0f) + 10.0f;

            canvas.drawText(frequencyPoint.toString(), getWidth() - 300.0f, labelY, getTextPaintRed());
            if (index == 0) {
                top = (int) labelY;
            }
            if (index == arrayList.size() - 1) {
                bottom = (int) (labelY + 40.0f);
            }
            index = next;
        }
        // Touch area covering the listed labels, used for the long press
        this.labelBounds.set(getWidth() - 300, top, getWidth(), bottom);
    }

    public final boolean isOnlyShowDPX() {
        return this.onlyShowDPX;
    }

    public final boolean isShowMaxHold() {
        return this.showMaxHold;
    }

    /**
     * Uses the touch-down point, not the current one, so the finger must have started on the label
     * list.
     */
    public final void triggerUnusualSignalLongPress() {
        UnusualSignalListener unusualSignalListener = this.unusualSignalLongPressListener;
        if (unusualSignalListener == null) {
            return;
        }
        if (this.labelBounds.contains(this.downX, this.downY)) {
            unusualSignalListener.onLongPress();
        }
    }

    /**
     * Tests markers in list order and returns the first with a positive hit state. Markers after
     * it keep their previous hit state and position. The bounds come from the last drawMarkers, so
     * this needs a prior draw.
     */
    public final MarkerBean2 findMarkerAt(int x, int y) {
        int position = 0;
        for (MarkerBean2 markerBean2 : this.markerList) {
            int nextPosition = position + 1;
            markerBean2.setPosition(position);
            int hitTest = markerBean2.hitTest(x, y);
            markerBean2.setHitState(hitTest);
            if (hitTest > 0) {

                return markerBean2;
            }
            position = nextPosition;
        }
        return null;
    }

    /**
     * Positions left of the plot clamp to 0 and positions right of it clamp to pointCount - 1.
     */
    public final int xToIndex(float x) {
        if (x < getLeftSpace()) {

            return 0;
        }
        float width = (getWidth() - getRightSpace());
        if (x > width) {
            return this.pointCount - 1;
        }
        // A zero-width plot returns 0, which avoids dividing by zero.
        float plotWidth = width - getLeftSpace();

        if ((plotWidth == 0.0f ? 1 : 0) != 0) {
            return 0;
        }
        // Rounding mode 4 is HALF_UP. With left space 50, width 1000 and right space 50, x = 275
        // gives 225 * 1022 / 900 = 255.5, which rounds to 256.
        int intValue = new BigDecimal(String.valueOf(((x - getLeftSpace()) * (this.pointCount - 1)) / plotWidth)).setScale(0, 4).intValue();
        return intValue > this.pointCount - 1 ? this.pointCount - 1 : intValue;
    }


    public interface MarkerClickListener {
        void onMarkerClick(MarkerBean2 markerBean2);
    }

    public interface MarkerLongProcessListener {
        void onMarkerLongProcess(MarkerBean2 markerBean2);
    }

    public interface MarkerMoveListener {
        void onMarkerMove(MarkerBean2 markerBean2);
    }

    public interface UnusualSignalListener {
        void onLongPress();
    }
}
