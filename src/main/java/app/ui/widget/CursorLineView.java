/*
 * Draws a horizontal cursor line across a fixed x range at a y clamped between minY and maxY, with
 * the amplitude value as text just above it. The text comes from NoiseRatioCalc.formatAmplitude
 * under BottomFragment.displayMode, rounded to two decimals. The setters only store values or
 * colours, so changes show on the next draw.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;

import app.instrument.util.UnitConverter;
import app.renvezo.strategy.AmplitudeUnit;
import app.ui.bottom.BottomFragment;
import jam.analysis.NoiseRatioCalc;

import java.util.Map;

public class CursorLineView extends View {
    public final float startX;
    public final float endX;
    public final float maxY;
    public final float minY;
    public float yCoordinate; // 水平游标线的y坐标
    public Paint linePaint;
    public Paint textPaint;
    public Double value;
    public AmplitudeUnit unit;

    public CursorLineView(Context context, AttributeSet attrs, float startX, float endX, float yCoordinate, float maxY, float minY, Double value, AmplitudeUnit unit){
        super(context, attrs);
        this.startX = startX;
        this.endX = endX;
        this.yCoordinate = yCoordinate;
        this.value = value;

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED); // 设置线的颜色
        linePaint.setStrokeWidth(5); // 设置线的宽度


        textPaint = new Paint();
        textPaint.setColor(Color.RED); // 设置文本颜色
        textPaint.setTextSize(30); // 设置文本大小

        this.maxY = maxY;
        this.minY = minY;

        this.unit = unit;
    }

    /**
     * Line and text colours always change together.
     */
    public void setColorGreen(){
        linePaint.setColor(Color.GREEN);
        textPaint.setColor(Color.GREEN);
    }

    public void setColorRed(){
        linePaint.setColor(Color.RED);
        textPaint.setColor(Color.RED);
    }

    public float getYCoordinate(){
        return this.yCoordinate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All four bounds near zero means no geometry was given: a toast is shown and nothing is
        // drawn, on every draw while this holds.
        if(startX<=0.001f&&endX<=0.001f&&maxY<=0.001f&&minY<=0.001f){
            Toast.makeText(getContext(), getContext().getString(R.string.initialize_line_view), Toast.LENGTH_SHORT).show();
            return;
        }
        // The clamp writes back to yCoordinate, so getYCoordinate then returns the clamped value.
        if(yCoordinate<=minY){
            yCoordinate=minY;
        }else{
            if(yCoordinate>=maxY){
                yCoordinate=maxY;
            }
        }
        canvas.drawLine(startX, yCoordinate, endX, yCoordinate, linePaint); // 绘制线
        // Without a unit, only the line is drawn.
        if(unit==null){
            return;
        }
        Map<String,String> strValue = NoiseRatioCalc.formatAmplitude(this.value,BottomFragment.displayMode,unit);
        float textY = yCoordinate - 10; // 在线的上方绘制文本
        // The map needs numeric text under "value" and a suffix under "unit"; the text starts at x
        // = 120 whatever startX is.
        canvas.drawText(UnitConverter.formatDecimal(Double.parseDouble(strValue.get("value")),"#0.00")+strValue.get("unit"), 120, textY, textPaint); // 绘制文本
    }
    public void setText(Double value){
        this.value=value;
    }
    public void setUnit(AmplitudeUnit unit){
        this.unit=unit;
    }

    public void setYCoordinate(float yCoordinate){
        this.yCoordinate=yCoordinate;
    }
}
