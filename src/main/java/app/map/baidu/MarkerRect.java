/*
 * Mutable record of a marker's left and top position, size and count, all set in one setValues
 * call.
 */
package app.map.baidu;

public class MarkerRect {

    public float left;  // 左边界
    public float top;   // 上边界
    public float size;  // 标记点大小
    public int count;   // 标记点数量

    public MarkerRect() {

    }

    public void setValues(float left, float top, float size, int count) {
        this.left = left;
        this.top = top;
        this.size = size;
        this.count = count;
    }
}
