/*
 * Lists the video bandwidth settings in ascending order, stepping 1, 2, 3, 5 through each decade
 * from 1 to 5000000, so ordinal order follows bandwidth order.
 */
package app.detection;

/**
 * 视频带宽（VBW）
 */
public enum VideoBandwidth {
    VBW_1_HZ,
    VBW_2_HZ,
    VBW_3_HZ,
    VBW_5_HZ,
    VBW_10_HZ,
    VBW_20_HZ,
    VBW_30_HZ,
    VBW_50_HZ,
    VBW_100_HZ,
    VBW_200_HZ,
    VBW_300_HZ,
    VBW_500_HZ,
    VBW_1000_HZ,
    VBW_2000_HZ,
    VBW_3000_HZ,
    VBW_5000_HZ,
    VBW_10000_HZ,
    VBW_20000_HZ,
    VBW_30000_HZ,
    VBW_50000_HZ,
    VBW_100000_HZ,
    VBW_200000_HZ,
    VBW_300000_HZ,
    VBW_500000_HZ,
    VBW_1000000_HZ,
    VBW_2000000_HZ,
    VBW_3000000_HZ,
    VBW_5000000_HZ
}
