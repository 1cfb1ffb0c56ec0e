/*
 * BeiDou and GPS signal identifiers. toString returns fixed text equal to the constant name,
 * except that BDS_B2A and BDS_B2B end in lowercase a and b. The "Error" fallback is never reached,
 * since the switch covers all eight constants.
 */
package com.cysarex.edu.instrument.enum_type;

public enum SignalId
{
    BDS_B1I,
    BDS_B2A,
    BDS_B2B,
    BDS_B3I,
    BDS_B3Q,
    GPS_L1,
    GPS_L2,
    GPS_L5;

    private SignalId()
    {
    }

    public String toString() {
        switch (this) {
            case BDS_B1I:
                return "BDS_B1I";
            case BDS_B2A:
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
        return "Error";
    }
}
