/*
 * Satellite signals with fixed display names, which keep the same text for any locale.
 */
package d.h.a.a.l;

/**
 * 目前只支持BDS和GPS，如果将来要添加其他卫星,可以通过在此添加新对象来实现
 */
public enum SatelliteSignal {
    BDS_B1I,
    BDS_B2A,
    BDS_B2B,
    BDS_B3I,
    BDS_B3Q,
    GPS_L1,
    GPS_L2,
    GPS_L5;


    @Override
    public String toString() {
        switch (this) {
            case BDS_B1I:
                return "BDS_B1I";
            case BDS_B2A:
                // The suffix is lower case here and for B2b, so toString differs from name() for
                // these two.
                return "BDS_B2a";
            case BDS_B2B:
                return "BDS_B2b";
            case BDS_B3I:
                return "BDS_B3I";
            case BDS_B3Q:
                return "BDS_B3Q";
            case GPS_L1:
                return "GPS_L1";
            case GPS_L2:
                return "GPS_L2";
            case GPS_L5:
                return "GPS_L5";
        }
        // Reached by no current constant.
        return "Error";
    }
}
