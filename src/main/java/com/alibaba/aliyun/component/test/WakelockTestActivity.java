/*
 * Keeps the screen on, dimmed, while this test screen is in the foreground: a wake lock made once
 * at creation is acquired on resume and released on pause.
 */
package com.alibaba.aliyun.component.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.alibaba.aliyun.launcher.AppContext;

public class WakelockTestActivity extends Activity {
    private static final String TAG = WakelockTestActivity.class.getSimpleName();

    public static void lauch(Context context) {
        Intent intent = new Intent(context, WakelockTestActivity.class);
        context.startActivity(intent);
    }

    PowerManager mPowerManager;
    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.R.layout.activity_list_item);
        mPowerManager = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
        // Wake locks are reference-counted by default, so each acquire must be balanced by one
        // release.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the acquire in onResume, so the lock is not held once the screen leaves the
        // foreground.
        mWakeLock.release();
    }
}
