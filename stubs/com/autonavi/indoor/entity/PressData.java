// Stand-in for the indoor-location SDK's pressure sample (com.autonavi.indoor.entity.PressData).
package com.autonavi.indoor.entity;

public class PressData {
    public long mTime;
    public double mPress;

    public PressData(long t, double press) {
        mTime = t;
        mPress = press;
    }
}
