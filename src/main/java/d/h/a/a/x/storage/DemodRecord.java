/*
 * Holds one demodulated measurement as sixteen scalar fields plus a byte payload, and toString
 * renders it as a single comma-separated line. Instances are reused: Factory.obtain takes one from
 * a shared SynchronizedPool of capacity 10, or builds a new one when the pool is empty, then
 * overwrites every field. recycle hands the record back to the pool. A recycled record may be
 * returned by the next obtain and overwritten, so a reference kept after recycle can see its
 * values change.
 */
package d.h.a.a.x.storage;

import androidx.core.util.Pools.SynchronizedPool;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DemodRecord {
    /** CSV field values. */
    public String time;
    public double centerFreq;
    public double bandwidth;
    public String format;
    public double level;
    public double offset;
    public int channel;
    public double gain;
    public double noiseFloor;
    public double peak;
    public double mean;
    public double variance;
    public double snr;
    public double sweepRate;
    public double ratio;
    public double duration;
    public byte[] demodData;

    /**
     * Shared factory built through the marker constructor; its obtain method is the entry point
     * for pooled records.
     */
    public static final Factory factory = new Factory(null);

    /**
     * Holds at most 10 released records, and a release when the pool is full is not kept.
     * Releasing a record that is already in the pool throws IllegalStateException, so recycle must
     * be called once per obtain.
     */
    public static final SynchronizedPool<DemodRecord> pool = new SynchronizedPool<>(10);

    @Override
    public String toString() {
        // Each byte is appended as its signed decimal value with no separator, and a space follows
        // the bytes at index 8, 16, 24 and so on. The first group therefore holds nine bytes and
        // each later group eight. Bytes 1 to 10 give "123456789 10". A null payload throws here.
        final StringBuilder dataText = new StringBuilder();
        int i = 0;
        final int length = this.demodData.length;
        while (i < length) {
            final byte b = this.demodData[i];
            dataText.append(b);
            if (i % 8 == 0 && i != 0) {
                dataText.append(" ");
            }
            i++;
        }
        // 31 is only the starting capacity; the builder grows as needed for the seventeen values.
        final StringBuilder line = new StringBuilder(31);
        // Column order matches the constructor's parameter order, comma-separated with no quoting,
        // so a comma inside time or format adds an extra column.
        line.append(time).append(',')
                .append(centerFreq).append(',')
                .append(bandwidth).append(',')
                .append(format).append(',')
                .append(level).append(',')
                .append(offset).append(',')
                .append(channel).append(',')
                .append(gain).append(',')
                .append(noiseFloor).append(',')
                .append(peak).append(',')
                .append(mean).append(',')
                .append(variance).append(',')
                .append(snr).append(',')
                .append(sweepRate).append(',')
                .append(ratio).append(',')
                .append(duration).append(',')
                .append(dataText.toString());
        return line.toString();
    }

    public DemodRecord(String time, double centerFreq, double bandwidth, String format, double level, double offset,
                       int channel, double gain, double noiseFloor, double peak, double mean, double variance,
                       double snr, double sweepRate, double ratio, double duration, byte[] demodData) {
        this.time = time;
        this.centerFreq = centerFreq;
        this.bandwidth = bandwidth;
        this.format = format;
        this.level = level;
        this.offset = offset;
        this.channel = channel;
        this.gain = gain;
        this.noiseFloor = noiseFloor;
        this.peak = peak;
        this.mean = mean;
        this.variance = variance;
        this.snr = snr;
        this.sweepRate = sweepRate;
        this.ratio = ratio;
        this.duration = duration;
        this.demodData = demodData;
    }

    public final void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
    }

    public final void setCenterFreq(double centerFreq) {
        this.centerFreq = centerFreq;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void setDemodData(byte[] demodData) {
        this.demodData = demodData;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final void setGain(double gain) {
        this.gain = gain;
    }

    public final void setLevel(double level) {
        this.level = level;
    }

    public final void setMean(double mean) {
        this.mean = mean;
    }

    public final void setNoiseFloor(double noiseFloor) {
        this.noiseFloor = noiseFloor;
    }

    public final void setOffset(double offset) {
        this.offset = offset;
    }

    public final void setPeak(double peak) {
        this.peak = peak;
    }

    public final void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public final void setSnr(double snr) {
        this.snr = snr;
    }

    public final void setSweepRate(double sweepRate) {
        this.sweepRate = sweepRate;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setVariance(double variance) {
        this.variance = variance;
    }

    public final void recycle() {
        pool.release(this);
    }

    /**
     * Marker overload used by Factory.obtain; the marker is ignored and the call delegates
     * unchanged.
     */
    public DemodRecord(String time, double centerFreq, double bandwidth, String format, double level, double offset,
                       int channel, double gain, double noiseFloor, double peak, double mean, double variance,
                       double snr, double sweepRate, double ratio, double duration, byte[] demodData, DefaultConstructorMarker marker) {
        this(time, centerFreq, bandwidth, format, level, offset, channel, gain, noiseFloor, peak, mean, variance, snr,
                sweepRate, ratio, duration, demodData);
    }

    public static final class Factory {
        public Factory() {
        }

        // Takes a record from the pool, or creates one, and fills it with the given values.
        public final DemodRecord obtain(String time, double centerFreq, double bandwidth, String format, double level,
                                        double offset, int channel, double gain, double noiseFloor, double peak,
                                        double mean, double variance, double snr, double sweepRate, double ratio,
                                        double duration, byte[] demodData) {
            // acquire returns null when the pool is empty. The cast is needed because getPool
            // returns a raw SynchronizedPool.
            DemodRecord record = (DemodRecord) DemodRecord.getPool().acquire();
            if (record == null) {
                record = new DemodRecord(time, centerFreq, bandwidth, format, level, offset, channel, gain, noiseFloor,
                        peak, mean, variance, snr, sweepRate, ratio, duration, demodData, null);
            }
            // Every field is rewritten so that a pooled record keeps nothing from its earlier use.
            // For a record just constructed, this repeats the constructor's assignments.
            record.setTime(time);
            record.setCenterFreq(centerFreq);
            record.setBandwidth(bandwidth);
            record.setFormat(format);
            record.setLevel(level);
            record.setOffset(offset);
            record.setChannel(channel);
            record.setGain(gain);
            record.setNoiseFloor(noiseFloor);
            record.setPeak(peak);
            record.setMean(mean);
            record.setVariance(variance);
            record.setSnr(snr);
            record.setSweepRate(sweepRate);
            record.setRatio(ratio);
            record.setDuration(duration);
            record.setDemodData(demodData);
            return record;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final SynchronizedPool getPool() {
        return pool;
    }
}
