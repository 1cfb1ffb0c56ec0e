package app.frequency.model;

/**
 * One row of the channel-scan and list-scan tables: channel number, frequency with unit, and the
 * level measured there (text; empty until the first sweep).
 */
public class ChannelInfo {
    public String index;
    public String freq;
    public String dbm;

    public ChannelInfo(String index, String freq, String dbm) {
        this.index = index;
        this.freq = freq;
        this.dbm = dbm;
    }

    public String getIndex() {
        return index;
    }

    public String getFreq() {
        return freq;
    }

    public String getDbm() {
        return dbm;
    }

    public void setDbm(String dbm) {
        this.dbm = dbm;
    }
}
