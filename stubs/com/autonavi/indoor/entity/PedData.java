// Stand-in for the indoor-location SDK's step sample (com.autonavi.indoor.entity.PedData).
package com.autonavi.indoor.entity;

public class PedData {
    public long mTime;
    public int mStep;
    public double mAngle;

    public PedData(long t, int step, double angle) {
        mTime = t;
        mStep = step;
        mAngle = angle;
    }
}
