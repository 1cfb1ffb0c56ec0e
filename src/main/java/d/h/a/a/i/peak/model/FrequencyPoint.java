package d.h.a.a.i.peak.model;

import android.content.Context;

import androidx.core.util.Pools.SimplePool;

import com.cysarex.edu.instrument.activity.CrashApplication;

import com.cysarex.edu.instrument.util.CommonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class FrequencyPoint implements Comparable<FrequencyPoint> {
    public static final SimplePool<FrequencyPoint> pool = new SimplePool<>(1024);
    public int index;           // 频率索引
    public double frequency;    // 频率值
    public double power;        // 功率值
    public String unit = "";        // 单位

    public FrequencyPoint() {
    }

    public FrequencyPoint(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Orders by power only, ascending. Index, frequency and unit are ignored, so points with equal
     * power compare as 0.
     */
    @Override
    public int compareTo(FrequencyPoint other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (this.power < other.power) {
            return -1;
        } else if (this.power == other.power) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Reads the application context, so it works only while CrashApplication.instance is set. The
     * converter's text must parse as a double or parseDouble throws NumberFormatException. It is
     * then shown with five decimals and the chosen unit.
     */
    public String getFrequencyText() {
        Context context = CrashApplication.instance.getApplicationContext();
        String unit = CommonUtil.getUnit(context, frequency);
        String text = CommonUtil.matchFrequencyWithUnit(context, frequency, unit);
        Intrinsics.checkNotNullExpressionValue(text, "frequencyText");
        double convertedFreq = Double.parseDouble(text);
        text = CommonUtil.dataFormat(convertedFreq, "0.00000");
        text += unit;
        return text;
    }

    public int getIndex() {
        return index;
    }

    public double getPower() {
        return power;
    }

    public void recycle() {
        pool.release(this);
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUnit(String unit) {
        Intrinsics.checkNotNullParameter(unit, "<set-?>");
        this.unit = unit;
    }

    public void setPower(double power) {
        this.power = power;
    }

    /**
     * Goes through getFrequencyText, so it has the same context and parsing requirements. unit is
     * empty until setUnit is called, so nothing follows the power by default.
     */
    @Override
    public String toString() {
        String text = getFrequencyText();
        text += ", " + CommonUtil.dataFormat(power, "0.00") + unit;
        return text;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * A point returned from pool.acquire() keeps whatever fields it last held. Callers set the
         * fields they rely on; a new point is built only when pool.acquire() gives null.
         */
        public final FrequencyPoint obtain() {
            FrequencyPoint instance = pool.acquire();
            return instance == null ? new FrequencyPoint(null) : instance;
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);
}
