// Stand-in for the auto-tracking SDK's heat-map settings screen (missing from the tree): picks the data indicator.
package com.alibaba.aes.autolog.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.aes.autolog.callback.AutoLogParamsCallback;
import com.alibaba.aes.autolog.dialog.AutoLogSettingsDialog;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;

public class AutoLogSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLogSettingsDialog dialog = new AutoLogSettingsDialog(this, 1, TrackerPluginAdata.getInstance().getDataIndicators());
        dialog.setCallBack(new AutoLogParamsCallback() {
            @Override
            public void callBack(int mode, String data) {
                if (mode == 1 && data != null) {
                    TrackerPluginAdata.getInstance().setDataIndicators(data);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
