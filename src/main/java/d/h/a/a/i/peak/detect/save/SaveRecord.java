/*
 * Value object for one flagged bin: the frequency text, the reference time and power, and the live
 * time and power. Every field is final and the frequency is checked non-null in the constructor.
 * equals and hashCode both use all five fields in the same order, so equal records always hash
 * alike.
 */
package d.h.a.a.i.peak.detect.save;

import kotlin.jvm.internal.Intrinsics;

public final class SaveRecord {

    public final String frequency;
    public final long historyTime;
    public final double historyPower;
    public final long realTime;
    public final double realTimePower;

    public SaveRecord(String freq, long historyTime, double historyPower, long realTime, double realTimePower) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(freq, "freq");
        this.frequency = freq;
        this.historyTime = historyTime;
        this.historyPower = historyPower;
        this.realTime = realTime;
        this.realTimePower = realTimePower;
    }

    /**
     * Absolute difference, so the order does not matter: reference 3.2 with live 3.4 and reference
     * 3.4 with live 3.2 both give 0.2.
     */
    public final double getPowerDifference() {
        return Math.abs(historyPower - realTimePower);
    }

    public final String getFrequency() {
        return frequency;
    }

    public final double getHistoryPower() {
        return historyPower;
    }

    public final long getHistoryTime() {
        return historyTime;
    }

    public final long getRealTime() {
        return realTime;
    }

    public final double getRealTimePower() {
        return realTimePower;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SaveRecord)) {
            return false;
        } else {
            SaveRecord other = (SaveRecord) o;
            if (!Intrinsics.areEqual(frequency, other.frequency)) {
                return false;
            } else if (historyTime != other.historyTime) {
                return false;
            } else if (!Intrinsics.areEqual(historyPower, other.historyPower)) {
                return false;
            } else if (realTime != other.realTime) {
                return false;
            } else if (!Intrinsics.areEqual(realTimePower, other.realTimePower)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Needs no null check because the constructor rejects a null frequency; each later field
        // is folded in as result * 31 + its hash.
        int result = frequency.hashCode();
        result = result * 31 + Long.hashCode(historyTime);
        result = result * 31 + Double.hashCode(historyPower);
        result = result * 31 + Long.hashCode(realTime);
        result = result * 31 + Double.hashCode(realTimePower);
        return result;
    }

    @Override
    public String toString() {
        return "SaveDataExcelBean(freq=" + frequency + ", historyTime=" + historyTime + ", historyPower=" + historyPower + ", realTime=" + realTime + ", realTimePower=" + realTimePower + ')';
    }
}
