/*
 * Holds one row of a frequency scan table: a zero-based index, a fixed channel number, and a
 * center frequency and a bandwidth, each with its own unit string. Every field but channelNum has
 * a setter, and ScanFreqHandler uses these setters to write dialog results back into the row.
 * getCenterFreqHz converts the stored center frequency to hertz through toHz, while the bandwidth
 * has no such conversion and stays in its own unit. equals, hashCode and toString all cover the
 * same six fields.
 */
package app.scan.bean;

import kotlin.jvm.internal.Intrinsics;

public final class ScanFreqBean {
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public int index;
    /**
     * Final with no setter, so it cannot change after construction; a different channel needs a
     * new bean.
     */
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public final int channelNum;
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public double centerFreq;
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public double bandWidth;
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public String freqUnit;
    @com.google.gson.annotations.Expose(deserialize = true, serialize = true)
    public String bandWidthUnit;

    /**
     * @param index         编号
     * @param channelNum    通道号
     * @param centerFreq    中心频率
     * @param bandWidth     频宽
     * @param freqUnit      频率单位
     * @param bandWidthUnit 频宽单位
     */
    public ScanFreqBean(int index, int channelNum, double centerFreq, double bandWidth, String freqUnit, String bandWidthUnit) {
        // Only the two unit strings are checked, and a null unit throws before any field is
        // assigned; the numbers are taken as given, including negative or NaN values.
        Intrinsics.checkNotNullParameter(freqUnit, "freqUnit");
        Intrinsics.checkNotNullParameter(bandWidthUnit, "bandWidthUnit");
        this.index = index;
        this.channelNum = channelNum;
        this.centerFreq = centerFreq;
        this.bandWidth = bandWidth;
        this.freqUnit = freqUnit;
        this.bandWidthUnit = bandWidthUnit;
    }

    /**
     * 获取频宽
     *
     * @return 频宽
     */
    public double getBandWidth() {
        return bandWidth;
    }

    /**
     * 获取频宽单位
     *
     * @return 频宽单位
     */
    public String getBandWidthUnit() {
        return bandWidthUnit;
    }

    /**
     * 获取中心频率
     *
     * @return 中心频率
     */
    public double getCenterFreq() {
        return centerFreq;
    }

    /**
     * 获取通道号
     *
     * @return 通道号
     */
    public int getChannelNum() {
        return channelNum;
    }

    /**
     * 获取中心频率的 Hz 格式
     *
     * @return 中心频率
     */
    public double getCenterFreqHz() {
        // For example, centerFreq 100 with freqUnit "MHz" gives 1,000,000 × 100 = 1.0E8.
        return toHz(centerFreq, freqUnit);
    }

    /**
     * 获取中心频率单位
     *
     * @return 中心频率单位
     */
    public String getFreqUnit() {
        return freqUnit;
    }

    /**
     * 获取编号
     *
     * @return 编号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置频宽
     *
     * @param value 频宽
     */
    public void setBandWidth(double value) {
        bandWidth = value;
    }

    /**
     * 设置频宽单位
     *
     * @param value 频宽单位
     */
    public void setBandWidthUnit(String value) {
        // The unit setters reject null just as the constructor does, so freqUnit and bandWidthUnit
        // stay non-null, which hashCode relies on when it calls their hashCode.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        bandWidthUnit = value;
    }

    /**
     * 设置中心频率
     *
     * @param value 中心频率
     */
    public void setCenterFreq(double value) {
        centerFreq = value;
    }

    /**
     * 设置中心频率单位
     *
     * @param value 中心频率单位
     */
    public void setFreqUnit(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        freqUnit = value;
    }

    /**
     * 设置编号
     *
     * @param value 编号
     */
    public void setIndex(int value) {
        index = value;
    }

    /**
     * 转换频率单位为 Hz
     *
     * @param value 频率
     * @param unit  单位
     * @return 转换后的频率
     */
    public double toHz(double value, String unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");

        // The hash switch only narrows the choice, and the equals check confirms the exact,
        // case-sensitive text. Anything other than "GHz", "MHz" or "kHz", such as "Hz" or "mhz",
        // falls to factor 1 and returns the value unchanged. Example: toHz(2.4, "GHz") gives
        // 1,000,000,000 × 2.4 = 2.4E9. The largest factor still fits in an int.
        int factor;
        switch (unit.hashCode()) {
            case 70585:
                if (!unit.equals("GHz")) {
                    factor = 1;
                    break;
                }
                factor = 1000000000;
                break;
            case 76351:
                if (!unit.equals("MHz")) {
                    factor = 1;
                    break;
                }
                factor = 1000000;
                break;
            case 105181:
                if (!unit.equals("kHz")) {
                    factor = 1;
                    break;
                }
                factor = 1000;
                break;
            default:
                factor = 1;
                break;
        }
        return (double) factor * value;
    }

    /**
     * 比较扫频项是否相等
     *
     * @param other 要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScanFreqBean)) {
            return false;
        }
        ScanFreqBean itemBean = (ScanFreqBean) other;
        if (index != itemBean.index) {
            return false;
        }
        if (channelNum != itemBean.channelNum) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(centerFreq, itemBean.centerFreq) != 0) {
            return false;
        }
        if (Double.compare(bandWidth, itemBean.bandWidth) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(freqUnit, itemBean.freqUnit)) {
            return false;
        }
        if (!Intrinsics.areEqual(bandWidthUnit, itemBean.bandWidthUnit)) {
            return false;
        }
        return true;
    }

    /**
     * 计算散列
     *
     * @return 散列
     */
    public int hashCode() {
        // Combines the same six fields as equals, in the same order, with multiplier 31, so equal
        // beans hash alike. Because all fields but channelNum are mutable, changing a bean held in
        // a hash-based collection changes its hash.
        return ((((((((index * 31) + channelNum) * 31 + Double.hashCode(centerFreq))
            * 31) + Double.hashCode(bandWidth))
            * 31) + freqUnit.hashCode())
            * 31) + bandWidthUnit.hashCode();
    }

    /**
     * 转换为描述字符串
     *
     * @return 字符串
     */
    public String toString() {
        return "ListScanFreqBean(indexIn=" + index + ", channelNum=" + channelNum + ", centerFreq=" + centerFreq + ", bandWidth=" + bandWidth + ", freqUnit=" + freqUnit + ", bandWidthUnit=" + bandWidthUnit + ")";
    }
}
