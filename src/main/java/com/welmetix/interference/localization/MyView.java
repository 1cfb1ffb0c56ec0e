/*
 * Draws a compass-style polar plot of signal readings taken at different bearings, with an arrow
 * for the current heading and another for the best bearing found. addPoint maps a reading's level
 * to a distance from the centre, and storePoint keeps up to five samples per bearing, averages
 * them and tracks the strongest as the result point. onDraw recomputes the centre and radius from
 * the view size, stores them in fields that addPoint and setManualPoint read, and creates the
 * paint that every draw helper uses. Auto mode shows the tracked result; manual mode shows a point
 * chosen by setManualPoint.
 */
package com.welmetix.interference.localization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.map.baidu.MarkerRect;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MyView extends View {

	// 是否为自动模式
	public boolean autoMode = true;
	// 画圆圈圈
	public Paint paint;
	// 点的信号强度最大值和最小值
	public float minSignal;
	public float maxSignal;
	// 绘制次数
	public int drawCount = 0;
	// 当前方向
	public int direction;
	// 最后测到的点
	public PointF lastPoint;
	// 点集合
	public Map<Integer, LinkedList<MarkerRect>> pointsMap;
	// 中心点
	public int centerX;
	public int centerY;
	// 圈半径
	public int radius;
	// 时间格式
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	// 定位结果点
	public MarkerRect resultPoint = null;
    //手动模式下的临时节点
    public MarkerRect manualPoint;
    
	public MyView(Context context, AttributeSet attr) {
		super(context, attr);
		reset();
	}

	/**
	 * Clears the samples, result and last point, but keeps autoMode, manualPoint and radius.
	 * Before layout, getWidth() is 0, so the centre stays 0 until onDraw sets it again.
	 */
	public void reset() {
		direction = 0;
		lastPoint = new PointF();
		minSignal = -140.0f;
		maxSignal = 20.0f;
		pointsMap = new Hashtable<Integer, LinkedList<MarkerRect>>();
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		resultPoint = null;
	}

	/**
	 * Uses the centre and radius cached by the last onDraw, so positions match the most recently
	 * drawn layout.
	 */
	public void addPoint(Integer angle, float level) {
		int centerX = this.centerX;
		int centerY = this.centerY;
		int radius = this.radius;
		
		// Linear scale over the 160-unit span from -140 to 20. For example, level -60 gives
		// (80/160) = 0.5, half the radius. Levels outside the span give a rate outside 0..1 and
		// are dropped.
		float rate = (level - minSignal) / (maxSignal - minSignal);
		if (rate > 1 || rate < 0)
			return;
		
		// Turns a bearing into screen angle so that 0 points up. Angle 0 gives 540 % 360 = 180,
		// where sin is 0 and cos is -1, placing the point above the centre (north). Angle 90 gives
		// 90, which places it to the right (east). 3.1416 stands in for pi throughout.
		int rotated = (720 - angle - 180) % 360;
		MarkerRect pt = new MarkerRect();
		float x = centerX + (float)(Math.sin(2 * 3.1416 * rotated / 360) * (radius * rate));
		float y = centerY + (float)(Math.cos(2 * 3.1416 * rotated / 360) * (radius * rate));
		pt.setValues(x, y, level, angle);
		lastPoint.set(x, y);
		storePoint(angle, pt);
	}

	public void storePoint(Integer angle, MarkerRect pt) {
		final int MAX_COUNT = 5;

		//每一方向保留5个值做平均
		if (pointsMap.containsKey(angle)) {
			LinkedList<MarkerRect> list = pointsMap.get(angle);
			// push inserts at the head, so index 0 is always the newest sample.
			list.push(pt);
			// At six entries, the loop removes the one with the largest size value. Strict ">"
			// keeps the earliest such index on ties.
			if (list.size() > MAX_COUNT) {
				float minSingal = list.get(0).size;
				int index = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).size > minSingal) {
						minSingal = list.get(i).size;
						index = i;
					}
				}
				list.remove(index);
			}

			//取平均信号强度
			float singal = 0;
			Iterator<MarkerRect> it = list.iterator();
			while (it.hasNext()) {
				// Averages in linear power, then converts back to decibels. For -50 and -60, the
				// terms are 1e-5 and 1e-6, the mean is 5.5e-6, and 10*log10 of that is about
				// -52.6.
				singal += Math.pow(10, (double)(it.next().size / 10));
			}
			singal /= list.size();
			singal = (float)(10 * Math.log10(singal));
			// pt is also the list head, so the stored sample now carries the averaged level and
			// takes part in later averages.
			pt.setValues(pt.left, pt.top, singal, angle);
		}
		else
		{
			LinkedList<MarkerRect> list = new LinkedList<MarkerRect>();
			list.push(pt);
			// The first sample at a bearing is stored without averaging.
			pointsMap.put(angle, list);
		}

		//更新定位点信息
		if (resultPoint != null)
		{
			// Keeps the strongest level seen so far; the first stored point seeds it.
			if (pt.size > resultPoint.size)
				resultPoint.setValues(pt.left, pt.top, pt.size, angle);
		}
		else
		{
			resultPoint = new MarkerRect();
			resultPoint.setValues(pt.left, pt.top, pt.size, pt.count);
		}
	}

	public void clear() {
		reset();
	}

	public final void drawGrid(int centerX, int centerY, int radius, Canvas cas) {
		// 画四个同心圆
		for (int i = 4; i > 0; --i) {
			// Draws circles at full, three-quarter, half and quarter radius.
			cas.drawCircle(centerX, centerY, radius * i / 4, paint);
		}

		// 每隔30度画一条径线
		for(int i = 0; i < 360; i += 30) {
			cas.drawLine(centerX, centerY, centerX + (float)(radius * Math.sin(2 * 3.1416 * i / 360)), centerY
					+ (float)(radius * Math.cos(2 * 3.1416 * i / 360)), paint);
		}

		// 画360度刻度
		for (int i = 0; i < 360; i += 3) {
			// 120 tick marks, one every 3 degrees, each 10 pixels long inside the rim.
			cas.drawLine(centerX + (float)((radius - 10) * Math.sin(2 * 3.1416 * i / 360)), centerY
					+ (float)((radius - 10) * Math.cos(2 * 3.1416 * i / 360)),
					centerX + (float)((radius) * Math.sin(2 * 3.1416 * i / 360)), centerY
							+ (float)((radius) * Math.cos(2 * 3.1416 * i / 360)),
					paint);
		}

		// 显示方向
		paint.setTextSize(22);
		paint.setTextAlign(Paint.Align.CENTER);

		drawLabel("N", 0, centerX + 3, centerY - radius - 6, cas);
		drawLabel("S", 180, centerX, centerY + radius + 20, cas);
		drawLabel("E", 90, centerX + radius + 20, centerY + 5, cas);
		drawLabel("W", 270, centerX - radius - 20, centerY + 5, cas);
	}

	public final void drawLabel(String text, int angle, int x, int y, Canvas cas) {
		cas.drawText(text, x, y, paint);
	}

	public final void drawDirection(int centerX, int centerY, int radius, Canvas cas) {
		// 画箭头
		int angle = (720 - (direction + 180));
		float angle2 = angle % 360;
		paint.setStrokeWidth(3);
		cas.drawLine(centerX, centerY, centerX
				+ (float)(radius * Math.sin(angle2 * 2.0f * 3.1416 / 360)), centerY
				+ (float)(radius * Math.cos(angle2 * 2.0f * 3.1416 / 360)),
				paint);
		
		// 画箭头的两翼
		int length = radius - 20;
		// The wing bases sit 20 pixels inside the tip, offset by 0.66 degrees. At radius 200, that
		// is about 180*sin(0.66°), roughly 2 pixels to each side of the shaft.
		cas.drawLine(centerX + (float)(Math.sin((float)((angle - 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length),
				centerY + (float)(Math.cos((float)((angle - 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length),
				centerX + (float)(radius * Math.sin(angle2 * 2.0f * 3.1416 / 360)),
				centerY + (float)(radius * Math.cos(angle2 * 2.0f * 3.1416 / 360)),
				paint);
		cas.drawLine(centerX + (float)(Math.sin((float)((angle + 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length),
				centerY + (float)(Math.cos((float)((angle + 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length),
				centerX + (float)(radius * Math.sin(angle2 * 2.0f * 3.1416 / 360)),
				centerY + (float)(radius * Math.cos(angle2 * 2.0f * 3.1416 / 360)),
				paint);
	}

	public boolean getAuto() {
		return autoMode;
	}

	public PointF getLastPoint() {
		return lastPoint;
	}
	
	public MarkerRect getResultPoint() {
		if (autoMode == true)
			return resultPoint;
		else
			return manualPoint;
	}
	
	public final void drawResult(int centerX, int centerY, Canvas cas) {
		MarkerRect pt;
		if (autoMode == true) {
			if (resultPoint == null)
				return;
			pt = resultPoint;
		} else {
			if (manualPoint == null)
				return;
			pt = manualPoint;
		}

		float dx = pt.left;
		float dy = pt.top;
		// The arrow length is the stored point's distance from the centre, and its bearing comes
		// from the point's count field.
		float radius = (float) Math.sqrt((dx - centerX) * (dx - centerX)
				+ (dy - centerY) * (dy - centerY));
		int tmp = 720 - (pt.count + 180);
		float tmp2 = tmp % 360;

		// 画箭头
		paint.setStrokeWidth(3);
		float x = centerX + (float)(radius * Math.sin(tmp2 * 2.0f * 3.1416 / 360));
		float y = centerY + (float)(radius * Math.cos(tmp2 * 2.0f * 3.1416 / 360));
		float length = radius - 20;
		float llx = centerX + (float)(Math.sin((float)((tmp - 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length);
		float lly = centerY + (float)(Math.cos((float)((tmp - 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length);

		float lrx = centerX + (float)(Math.sin((float)((tmp + 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length);
		float lry = centerY + (float)(Math.cos((float)((tmp + 0.66) % 360.0) * 2.0f * 3.1416 / 360) * length);

		paint.setColor(Color.RED);
		cas.drawLine(centerX, centerY, x, y, paint);
		cas.drawLine(llx, lly, x, y, paint);
		cas.drawLine(lrx, lry, x, y, paint);
		// Restores white because the same paint is shared with the later drawing steps.
		paint.setColor(Color.WHITE);
	}

	public final void drawPoints(Canvas cas) {
		Iterator<Integer> it = pointsMap.keySet().iterator();
		while (it.hasNext()) {
			Integer angle = it.next();
			LinkedList<MarkerRect> list = pointsMap.get(angle);
			for (int i = 0; i < list.size(); i++) {
				MarkerRect pt = list.get(i);
				Log.d("MyView", pt.left + "," + pt.top);
				cas.drawPoint(pt.left, pt.top, paint);
			}
		}

		// 画最后一个点
		paint.setColor(Color.RED);
		paint.setStrokeWidth(7);
		// A freshly reset lastPoint is (0,0), so it is skipped until addPoint moves it.
		if (lastPoint.x != 0 && lastPoint.y != 0)
			cas.drawPoint(lastPoint.x, lastPoint.y, paint);
		paint.setColor(Color.WHITE);
	}

	// 根据点到中心的距离按比例换算出信号强度
	public final float signalAt(int centerX, int centerY, int radius,
			PointF pt) {
		float diff = maxSignal - minSignal;
		return minSignal + diff
				* ((float) Math.sqrt((pt.x - centerX)
						* (pt.x - centerX) + (pt.y - centerY)
						* (pt.y - centerY)) / radius);
	}

	@Override
	public void onDraw(Canvas cas) {
		super.onDraw(cas);

		// A new paint is made on each draw, so the paint field is null until the first onDraw.
		paint = new Paint();
		cas.drawColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		drawCount++;

		int width = getWidth();
		int height = getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		// The 40-pixel margin leaves room for the N/S/E/W labels, which sit 20 pixels outside the
		// rim. For a 1080x1920 view, this gives centre (540,960) and radius 500.
		int radius = (int) Math.min(centerY, centerX) - 40;

		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;

		// Draw order matters: the grid goes first, then the red result arrow, the heading arrow
		// and the samples, with the heading text on top.
		drawGrid(centerX, centerY, radius, cas);

		drawResult(centerX, centerY, cas);
		
		drawDirection(centerX, centerY, radius, cas);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5);
		
		drawPoints(cas);
		paint.setStrokeWidth(1);

		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		cas.drawText(direction + "°", centerX + 6, centerY + 5, paint);
	}

	public void setAuto(boolean auto) {
		this.autoMode = auto;
	}

	public void setDirection(int degree) {
		direction = degree;
	}
	
	public void setManualPoint(int angle) {
		// Has effect only in manual mode.
		if (autoMode == true)
			return;
		
		manualPoint = new MarkerRect();
		int centerX = this.centerX;
		int centerY = this.centerY;
		int radius = this.radius;

		int rotated = (720 - angle - 180) % 360;
		MarkerRect pt = new MarkerRect();
		// The manual point sits on the outer rim at the given bearing. Its level is derived from
		// lastPoint's distance, not from this position.
		float x = centerX + (float)(Math.sin(2 * 3.1416 * rotated / 360) * (radius * 1.0f));
		float y = centerY + (float)(Math.cos(2 * 3.1416 * rotated / 360) * (radius * 1.0f));
		manualPoint.setValues(x, y, signalAt(centerX, centerY, radius, lastPoint), angle);
	}

}
