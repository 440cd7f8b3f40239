/*
 * Turns three-axis sensor readings into a shaking flag. Each accepted reading is compared with the
 * previous one: the length of the change, divided by the elapsed milliseconds and multiplied by
 * 10000, gives a speed, and a speed of at least 1000 counts as shaking. On every accepted reading
 * the flag is stored for isShaking and passed to the listener.
 */
package com.alibaba.security.biometrics.face.auth.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.taobao.verify.Verifier;

/**
 * 定义Listener,用于晃动结果的回调
 */
public class ShakeOperator implements SensorEventListener {

    public interface Listener {
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        void onShaking(boolean shaking);
    }

    // 保存上次x值
    private float lastX;
    // 保存上次y值
    private float lastY;
    // 保存上次z值
    private float lastZ;
    // 晃动阈值
    private int threshold = 1000;
    // 上次时间，限制变化频率，摇晃不频繁，不精准
    private long lastTime;
    // 上下文
    private Context context;
    // 是否晃动
    private boolean shaking;
    // listener回调对象
    private Listener listener;
    // 限制晃动频率，70ms
    private static final int minInterval = 70;

    public ShakeOperator(Context context) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.context = context;
    }

    /**
     * 获取是否晃动
     *
     * @return
     */
    public boolean isShaking() {
        return shaking;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTime;
        // Readings that arrive less than 70 ms after the last accepted one are dropped, which also
        // keeps elapsedTime nonzero in the division below. On the first reading lastTime is 0, so
        // elapsedTime is very large and the speed comes out near zero.
        if (elapsedTime < minInterval) {
            return;
        }
        lastTime = currentTime;
        // 传感器信息改变时执行该方法
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 重力感应x轴
        float deltaX = x - lastX;
        // 重力感应y轴
        float deltaY = y - lastY;
        // 重力感应z轴
        float deltaZ = z - lastZ;
        // 保存上一次重力感应x值
        lastX = x;
        // 保存上一次重力感应y值
        lastY = y;
        // 保存上一次重力感应z值
        lastZ = z;
        // For example, a change of 0.3 on x, 0.4 on y and 0 on z over 100 ms gives 0.5 / 100 *
        // 10000 = 50, which is below the 1000 threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / elapsedTime * 10000;
        shaking = false;
        if (speed >= threshold) {
            shaking = true;
        }
        if (listener != null) {
            listener.onShaking(shaking);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 设置晃动结果回调
     *
     * @param listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
