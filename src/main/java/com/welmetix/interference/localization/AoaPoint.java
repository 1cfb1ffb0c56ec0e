package com.welmetix.interference.localization;

//侧向角数据结构
public class AoaPoint {
    public float X;
    public float Y;
    public float Amp;
    public int Direction;
    /**
     * @param x：x坐标
     * @param y：y坐标
     * @param amp：最大值
     * @param direction：侧向角方向
     */
    public void setData(float x,float y,float amp,int direction){
        // Overwrites all four fields together, so one instance can be reused for each reading.
        X = x;
        Y = y;
        Amp = amp;
        Direction = direction;
    }
}
