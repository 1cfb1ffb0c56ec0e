/*
 * Holds one spectrum sample, a timestamp and an array of values, plus a center and span that exist
 * only in memory. Instances can be pooled through obtain and recycle. toString and toModel convert
 * to and from JSON that carries only time and data.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model;

import androidx.core.util.Pools.SimplePool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SpectrumDataModel {
    public static final Companion Companion = new Companion();
    /**
     * Holds at most five spare instances; when the pool is full, release returns false and the
     * instance is simply dropped.
     */
    private static final SimplePool<SpectrumDataModel> spool = new SimplePool<>(5);
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    @SerializedName("time")
    @Expose(serialize = true, deserialize = true)
    private long time;
    @SerializedName("data")
    @Expose(serialize = true, deserialize = true)
    private double[] data;
    @Expose(serialize = false, deserialize = false)
    private double center;
    @Expose(serialize = false, deserialize = false)
    private double span;

    public SpectrumDataModel(long time, double[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.time = time;
        this.data = data;
    }

    /**
     * Mean of the values: [1, 2, 3] gives 2.0, while an empty array gives 0.0/0, which is NaN.
     */
    public final double getAverage() {
        double sum = 0.0d;
        for (double value : this.data) {
            sum += value;
        }
        return sum / this.data.length;
    }

    public final double getCenter() {
        return this.center;
    }

    public final double[] getData() {
        return this.data;
    }

    /**
     * center + span/2 cast to long, truncating toward zero: center 100 and span 25 give (long)
     * 112.5 = 112.
     */
    public final long getEnd() {
        return (long) (this.center + (this.span / 2));
    }

    public final double getSpan() {
        return this.span;
    }

    /**
     * With center 100 and span 25 this gives (long) 87.5 = 87.
     */
    public final long getStart() {
        return (long) (this.center - (this.span / 2));
    }

    public final long getTime() {
        return this.time;
    }

    public final void recycle() {
        spool.release(this);
    }

    public final void setCenter(double centerValue) {
        this.center = centerValue;
    }

    public final void setData(double[] data) {
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    public final void setSpan(double spanValue) {
        this.span = spanValue;
    }

    public final void setTime(long value) {
        this.time = value;
    }

    @Override
    public String toString() {
        String json = gson.toJson(this);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(this)");
        return json;
    }

    /**
     * The companion's toModel as Kotlin callers reach it, by the class name.
     */
    public static SpectrumDataModel toModel(String modelStr) {
        return Companion.toModel(modelStr);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns 0 when Gson yields null, as it does for empty input.
         */
        public final long getTime(String modelStr) {
            Intrinsics.checkNotNullParameter(modelStr, "modelStr");
            SpectrumDataModel model = toModel(modelStr);
            if (model != null) {
                return model.getTime();
            }
            return 0L;
        }

        /**
         * A pooled instance comes back with whatever time, data, center and span it had when
         * recycled; only a fresh instance starts at time 0 with an empty array.
         */
        public final SpectrumDataModel obtain() {
            SpectrumDataModel acquire = SpectrumDataModel.spool.acquire();
            return acquire == null ? new SpectrumDataModel(0L, new double[0]) : acquire;
        }

        public final SpectrumDataModel toModel(String modelStr) {
            Intrinsics.checkNotNullParameter(modelStr, "modelStr");
            return SpectrumDataModel.gson.fromJson(modelStr, SpectrumDataModel.class);
        }
    }
}
