package com.alibaba.aliyun;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test begins as a new process would: the local broadcast managers are statics that Robolectric keeps across
 * tests, so the receivers of earlier tests' applications (account services, screens never destroyed) would still
 * hear this test's broadcasts.
 */
public class NewProcessPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        for (Class<?> type : new Class<?>[]{android.support.v4.content.LocalBroadcastManager.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            try {
                Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
