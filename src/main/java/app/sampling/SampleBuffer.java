/*
 * Keeps parallel lists of sample indices and sample arrays plus a cursor. selectBuffer uses the
 * requested index only as a bounds check: it always returns the buffer at the cursor, first
 * resetting the cursor to 0 when the list is empty or the index is past the end. Within this class
 * the cursor is only ever reset to 0.
 */
package app.sampling;

import java.util.ArrayList;
import java.util.Random;

/**
 * 采样数据容器，负责采样数据集的保存
 */
public class SampleBuffer {
    /**
     * 采样序号集合
     */
    public final ArrayList<Integer> indices;
    /**
     * 采样数据集合
     */
    public final ArrayList<double[]> buffers;
    /**
     * 随机数发生器
     */
    public final Random random;
    /**
     * 游标
     */
    public int cursor;

    public SampleBuffer() {
        indices = new ArrayList<>(3);
        buffers = new ArrayList<>(3);
        random = new Random();
        cursor = 0;
    }

    /**
     * 清空容器
     */
    public void clear() {
        // The cursor is left as it is; the next selectBuffer call on the empty list resets it.
        indices.clear();
        buffers.clear();
    }

    /**
     * 返回当前采样序号
     * @return 采样序号
     */
    public int currentIndex() {
        // Throws IndexOutOfBoundsException when indices has no entry at the cursor, for example
        // after clear.
        return indices.get(cursor);
    }

    /**
     * 返回游标处的采样数据，序号越界时游标归零
     * @param index 采样序号
     * @return 采样值，容器为空时为 null
     */
    public double[] selectBuffer(int index) {
        if (buffers.isEmpty()) {
            cursor = 0;
            return null;
        }
        if (index >= buffers.size()) {
            cursor = 0;
        }
        return buffers.get(cursor);
    }

    /**
     * 以随机序号调用 selectBuffer
     * @return 采样值
     */
    public double[] randomBuffer() {
        // Draws 0, 1 or 2; with two buffers, a draw of 2 resets the cursor and returns buffers[0],
        // while 0 or 1 returns the buffer at the current cursor.
        return selectBuffer(random.nextInt(3));
    }

    /**
     * 返回游标
     * @return 游标值
     */
    public int getCursor() {
        return cursor;
    }
}
