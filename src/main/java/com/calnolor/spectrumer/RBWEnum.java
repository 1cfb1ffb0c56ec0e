package com.calnolor.spectrumer;

/**
 * RBW
 */
public enum RBWEnum {
    /**
     * Values ascend in 1-2-3-5 steps per decade from 10 Hz to 5 MHz, so ordinal order matches
     * bandwidth order.
     */
    RBW_10_HZ,          // RBW_10_HZ
    RBW_20_HZ,          // RBW_20_HZ
    RBW_30_HZ,          // RBW_30_HZ
    RBW_50_HZ,          // RBW_50_HZ
    RBW_100_HZ,         // RBW_100_HZ
    RBW_200_HZ,         // RBW_200_HZ
    RBW_300_HZ,         // RBW_300_HZ
    RBW_500_HZ,         // RBW_500_HZ
    RBW_1000_HZ,        // RBW_1000_HZ
    RBW_2000_HZ,        // RBW_2000_HZ
    RBW_3000_HZ,        // RBW_3000_HZ
    RBW_5000_HZ,        // RBW_5000_HZ
    RBW_10000_HZ,       // RBW_10000_HZ
    RBW_20000_HZ,       // RBW_20000_HZ
    RBW_30000_HZ,       // RBW_30000_HZ
    RBW_50000_HZ,       // RBW_50000_HZ
    RBW_100000_HZ,      // RBW_100000_HZ
    RBW_200000_HZ,      // RBW_200000_HZ
    RBW_300000_HZ,      // RBW_300000_HZ
    RBW_500000_HZ,      // RBW_500000_HZ
    RBW_1000000_HZ,     // RBW_1000000_HZ
    RBW_2000000_HZ,     // RBW_2000000_HZ
    RBW_3000000_HZ,     // RBW_3000000_HZ
    RBW_5000000_HZ;     // RBW_5000000_HZ
}
