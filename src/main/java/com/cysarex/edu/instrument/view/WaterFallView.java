/*
 * Renders a scrolling waterfall. Each new 1023-point trace becomes one coloured row at the bottom
 * of an off-screen bitmap while older rows move up, with a time axis on the left, a colour bar on
 * the right and marker lines on top. A RenderThread started from surfaceCreated draws a frame
 * whenever SweepFlags reports a sweep or MainActivity.needRefresh is set, calling updateState,
 * then drawContent, then drawLines. setInputData supplies the trace and sets reDraw so the next
 * frame scrolls once. A tap on the left strip opens a time-length dialog; other touches select and
 * drag markers. Most buffers and settings are static, so all instances share them.
 */
package com.cysarex.edu.instrument.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;

import com.cysarex.edu.instrument.others.Miscellaneous;
import app.audio.ArrayPool;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.SweepTimeInputDialog;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.CommonUtil;
import app.measure.SweepFlags;
import com.cysarex.edu.instrument.fragment.BottomFragment;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The plot sits inside fixed margins of 44 px left, 10 right and 20 top and bottom; the waterfall
 * bitmap fills exactly that area, and each row is split into 1023 columns.
 */
public class WaterFallView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * When true, updateState sets timeLength to sampleTime * 25 on every frame; when false, the
	 * value entered in the dialog is kept.
	 */
	public static boolean autoTimeLength = true;
	/**
	 * These fields are static, so constructing another view replaces the holder and render thread
	 * that the surface callbacks use.
	 */
	public static SurfaceHolder surfaceHolder;
	public static Bitmap cb = Bitmap.createBitmap(1023, 1023, Bitmap.Config.ARGB_8888);
	// 渲染线程
	public static RenderThread renderThread;

	/**
	 * Length of the time axis in the unit held by currentUnit; toSeconds turns the pair into the
	 * number printed on the axis.
	 */
	public static float timeLength;
	/**
	 * Raw value string from the last code-120 message; updateState parses it when a refresh is
	 * pending.
	 */
	public static String strBuffer;
	public String editValue;// 编辑框数据
	public static final DecimalFormat g_DecimalFormat = new DecimalFormat("0.0");
	public static boolean run = true;

	/**
	 * Fixed at 1023 entries to match the 1023 columns per row; setInputData copies into inputData,
	 * which scrollBitmap reads.
	 */
	public static double[] mr = new double[1023];
	public static double[] inputData = new double[1023];
	public static double[] fzero = new double[1023];
	/**
	 * Last trace accepted by setDataQueue; a new trace equal to it in every point is rejected.
	 */
	public static double[] lastData = new double[1023];
	/**
	 * Capacity of dataQueue; once it is reached, setDataQueue drops and recycles the oldest trace.
	 */
	public static int queueSize = 20;
	public static Vector<double[]> dataQueue;
	public static int frameCount = 0;
	public Paint unitPaint;
	public Paint valueTextPaint;
	public Paint colorPaint;
	public Paint fillPaint;
	public Paint backgroundPaint;
	public Paint axisPaint;
	public Paint labelPaint;
	public Paint whitePaint;
	public Paint redPaint;

	public Paint bitmapPaint;
	public Paint thinPaint;// 细线画笔
	public Bitmap waterfallBitmap;
	public Canvas bitmapCanvas;

	public String currentUnit;

	public ParameterBean parameterBean;
	public static String sizeBuffer;

	public long startTimestamp;
	/**
	 * Reference level read in updateState; the colour scale spans maxValue - 100 up to maxValue.
	 */
	public double maxValue;

	public static double sampleTime;

	public WaterFallView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initPaints also creates a new dataQueue, so every construction empties the shared queue.
		initPaints();

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		// The thread is only created here; surfaceCreated starts it.
		renderThread = new RenderThread(surfaceHolder);

	}

	public final void initPaints()
	{

		dataQueue = new Vector<double[]>(queueSize);
		unitPaint = new Paint();
		unitPaint.setStyle(Paint.Style.FILL);
		unitPaint.setStrokeWidth(2);
		unitPaint.setAntiAlias(true);
		unitPaint.setColor(Color.WHITE);

		valueTextPaint = new Paint();//显示值画笔
		valueTextPaint.setStyle(Paint.Style.FILL);
		valueTextPaint.setStrokeWidth(1);
		valueTextPaint.setAntiAlias(true);
		valueTextPaint.setColor(Color.GREEN);
		valueTextPaint.setTextSize(14);

		colorPaint = new Paint();
		colorPaint.setStyle(Paint.Style.FILL);
		colorPaint.setAntiAlias(true);
		colorPaint.setStrokeWidth(4);

		fillPaint = new Paint();// 矩形画笔
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(false);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);

		axisPaint = new Paint();//坐标轴画笔
		axisPaint.setColor(Color.BLACK);
		axisPaint.setStrokeWidth(2);
		axisPaint.setTextSize(16);


		labelPaint = new Paint();//刻度文字画笔
		labelPaint.setColor(Color.WHITE);
		labelPaint.setStrokeWidth(6);
		labelPaint.setTextSize(12);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStrokeWidth(2);

		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2);

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		thinPaint = new Paint();
		thinPaint.setColor(Color.WHITE);
		thinPaint.setStrokeWidth(1);
	}

	// 设置采样时间
	public void setSampleTime(double _time) {

		if (WaterFallView.sampleTime != _time) {
			WaterFallView.sampleTime = _time;
		}
	}


	public void setInputData(double[] _time) {

		// The values are copied into the static inputData, so the caller may reuse its array; it
		// must hold at most 1023 values, or arraycopy throws.
		reDraw = true;
		System.arraycopy(_time, 0, inputData, 0, _time.length);
	}

	public int measuredWidth;
	public int measuredHeight;
	public final int marginTop = 20;
	public final int marginBottom = 20;
	public final int marginLeft = 44;
	public final int marginRight = 10;

	/**
	 * Width of one of the 1023 columns, set in onMeasure; pixelRatio is also set there and used by
	 * drawLines.
	 */
	public float columnWidth;
	public float pixelRatio;

	// 按单位换算时间长度
	public static double toSeconds(String value, String unit) {
		// Throws NumberFormatException for non-numeric text, and a null unit makes the switch
		// throw NullPointerException; drawAxes passes String.valueOf of the float timeLength, for
		// example "0.05".
		double v = Double.parseDouble(value);
		switch (unit) {
			case "ns":
				v *= 1e9;
				break;
			case "μs":
				v *= 1e6;
				break;
			// Each case applies only its own factor: "ns" multiplies by 1e9, "μs" by 1e6,
			// "ms" by 1e3. Any other unit
			// returns the parsed value unchanged.
			case "ms":
				v *= 1e3;
				break;
			default:
				break;
		}
		return v;
	}

	/**
	 * Rounds to one decimal, so 12.34 becomes "12.3"; used for the time-axis tick labels.
	 */
	public static String formatValue(double value) {
		return g_DecimalFormat.format(value);
	}

	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Code 120 carries a length typed by the user: auto mode is switched off and the
			// strings are stored. needRefresh is raised only when the value differs, and
			// updateState then parses strBuffer and rebuilds the bitmap.
			if (msg.what == 120)
			{
				 WaterFallView.autoTimeLength = false;
				Bundle bundle = msg.getData();
				strBuffer = bundle.getString("value");
				sizeBuffer = bundle.getString("size");

				if (WaterFallView.timeLength != Float.parseFloat(strBuffer)) {
					MainActivity.needRefresh = true;
				}
			}
		if(msg.what ==121)
		{
			// Code 121 applies the automatic length sampleTime * 25 at once. When that differs
			// from the current length, the queue is cleared and a refresh is requested, so the
			// next frame starts from a blank bitmap.
			WaterFallView.autoTimeLength = true;
			// TimeLength 变化时刷新视图
			if(sampleTime*25 !=WaterFallView.timeLength)
			{
				MainActivity.needRefresh = true;
				dataQueue.removeAllElements();
			}
			WaterFallView.setTime_Length(sampleTime*25);
			currentUnit =CommonUtil.getTimeUnit(MainActivity.getContext(), sampleTime*25);
			setCurrent_Time_LengthSize(currentUnit);
		}
		}
	}

	public static boolean getTL_AUTO() {
		return autoTimeLength;
	}

	public static float getTime_Length() {
		return timeLength;
	}

	public String getCurrent_Time_LengthSize() {
		return currentUnit;
	}

	public static void setTL_AUTO(boolean b) {
		autoTimeLength = b;
	}

	public static void setTime_Length(double _timelength) {
		timeLength = (float) _timelength;
	}

	/**
	 * Selects the first marker whose point x lies within 40 px left or 50 px right of the touch x,
	 * compared directly with the marker's stored point. It returns false straight away when
	 * MarkerUtil.isActive reports the list as inactive.
	 */
	public final boolean selectLineAt(float him) {
		boolean isSelect = false;
		List<MarkerBean> modeLines = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
		if (!MarkerUtil.isActive(modeLines))
			return isSelect;

		for (int i = 0; i < modeLines.size(); i++) {
			MarkerBean markBean = modeLines.get(i);
			if ((markBean.getPoint().x-40.f  <= him && him <= markBean
					.getPoint().x+50f)
					&& !isSelect) {
				// Markers are deselected through MarkerUtil before the hit one is activated. The
				// !isSelect test stops later markers in range from taking over, so the first in
				// list order wins.
				MarkerUtil.disSelectMarkers(modeLines);
				( MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i))
						.setActive(true);
				isSelect = true;

			}
		}

		return isSelect;
	}

	public void setParameterBean(ParameterBean parameterBean) {
		this.parameterBean = parameterBean;

	}

	/**
	 * Written by the data setters and cleared by the render thread in drawContent; volatile makes
	 * each write visible across the threads.
	 */
	public volatile boolean reDraw = false;

	public final void drawContent(Canvas canvas) {

			// 初始化坐标系及其画笔
			drawAxes(canvas);

			// Allocated lazily at the plot-area size, for example 1023 x 400 for a 1077 x 440
			// view. updateState nulls it on refresh, so it is rebuilt blank at the current
			// measured size.
			if (waterfallBitmap == null) {
				waterfallBitmap = Bitmap.createBitmap(measuredWidth - marginLeft - marginRight, measuredHeight - marginTop - marginBottom, Bitmap.Config.ARGB_8888);
				bitmapCanvas = new Canvas(waterfallBitmap);
			}

			// reDraw is cleared before scrolling, so data set several times between frames yields
			// a single row built from the latest inputData.
			if (reDraw) {
				reDraw = false;
				scrollBitmap();
			}

		canvas.drawBitmap(waterfallBitmap, marginLeft, marginTop, null);
	}


	/**
	 * Produces an offscreen snapshot without marker lines. Because drawContent consumes a pending
	 * reDraw, calling this scrolls the shared waterfall bitmap, and the next on-screen frame will
	 * not add that row again.
	 */
	public Bitmap getBitmap() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawContent(canvas);
		return result;
	}

	/**
	 * Draws the axis frame, tick labels, unit text and colour bar, and sets gridSpacing and
	 * rowHeight; it must run before scrollBitmap in each frame, as drawContent ensures.
	 */
	public final void drawAxes(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		// Five intervals over the height minus 40: a 440 px canvas gives gridSpacing 80 and
		// rowHeight 16, so each new trace moves the waterfall up 16 px.
		gridSpacing=(canvas.getHeight() - 40)/5f;
		double timeLengthValue=toSeconds(String.valueOf(WaterFallView.getTime_Length()),getCurrent_Time_LengthSize());
		if(parameterBean==null) {
			parameterBean=MainActivity.getCurrentSpectrum();
		}
		// With no positive time length, everything after the grey fill is skipped and rowHeight
		// keeps its previous value.
		if(timeLengthValue<= 0) {return;}
		rowHeight=gridSpacing/5f;
		// A floor of one pixel keeps very short canvases scrolling.
		if(rowHeight<1) {rowHeight=1;}
		canvas.drawLine(35, 18, canvas.getWidth(), 18, axisPaint);
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(35, 18+i* gridSpacing, 40, 18+i* gridSpacing, axisPaint);
			// Tick i shows (5 - i) / 5 of the length: with a length of 50, y 18 reads 50.0, y 98
			// reads 40.0, and the bottom line at height - 20 gets 0.0 from the next drawText.
			canvas.drawText(formatValue(((timeLengthValue/5)*(5-i))), 5, 23+i* gridSpacing, labelPaint);
		}
		canvas.drawLine(35, canvas.getHeight()- 20, canvas.getWidth() - 10, canvas.getHeight()- 20, axisPaint);
		canvas.drawText(formatValue(timeLengthValue*0), 5,15+ gridSpacing *5, labelPaint);
		unitPaint.setTextAlign(Paint.Align.LEFT);
		if (!WaterFallView.getTL_AUTO()) {
			canvas.drawText("Unit：" + getCurrent_Time_LengthSize(), 8, leftAnchor.y+35, unitPaint);
		} else {
			canvas.drawText("Unit：" + getCurrent_Time_LengthSize(), 8, leftAnchor.y+35, unitPaint);
		}
		// These changes persist on the shared paints, so from the second frame onward the tick
		// lines use width 3 and the left unit label uses size 15.
		axisPaint.setStrokeWidth(3);
		canvas.drawLine(40,18, 40, canvas.getHeight()- 20, axisPaint);
		canvas.drawLine(canvas.getWidth()-11,18, canvas.getWidth()-11, canvas.getHeight()- 20, axisPaint);
		unitPaint.setTextSize(15);
		unitPaint.setTextAlign(Paint.Align.RIGHT);
		// The label values come from updateState; right alignment ends the text at the canvas
		// edge.
		canvas.drawText(CommonUtil.dataFormat(topLabelValue,"0.0")+topLabelUnit,canvas.getWidth(),15,unitPaint);
		canvas.drawText(CommonUtil.dataFormat(bottomLabelValue,"0.0")+bottomLabelUnit,canvas.getWidth(),rightAnchor.y+35, unitPaint);
		// Pixel row i of the bar gets level maxValue - 100 + 100 * i / hhh in integer steps. For
		// example, hhh 400 and maxValue 0 give row 200 level -50, drawn as rgb(127, 255, 0).
		int hhh=canvas.getHeight()-41;
		// 右侧色标
		for(int i=0;i<hhh;i++){
			int h=100*i/hhh;
			colorPaint.setColor(colorFor(h+(int)(maxValue-100),(int)maxValue));
			canvas.drawLine(canvas.getWidth()-10, canvas.getHeight() - 20 - i, canvas.getWidth(), canvas.getHeight() - 20 - i, colorPaint);
		}

	}

	public int scrollDistance=0;
	public float gridSpacing;
	public float rowHeight = 1.0f;
	/**
	 * Widths of the six colour bands walked by colorFor; they sum to 100, the span from maxValue -
	 * 100 to maxValue.
	 */
	public final double[] bandwidths = {
			10,
			15,
			15,
			20,
			20,
			20,
	};

	public void drawLines(Canvas canvas, List<MarkerBean> lines) {
		for (int i = 0; i < lines.size(); i++) {
			MarkerBean point = lines.get(i);
			MarkerBean templine ;
			// While not dragging, each marker is looked up again in canvasView, by time in zero
			// span and by frequency otherwise, using the down-time lookups during a pinch.
			if (!MainActivity.canvasView.dragging) {//非拖动
				if (MainActivity.canvasView.pinching) {//缩放过程中
					if (MainActivity.getIsZeroSpan()) {
						templine = MainActivity.canvasView.markerAtDownTime(point.getMarkerTime());
					} else {
						templine = MainActivity.canvasView.markerAtDownFrequency(point.getFrequency());
					}
				} else {
					if (MainActivity.getIsZeroSpan()) {
						templine = MainActivity.canvasView.markerAtTime(point.getMarkerTime());
					} else {
						templine = MainActivity.canvasView.markerAtFrequency(point.getFrequency());
					}
				}
				// Outside a pinch, the resolved time or frequency, ref value and point are written
				// back into the marker list.
				if(!MainActivity.canvasView.pinching) {
					if(MainActivity.getIsZeroSpan()) {
						lines.get(i).setMarkerTime(templine.getMarkerTime());
					}else{
						lines.get(i).setFrequency(templine.getFrequency());
					}
					lines.get(i).setRefValue(templine.getRefValue());
					lines.get(i).setPoint(templine.getPoint());
				}

				PointF pf = templine.getPoint();
				pf.set(pf.x, templine.getPoint().y-32);
				// pixelRatio maps an x measured across the width minus the right margin into the
				// plot area, and plotOriginX then shifts it past the left margin. For width 1078
				// the ratio is 1024 / 1068, so x 534 lands at 512 + 44 = 556.
				float hiix = pf.x*pixelRatio+plotOriginX;
				if (point.isActive()) {
					canvas.drawLine(hiix, 20, hiix, canvas.getHeight()-20, redPaint);
				}else{
					canvas.drawLine(hiix, 20, hiix, canvas.getHeight()-20, whitePaint);
				}
			}else{
				// While dragging, the index is the marker's fraction of the sweep time, or of the
				// span above the start frequency, times the trace length, rounded and clamped. For
				// example, start 1000, span 100 and frequency 1050 with 1023 points give 511.5 +
				// 0.5, which is index 512.
				double hiix=0;
				int hii=0;
				if(MainActivity.getIsZeroSpan()){
					hiix=point.getMarkerTime()/MainActivity.getCurrentSpectrum().getSweepTime();
					hii = MainActivity.getCurrentSpectrum().getData().length;
				}else {
					hiix=(point.getFrequency()-MainActivity.getCurrentSpectrum().getStartFrequency())/MainActivity.getCurrentSpectrum().getSpan();
					hii = MainActivity.getCurrentSpectrum().getData().length;
				}
				hii = (int) (hiix*hii + 0.5);
				if (hii < 0) {
					hii = 0;
				} else if (hii >= MainActivity.getCurrentSpectrum().getData().length) {
					hii = MainActivity.getCurrentSpectrum().getData().length - 1;
				}
				// columnWidth * index + marginLeft puts the line at the left edge of that column.
				float hhh=columnWidth *hii + marginLeft;
				if (point.isActive()) {
					canvas.drawLine(hhh, 20, hhh, canvas.getHeight()-20, redPaint);
				}else{
					canvas.drawLine(hhh, 20, hhh, canvas.getHeight()-20, whitePaint);
				}
			}

		}
	}

	// 上移已有图像，在底部绘制新的一行
	public final void scrollBitmap(){
		// The bitmap is drawn onto its own canvas shifted up by rowHeight, moving the rows up and
		// dropping the top one. The bottom rowHeight pixels keep old content until the loop
		// overpaints them.
		int w0=waterfallBitmap.getWidth();
		int h0=waterfallBitmap.getHeight();

		bitmapCanvas.save();
		bitmapCanvas.translate(0, -rowHeight);
		bitmapCanvas.drawBitmap(waterfallBitmap, 0,0, null);
		bitmapCanvas.restore();

		int top=(int) (h0-rowHeight);
		for(int i=0;i<1023;i++){
			float start=i*columnWidth;
			// sampleData truncates each sample to an int, which is then clamped into [maxValue -
			// 100, maxValue]. With maxValue 0, a sample of -130 is drawn as -100, which is rgb(0,
			// 0, 50).
			double j=sampleData(i, inputData, 1023);
			clamp3=j;
			if(j>maxValue){
				clamp3=maxValue;
			}else if(j<maxValue-100){
				clamp3=maxValue-100;
			}

			int cl=colorFor(clamp3, (int) maxValue);
			fillPaint.setColor(cl);
			bitmapCanvas.drawRect(start,top, start+columnWidth, top+rowHeight, fillPaint);
		}

	}

	/**
	 * Walks six consecutive bands from hg - 100: blue brightening from 50 to 255, green rising at
	 * full blue, blue fading, red rising, green fading, then red dimming toward 105. Band ends are
	 * inclusive, so an earlier band wins a shared boundary, and any value outside the 100-unit
	 * range gives white. For hg 0, d -85 is 5 units into the second band, giving rgb(0, 85, 255).
	 */
	public final int colorFor(double d, int hg) {
		double LimitDown=0;
		double hh=LimitDown+hg-100;

		double h0=hh;
		if (d>=h0&&d<=(h0+bandwidths[0])) {
			int blue=(int)((d-h0)/bandwidths[0] *205)+50;
			return Color.rgb(0, 0, blue);
		}
		h0=h0+bandwidths[0];
		if (d>=h0&&d<=(h0+bandwidths[1])) {
			int green=(int)((d-h0)/bandwidths[1] *255);
			return Color.rgb(0, green, 255);
		}
		h0=h0+bandwidths[1];
		if (d>=h0&&d<=(h0+bandwidths[2])) {
			int blue=255-(int)((d-h0)/ bandwidths[2] *255);
			return Color.rgb(0, 255, blue);
		}
		h0=h0+bandwidths[2];
		if (d>=h0&&d<=(h0+bandwidths[3])) {
			int red=(int)((d-h0)/bandwidths[3] *255);
			return Color.rgb(red, 255, 0);
		}
		h0=h0+bandwidths[3];
		if (d>=h0&&d<=(h0+ bandwidths[4])) {
			int green=255-(int)((d-h0)/ bandwidths[4] *255);
			return Color.rgb(255, green, 0);
		}
		h0=h0+bandwidths[4];
		if (d>=h0&&d<=(h0+ bandwidths[5])) {
			int red=255-(int)((d-h0)/ bandwidths[5] *150);
			return Color.rgb(red, 0, 0);
		}
		return Color.rgb(255, 255, 255);
	}

	/**
	 * Picks the source sample for output slot index by proportion, truncating toward zero, so data
	 * of length 2046 with slotCount = 1023 maps index 10 to 20. The index is clamped to the array,
	 * and the sample is cast to int, so fractions are dropped.
	 */
	public final int sampleData(int index, double[] data, int slotCount) {
		int length= data.length;
		int indexs=(int)(length/(double)slotCount*index);
		if(indexs<0){
			indexs=0;
		}
		if(indexs>data.length-1){
			indexs=data.length-1;
		}
		return (int) data[indexs];
	}

	/**
	 * The column is (x - 44) / columnWidth + 1, truncated and capped at 1022, so columnWidth 1 and
	 * x 144 give 101. In zero span only the time (column * sweep time / trace length) is set.
	 * Otherwise only the frequency (column * span / trace length + start) is set, clamped to start
	 * and stop. With no spectrum, the MarkerBean is returned unfilled.
	 */
	public final MarkerBean buildLineAt(float x) {
		MarkerBean element = new MarkerBean();
		if (MainActivity.getCurrentSpectrum() != null) {
			int hx = (int)((x - marginLeft) / columnWidth+1);
			if (hx >= 1023)
			{
				hx =1022;
			}
			if (MainActivity.getIsZeroSpan()) {
				element.setMarkerTime(hx * MainActivity.getCurrentSpectrum().getSweepTime() / MainActivity.getCurrentSpectrum().getData().length);
			} else {
				double frequency = hx * MainActivity.getCurrentSpectrum().getSpan() / MainActivity.getCurrentSpectrum().getData().length + MainActivity.getCurrentSpectrum().getStartFrequency();
				if (frequency < MainActivity.getCurrentSpectrum().getStartFrequency()) {
					frequency = MainActivity.getCurrentSpectrum().getStartFrequency();
				}
				if (frequency > MainActivity.getCurrentSpectrum().getStopFrequency()) {
					frequency = MainActivity.getCurrentSpectrum().getStopFrequency();
				}
				element.setFrequency(frequency);
			}
		}
		return element;

	}



	/**
	 * Each active marker takes the point, frequency or time, and ref value of the marker
	 * buildLineAt makes from x. Since buildLineAt sets only the time or the frequency, the point
	 * and ref value are whatever a new MarkerBean holds.
	 */
	public final void moveSelectedLines(float x) {
		List<MarkerBean> modeLines=MainActivity.getCurrentSpectrum().getCurrentMarkerList();
		for (int i = 0; i <modeLines.size(); i++) {
			if (modeLines.get(i).isActive()) {
				MarkerBean newMarker = buildLineAt(x);
				(MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i))
						.setPoint(newMarker.getPoint());
				(MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i))
						.setFrequency(newMarker.getFrequency());
				if (MainActivity.getIsZeroSpan()) {
					(MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i)).setMarkerTime(newMarker.getMarkerTime());
				} else {
					(MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i)).setFrequency(newMarker.getFrequency());
				}
					(MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(i)).setRefValue(newMarker.getRefValue());

			}
		}
	}


	public int leftOffset = 0;
	public int rightOffset = 0;
	/**
	 * The anchors sit 40 px above the bottom, and drawAxes draws text 35 px below their y, which
	 * is 5 px from the bottom edge.
	 */
	public int anchorOffset = 40;
	public Point cursorStart = new Point(0, 0);
	public Point cursorEnd = new Point(0, 0);
	public float plotHeight = 0;
	public int counter = 0;

	public Point leftAnchor;
	public Point rightAnchor;
	public float plotOriginX;

	public float plotWidth = 0;
	public String bottomLabelUnit;
	public double bottomLabelValue;
	public String topLabelUnit;
	public double topLabelValue;

	/**
	 * surfaceCreated wraps this object in a new Thread each time. That lets the same object run
	 * again after running was cleared, since Thread.start may be called only once per Thread.
	 */
	public class RenderThread extends Thread implements Runnable {
		public SurfaceHolder sh;
		public volatile boolean running;

		public RenderThread(SurfaceHolder sh) {
			this.sh = sh;
			running = true;
		}

		@Override
		public void run() {
			startTimestamp = System.currentTimeMillis();

			// The loop never sleeps; with neither a sweep nor a refresh pending, it goes straight
			// back to the check.
			while (running) {

				SweepFlags flags = SweepFlags.instance;
				if (!flags.getRunning() && !MainActivity.needRefresh) {
					continue;
				}
				// The sweep flag is consumed here, so each flagged sweep yields one frame, and a
				// sweep flagged during this frame triggers the next one.
				flags.setRunning(false);
				List<MarkerBean> lines = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
				Canvas c = null;
				try {
					// updateState runs first, so the time length, bitmap reset and colour scale
					// are settled before drawContent uses them.
					updateState();

					c = sh.lockCanvas();

					drawContent(c);
					if (MarkerUtil.isActive(lines)) {
						drawLines(c, lines);
					}

				} catch (Exception e) {
					// An exception in a frame is printed and the loop goes on; the finally still
					// posts a canvas that was locked.
					e.printStackTrace();

				} finally {
					if (c != null) {
						sh.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	public final void updateState() {

		if (MainActivity.needRefresh) {

			// Recycling and nulling the bitmap makes drawContent rebuild it blank at the current
			// size, discarding all drawn rows.
			if (waterfallBitmap != null) {
				waterfallBitmap.recycle();
				waterfallBitmap = null;
			}
			if (strBuffer != null) {
				// A manual length from the dialog is applied here on the render thread, together
				// with its derived unit.
				setTime_Length(timeLength = Float.parseFloat(strBuffer));
				setCurrent_Time_LengthSize(currentUnit=CommonUtil.getTimeUnit(MainActivity.getContext(),
						timeLength));
			}
			cb = Bitmap.createBitmap(1023, 1023, Bitmap.Config.ARGB_8888);
			MainActivity.needRefresh = false;
		}
		// The anchors are created once from the measured size; onMeasure moves them afterwards.
		if (leftAnchor == null) {
			leftAnchor = new Point(leftOffset,
					measuredHeight - anchorOffset);
		}
		if (rightAnchor == null) {
			rightAnchor = new Point(measuredWidth - rightOffset,
					measuredHeight - anchorOffset);
		}


		// Auto mode ties the axis to 25 sample times, so sampleTime 0.002 gives 0.05; manual mode
		// keeps timeLength and only re-derives its unit.
		if (WaterFallView.getTL_AUTO()) {
			setTime_Length(sampleTime * 25);
			setCurrent_Time_LengthSize(currentUnit=CommonUtil.getTimeUnit(MainActivity.getContext(),
					sampleTime * 25));


		} else {
			setTime_Length(timeLength);
			setCurrent_Time_LengthSize(currentUnit=CommonUtil.getTimeUnit(MainActivity.getContext(),
					timeLength));

		}

        // These sizes follow the live view size on every frame.
        plotWidth = getWidth() - marginRight;
        plotHeight = getHeight() - 42;

        plotInnerWidth = plotWidth - marginLeft;

		// 色标上下限标签
		Map<String, String>  maxmap=Miscellaneous.getPowerValue(maxValue = MainActivity.getCurrentSpectrum().getRefLevel(), BottomFragment.displayMode, MainActivity.getCurrentSpectrum().getUnits());
		// Both colour-bar labels are offset by BottomFragment.referenceLevelOffsetValue. The bottom one is 100
		// units below the reference level, which matches the range colorFor covers.
		topLabelValue=Double.parseDouble(maxmap.get("value"))+BottomFragment.referenceLevelOffsetValue;
		// getPowerValue returns strings under "value" and "unit"; the value is parsed so the
		// offset can be added.
		topLabelUnit=maxmap.get("unit");
		Map<String, String>  minmap=Miscellaneous.getPowerValue(maxValue - 100, BottomFragment.displayMode, MainActivity.getCurrentSpectrum().getUnits());
		bottomLabelValue=Double.parseDouble(minmap.get("value"))+BottomFragment.referenceLevelOffsetValue;
				bottomLabelUnit=minmap.get("unit");

	}

	public int touchStatus = 0;
	public float plotInnerWidth;

	/**
	 * Takes ownership of data: the array is either kept as a queue element and as lastData, or
	 * returned to ArrayPool when rejected. An evicted head is returned to the pool too.
	 */
	public void setDataQueue(double[] data) {
		try {
			if (dataQueue != null) {
				boolean isAdd = true;//数据有效
				// Eviction happens before the new trace is checked, so at capacity the oldest
				// trace is dropped even if the new one is then rejected.
				if (dataQueue.size() >= queueSize) {
					double[] head = dataQueue.elementAt(0);
					dataQueue.removeElementAt(0);
					ArrayPool.recycleDoubleArray(head);
				}
				double[] dd = data;
				// A single exact zero anywhere rejects and recycles the whole trace.
				for (double t : dd) {
					if (t == 0) {
						ArrayPool.recycleDoubleArray(data);
						isAdd = false;
						break;
					}

				}
				// This branch returns after queuing. Otherwise the next block would compare dd
				// with itself as lastData, find every point equal and recycle the array just
				// queued.
				if (isAdd&& dataQueue.size() == 0) {//首个数据
					int length = 0;
					for (int i = 0; i < dd.length; i++) {
						if (lastData[i] == dd[i]) {
							length++;
						}
					}
					if (length == dd.length) {// 全部相同
						ArrayPool.recycleDoubleArray(data);
						isAdd = false;
					} else {// 缓存该数据
						dataQueue.addElement(dd);
						lastData = dd;
						reDraw = true;
						return;
					}
				}
				if (isAdd&& dataQueue.size() > 0) {//非首个数据
					int length = 0;
					for (int i = 0; i <dd.length; i++) {//处理相同点
						if (lastData[i] ==dd[i]) {//相同点个数
							length++;
						}
					}
					if (length ==dd.length) {//全部相同
						ArrayPool.recycleDoubleArray(data);
						isAdd = false;

					} else {//缓存该数据
						dataQueue.addElement(dd);
						lastData = dd;
						reDraw = true;

					}
				}
			}
		} catch (Exception e) {
			// An exception, such as a trace longer than lastData, is printed, and that trace is
			// neither queued nor recycled.
			e.printStackTrace();
		}
	}
	public double clamp3;
	public boolean reSet = true;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		reSet = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// running is set back to true because surfaceDestroyed clears it and the same RenderThread
		// object is reused.
		renderThread.running = true;
		new Thread(renderThread).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		renderThread.running = false;

		// Leaving the surface also switches the time axis to manual mode.
		autoTimeLength = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// 1023 columns share the plot width, so measuredWidth 1077 gives (1077 - 54) / 1023 = 1.0
		// px.
		columnWidth= (measuredWidth - marginLeft - marginRight) / 1023f;

		pixelRatio = (float) (measuredWidth - marginRight - marginLeft) / (measuredWidth - marginRight);
		plotOriginX = (float) marginLeft;

		if (leftAnchor != null) {
			leftAnchor.set(leftOffset, measuredHeight
					- anchorOffset);

		}
		if (rightAnchor != null) {
			rightAnchor.set(measuredWidth - rightOffset,
					measuredHeight - anchorOffset);

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// 点击左侧刻度区域修改 TimeLength
				try {


					// A tap left of x 40, on the time labels, opens the dialog with the current
					// length converted by CommonUtil.changeTime. The dialog is given
					// messageHandler, whose handleMessage acts on codes 120 and 121.
					if (event.getX() < 40) {


						Dialog sTimeDialog;
						double value;
						editValue = CommonUtil.changeTime(
								String.valueOf(WaterFallView.getTime_Length()),
								getCurrent_Time_LengthSize());
						value = Double.valueOf(editValue);

						sTimeDialog = new SweepTimeInputDialog(getContext(),
								messageHandler,
								getContext().getString(R.string.TimeLength),
								value, getCurrent_Time_LengthSize());
						sTimeDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_TOAST);

						sTimeDialog.show();
					} else {

						// Elsewhere, a down near a marker sets touchStatus 3, the only state in
						// which ACTION_MOVE drags markers; ACTION_UP resets it to 0.
						if (selectLineAt(event.getX())) {

							touchStatus = 3;

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			case MotionEvent.ACTION_UP:

				touchStatus = 0;
				return true;
			case MotionEvent.ACTION_MOVE:

				if (touchStatus == 3) {
					moveSelectedLines(event.getX());
				}

				return true;

		}

		// Every event is consumed, whatever its action.
		return true;
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
	 * view.
	 */
	public final Handler messageHandler = new MessageHandler();

	public void setCurrent_Time_LengthSize(String _unit) {
		this.currentUnit = _unit;
	}

}
