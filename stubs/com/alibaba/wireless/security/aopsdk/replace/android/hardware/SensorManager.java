// Stand-in for the security SDK's AOP wrapper of android.hardware.SensorManager: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.hardware;

import android.hardware.Sensor;

public class SensorManager {
    public static Sensor getDefaultSensor(android.hardware.SensorManager sm, int type) { return sm.getDefaultSensor(type); }
}
