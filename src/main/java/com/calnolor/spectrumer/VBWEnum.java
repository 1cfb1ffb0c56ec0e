package com.calnolor.spectrumer;

/**
 * VBW
 */
public enum VBWEnum {
    /**
     * Values ascend in 1-2-3-5 steps from 1 Hz to 5 MHz. VBW_10_HZ has ordinal 4 while RBW_10_HZ
     * has ordinal 0, so the two enums' ordinals do not line up.
     */
    VBW_1_HZ,           // 1HZ
    VBW_2_HZ,           // 2HZ
    VBW_3_HZ,           // 3HZ
    VBW_5_HZ,           // 5HZ
    VBW_10_HZ,          // 10HZ
    VBW_20_HZ,          // 20HZ
    VBW_30_HZ,          // 30HZ
    VBW_50_HZ,          // 50HZ
    VBW_100_HZ,         // 100HZ
    VBW_200_HZ,         // 200HZ
    VBW_300_HZ,         // 300HZ
    VBW_500_HZ,         // 500HZ
    VBW_1000_HZ,        // 1000HZ
    VBW_2000_HZ,        // 2000HZ
    VBW_3000_HZ,        // 3000HZ
    VBW_5000_HZ,        // 5000HZ
    VBW_10000_HZ,       // 10000HZ
    VBW_20000_HZ,       // 20000HZ
    VBW_30000_HZ,       // 30000HZ
    VBW_50000_HZ,       // 50000HZ
    VBW_100000_HZ,      // 100000HZ
    VBW_200000_HZ,      // 200000HZ
    VBW_300000_HZ,      // 300000HZ
    VBW_500000_HZ,      // 500000HZ
    VBW_1000000_HZ,     // 1000000HZ
    VBW_2000000_HZ,     // 2000000HZ
    VBW_3000000_HZ,     // 3000000HZ
    VBW_5000000_HZ;     // 5000000HZ
}
