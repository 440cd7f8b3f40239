/*
 * Watches the system auto-rotate setting and passes its current value to a callback whenever it
 * changes. The caller builds the observer with a Handler for delivery and the content resolver is
 * saved at construction. startRotationObserver registers the observer and stopRotationObserver
 * unregisters it. onChange rereads the setting on every notification instead of using anything
 * carried by the notification.
 */
package com.alibaba.android.utils.hardware;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

public class ScreenRotationObserver extends ContentObserver {

  public OrienSwicthState listener;
  public Context context;
  public ContentResolver resolver;

  public ScreenRotationObserver(OrienSwicthState listener, @NonNull Context context, Handler handler) {
    super(handler);
    this.listener = listener;
    this.context = context;
    resolver = context.getContentResolver();
  }

  /**
   * 获取旋转状态
   */
  public int getScreenOrienSwitchState() {
    // Stays -1 when the setting is missing, which is the read-failure value the callback
    // documents.
    int defValu = -1;
    try {
      defValu = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return defValu;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    int orienSwitchState = getScreenOrienSwitchState();
    if (listener != null) {
      listener.switchState(orienSwitchState);
    }
  }

  /**
   * 注册屏幕旋转变化监听
   */
  public void startRotationObserver() {
    // false limits notifications to this exact setting URI and leaves out URIs below it.
    resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
        false, this);
  }

  /**
   * 取消旋转变化监听
   */
  public void stopRotationObserver() {
    resolver.unregisterContentObserver(this);
  }

  public interface OrienSwicthState {
    /**
     * 开关状态变化的时候，会回调
     *
     * @param state 开关状态，0代表关闭，1代表开启，-1代表读取失败
     */
    void switchState(int state);
  }
}
