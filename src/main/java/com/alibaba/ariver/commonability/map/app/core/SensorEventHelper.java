/*
 * Registers this listener with the platform sensor service, turns each relevant reading into a
 * heading in degrees, and turns the current marker to match. Call registerSensorListener to start
 * and unRegisterSensorListener to stop; setCurrentMarker can be called at any time, and headings
 * arrive while no marker is set only update the kept angle. Between events it keeps the last
 * applied heading and the latest accelerometer reading, which waits for the next magnetic field
 * event.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the user-position marker to the device's heading: from the orientation sensor, or, with several sensors
 * enabled, from the accelerometer and the magnetic field. The marker turns only when the heading moved by more
 * than 3 degrees.
 */
public class SensorEventHelper implements SensorEventListener {
    private static final float MIN_CHANGE = 3f;
    private final SensorManager mSensorManager;
    private final boolean mMultiSensors;
    private H5MapMarker mMarker;
    /**
     * NaN until the first heading, so the first reading is always applied.
     */
    private float mAngle = Float.NaN;
    private float[] mGravity;
    private float[] mGeomagnetic;

    /**
     * The service may be null; both register and unregister then do nothing.
     */
    public SensorEventHelper(Context context, boolean multiSensors) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mMultiSensors = multiSensors;
    }

    public void registerSensorListener() {
        if (mSensorManager == null) {
            return;
        }
        if (mMultiSensors) {
            register(Sensor.TYPE_ACCELEROMETER);
            register(Sensor.TYPE_MAGNETIC_FIELD);
        } else {
            register(Sensor.TYPE_ORIENTATION);
        }
    }

    private void register(int type) {
        // A device without that sensor gets no listener for it; in multi-sensor mode a missing
        // magnetic field sensor means no heading is ever computed.
        Sensor sensor = mSensorManager.getDefaultSensor(type);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unRegisterSensorListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setCurrentMarker(H5MapMarker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float heading;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                heading = event.values[0];
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // Copied so the kept reading does not change with later events; the heading is
                // only computed on magnetic field events.
                mGravity = event.values.clone();
                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mGeomagnetic = event.values.clone();
                // A magnetic reading that arrives before any accelerometer reading gives no
                // heading.
                if (mGravity == null) {
                    return;
                }
                float[] r = new float[9];
                // The rotation matrix cannot always be made from the two readings; such an event
                // is dropped.
                if (!SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
                    return;
                }
                float[] orientation = SensorManager.getOrientation(r, new float[3]);
                // The azimuth is in radians from -pi to pi, so the heading is -180 to 180 degrees
                // here.
                heading = (float) Math.toDegrees(orientation[0]);
                break;
            default:
                return;
        }
        // Brings every heading into 0 to 360: -90 becomes 270, and 360 becomes 0.
        heading = (heading + 360f) % 360f;
        // The plain difference is compared: from 10 to 12 the marker stays, from 10 to 14 it
        // turns, and 359 to 1 counts as 358.
        if (!Float.isNaN(mAngle) && Math.abs(heading - mAngle) < MIN_CHANGE) {
            return;
        }
        mAngle = heading;
        if (mMarker != null) {
            // The map turns a marker counter-clockwise by its rotate angle.
            mMarker.setRotateAngle(360f - heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
