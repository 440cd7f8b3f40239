/*
 * Reached through the "/app/settings" route; it starts Settings.ACTION_SETTINGS and then finishes,
 * so pressing back from settings skips this activity and returns to the caller.
 */
package com.alibaba.aliyun.biz.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opens the system settings screen and closes itself.
 */
@Route(path = "/app/settings")
public class AppSettingRouterActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        finish();
    }
}
