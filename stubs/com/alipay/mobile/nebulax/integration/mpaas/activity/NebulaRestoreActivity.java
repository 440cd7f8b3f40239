// Stand-in for the container's restore screen: it opens again, through the framework, the app (id and start params)
// a container screen the system restored had shown, and closes.
package com.alipay.mobile.nebulax.integration.mpaas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class NebulaRestoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String appId = intent.getStringExtra("appId");
        if (appId != null) {
            LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .startApp(null, appId, intent.getBundleExtra("startParams"));
        }
        finish();
    }
}
