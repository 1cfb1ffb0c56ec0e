package app.map.baidu;

/**
 * 读数点数据
 *
 * <p>On the AOA map a reading holds: minX latitude, maxX longitude, minY bearing (degrees),
 * maxY amplitude (dBm), label the time as text, timestamp the time in ms, type the colour it is
 * drawn in, selected whether it was taken on the Baidu map.
 */

public class Reading {

    /**
     * index and offset start at 0 until they are set.
     */
    public int index = 0;   // 当前读数点的下标
    public double offset = 0;   // 当前读数点偏移的情况

    public String label;// 标签
    public int type;// 类型
    public double minY;// 凝视最小Y
    public double minX;// 凝视最小X
    public double maxX;// 凝视最大X
    public double maxY;// CW最大Y
    public long timestamp;// 凝视时间戳
    public boolean selected;// 是否选中

    public int getType() {
        return type;
    }

    public double getMinY() {
        return minY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The field order is minX, maxX, minY, maxY, then label, which differs from the getter
        // order. A null label prints as "null", and commas inside the label make the fields
        // ambiguous when split.
        return this.minX + "," + this.maxX + "," + this.minY + "," + this.maxY + "," + label;
    }
}
