/*
 * Detects shakes from the accelerometer and calls a listener when the device moves fast enough.
 * The constructor registers the object with the sensor service at once, so events can arrive
 * before setOnShakeListener is called; those events are measured and update the stored position
 * but are not reported. stop unregisters the object.
 */
package com.alibaba.android.utils.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtils implements SensorEventListener {

  // 速度阈值,当摇晃速度达到6000、随值越大需要越大的力气摇晃手机
  public static final int SHAKE_THRESHOLD = 6000;
  // 两次检测的时间间隔
  public static final int UPDATE_INTERVAL = 50;

  public SensorManager sensorManager;
  public Sensor sensor;
  public long lastTime;

  // 上一时刻的x, y, z坐标
  public float lastX;
  public float lastY;
  public float lastZ;

  public Context context;
  public OnShakeListener listener;

  public ShakeUtils(Context context) {
    this.context = context;
    start();
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    long curTime = System.currentTimeMillis();
    // lastTime starts at 0, so the first event always passes. Because lastX, lastY and lastZ also
    // start at 0, the first change is measured from the origin.
    long difTime = curTime - lastTime;
    if (difTime < UPDATE_INTERVAL) {
      return;
    }
    lastTime = curTime;

    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    float dx = x - lastX;
    float dy = y - lastY;
    float dz = z - lastZ;

    lastX = x;
    lastY = y;
    lastZ = z;

    // Distance moved between accepted readings per millisecond, scaled by 10000. For example, a
    // change of (3, 4, 0) over 50 ms gives 5 / 50 * 10000 = 1000, which is below the 6000
    // threshold.
    double velocity = (Math.sqrt(dx * dx + dy * dy + dz * dz) / difTime) * 10000;

    if (velocity >= SHAKE_THRESHOLD && listener != null) {// 达到速度阀值，发出提示
      listener.onShake();
    }
  }

  public void setOnShakeListener(OnShakeListener listener) {
    this.listener = listener;
  }

  /**
   * 传感器精度发生改变
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public void start() {
    try {
      // 获得传感器管理器
      sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager != null) {// 获得加速度传感器
        // Left null when the device has no accelerometer; then nothing is registered and
        // onSensorChanged is never called.
        sensor = com.alibaba.wireless.security.aopsdk.replace.android.hardware.SensorManager.getDefaultSensor(sensorManager, Sensor.TYPE_ACCELEROMETER);
      }
      if (sensor != null && sensorManager != null) {
        sensorManager.registerListener(
            this,// 监听器
            sensor,// 传感器类型
            SensorManager.SENSOR_DELAY_GAME // 传感器事件传递的频度
        );
      }
    } catch (Throwable throwable) {
      throw throwable;
    }
  }

  public void stop() {
    sensorManager.unregisterListener(this);
  }

  public interface OnShakeListener {
    void onShake();
  }
}
