/*
 * Holds one serializable sensor reading: its timestamp, value array, accuracy and sensor type. The
 * fields are set once through the four-argument constructor or one by one through the setters.
 */
package com.alibaba.security.biometrics.face.auth.model.captcha;

import com.taobao.verify.Verifier;

import java.io.Serializable;

public class SensorData implements Serializable {

    public SensorData(){
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    /**
     * Copies the values element by element, so later changes to the caller's array do not reach
     * this object. A null or empty array leaves values null.
     */
    public SensorData(long time, float[] values, int acc, int type) {
        super();
        this.time = time;
        if (values != null && values.length > 0) {
            this.values = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                this.values[i] = values[i];
            }
        }

        this.accuracy = acc;
        this.type = type;
    }

    protected long time;
    protected float[] values;
    protected int accuracy;
    protected int type;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float[] getValues() {
        return values;
    }

    /**
     * Unlike the constructor, this stores the caller's array itself, so the caller and this object
     * share it.
     */
    public void setValues(float[] values) {
        this.values = values;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
