/*
 * Draws a vertical power bar at the right edge with a four-mark scale. The bar height maps
 * MapViewActivity.currentAmplitude linearly from -100 dBm (empty) to +20 dBm (full height). Its
 * fill is red, red-green or red-green-yellow depending on how full it is. onMeasure stores the
 * size that onDraw and drawScale lay out against, and refresh() asks for a redraw.
 */
package com.welmetix.interference.localization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class ChannelPowerView extends View {
	public int width;
	public int height;
	public Paint axisPaint;
	public Paint gradientPaint = null;
	public Context context;
	// 渐变色
	public static final int[] colors = { Color.RED, Color.GREEN, Color.YELLOW };

	public ChannelPowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Result is truncated, e.g. 10 dp at density 1.5 gives 15 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics dms = context.getResources().getDisplayMetrics();
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dms);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both modes take the offered spec size, so the view fills whatever its parent offers;
		// dpToPx(0) subtracts nothing.
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int width;
		int height;

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else {
			width = widthSpecSize;
		}

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else {
			height = heightSpecSize - dpToPx(0);
		}
		// Stored for onDraw and drawScale, which place everything relative to the right and bottom
		// edges.
		this.width = width;
		this.height = height;
		Log.e("wing", width + "\n" + height);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 创建画笔
		Paint p = new Paint();
		// A grey rounded rectangle shifted 3 px down, with a black one drawn over it, forms the 20
		// px wide track from width-70 to width-50.
		float startY = 0f;
		p.setAntiAlias(true);
		p.setColor(Color.rgb(71, 76, 80));
		RectF rectF1 = new RectF(this.width - 70, startY + 3, this.width - 50,
				this.height);
		canvas.drawRoundRect(rectF1, 10, 10, p);

		p.setColor(Color.BLACK); // 设置颜色为黑色
		startY = 0f;
		RectF rectF2 = new RectF(this.width - 70, startY, this.width - 50,
				this.height - 5);
		canvas.drawRoundRect(rectF2, 10, 10, p);
		// 绘制指示图
		// 按比例（(db+100)/120）绘制高度
		float rectHeight = (float) ((MapViewActivity.currentAmplitude + 100.0) * (this.height / 120.0));

		// Up to one third full (-60 dBm or less) uses a single colour. Exactly empty is drawn
		// transparent so no sliver shows.
		if(rectHeight / this.height <= 1f/3){
			// 清除之前设置的渐变，单色才会生效
			gradientPaint.setShader(null);
			if(rectHeight / this.height == 0){
				gradientPaint.setColor(Color.TRANSPARENT);				
			}else{
				gradientPaint.setColor(colors[0]);//设置渐变色为单色
			}
		}else{
			int[] gradientColor;
			// Up to two thirds (-20 dBm or less) uses red and green; higher amplitudes use all
			// three colours.
			if(rectHeight / this.height <= 2f/3){
				gradientColor = new int[2];//设置成两色
			}else{
				gradientColor = new int[3];//设置成三色
			}
			
			System.arraycopy(colors, 0, gradientColor, 0, gradientColor.length);

			float[] positions = new float[gradientColor.length];//表示渐变位置的数组
			if(positions.length == 2){
				positions[0] = 0f; 
				positions[1] = 1 - positions[0];
			}else{
				positions[0] = 0f; 
				positions[1] = ( 10 * 12 ) / rectHeight;
				positions[2] = 1 - positions[0] * 2;
			}
			positions[positions.length - 1] = 1f;
			
			// The gradient runs from the bar's top to its bottom at height-5, so the first colour
			// sits at the top; MIRROR reflects it outside that span.
			LinearGradient linearGradient = new LinearGradient(this.width - 65, this.height - (int) rectHeight,
					this.width - 55, this.height - 5, gradientColor, null, Shader.TileMode.MIRROR);
			gradientPaint.setShader(linearGradient);
		}
		
		
		// The scale is drawn before the bar, so the bar paints over anything they share.
		drawScale(canvas, axisPaint);
		// The bar is 10 px wide (width-65 to width-55), inside the track, and its bottom is fixed
		// at height-5.
		RectF rectF = new RectF(this.width - 65, this.height - (int) rectHeight,
				this.width - 55, this.height - 5);
		canvas.drawRoundRect(rectF, 10, 10, gradientPaint);
	}

	/**
	 * 初始化画笔Paint
	 */
	public final void initPaints() {
		axisPaint = new Paint();
		axisPaint.setColor(Color.BLACK);
		axisPaint.setStrokeWidth(3);
		axisPaint.setStyle(Paint.Style.FILL);
		// Text size 30 is used for the scale labels drawn in drawScale.
		axisPaint.setTextSize(30);

		
		
		
		gradientPaint = new Paint();
		gradientPaint.setColor(Color.RED);
		gradientPaint.setStrokeWidth(1);
		gradientPaint.setStyle(Paint.Style.FILL);
		
		

	}

	/**
	 * 绘制刻度
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawScale(Canvas canvas, Paint paint) {

		// Ticks at 1/4, 1/2 and 3/4 of the height from the bottom, plus one at the top. They match
		// the mapping: a quarter of 120 dB above -100 is -70, half is -40 and three quarters is
		// -10.
		canvas.drawLine(this.width - 80, this.height - this.height / 4,
				this.width - 70, this.height - this.height / 4, paint);
		canvas.drawLine(this.width - 80, this.height - this.height / 2,
				this.width - 70, this.height - this.height / 2, paint);
		canvas.drawLine(this.width - 80, this.height - this.height / 4 * 3,
				this.width - 70, this.height - this.height / 4 * 3, paint);
		canvas.drawLine(this.width - 80, 0, this.width - 70, 0, paint);
		// Wide views put labels just left of the ticks; narrower ones pin them to the left edge.
		// The +15 lowers each label's baseline to sit near its tick.
		if (this.width >= 145) {
			canvas.drawText("-70", this.width - 140,
					this.height - this.height / 4 + 15, paint);
			canvas.drawText("-40", this.width - 140,
					this.height - this.height / 2 + 15, paint);
			canvas.drawText("-10", this.width - 140,
					this.height - this.height / 4 * 3 + 15, paint);
			canvas.drawText("+20", this.width - 143, 0 + 30f, paint);
		} else {
			canvas.drawText("-70", 5, this.height - this.height / 4 + 15, paint);
			canvas.drawText("-40", 5, this.height - this.height / 2 + 15, paint);
			canvas.drawText("-10", 5, this.height - this.height / 4 * 3 + 15,
					paint);
			canvas.drawText("+20", 2, 0 + 30f, paint);
		}
	}
	
}
