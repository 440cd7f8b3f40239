// Stand-in for the mini-app container's launch helper (com.taobao.windmill.bundle.container.launcher.AppCodeLauncher): the
// app a screen was started for, from the intent's "appCode" extra (the key the screens read it under).
package com.taobao.windmill.bundle.container.launcher;

import android.content.Intent;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

public class AppCodeLauncher {
    public static AppCodeModel parseAppCode(Intent intent) {
        return (AppCodeModel) intent.getSerializableExtra("appCode");
    }
}
