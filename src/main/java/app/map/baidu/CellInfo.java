/*
 * Holds one cell observation: the lac and cid identifiers, signal strength and level, and a
 * timestamp. ScanManager compares lac and cid to detect a cell change and uses the timestamp to
 * bound a window of readings.
 */
package app.map.baidu;

public class CellInfo {
    public double getStrength() {
        return strength;
    }

    public long getCid() {
        return cid;
    }

    public long getLac() {
        return lac;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public long lac;
    public long cid;
    public double strength;
    public int signalLevel;
    /**
     * Compared against Reading timestamps; for a session built by startSession it is wall-clock
     * milliseconds.
     */
    public long timestamp;

    public CellInfo(){

    }
    public CellInfo(long lac, long cid, double strength, int signalLevel, long timestamp) {
        this.lac = lac;
        this.cid = cid;
        this.strength = strength;
        this.signalLevel = signalLevel;
        this.timestamp = timestamp;
    }
}
