package com.alibaba.aliyun.bus;

import android.os.Bundle;

import java.util.Map;

/**
 * Hears the values and the bundle of each broadcast of the action it is registered under.
 */
public interface Listener {
    void onReceiver(Map<String, Object> params, Bundle extras);
}
