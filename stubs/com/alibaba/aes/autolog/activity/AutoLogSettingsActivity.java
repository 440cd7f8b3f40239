// Stand-in for the page-tracking SDK's developer screen (com.alibaba.aes.autolog.activity.AutoLogSettingsActivity): the heat-map settings are not here, so it closes at once.
package com.alibaba.aes.autolog.activity;

import android.app.Activity;
import android.os.Bundle;

public class AutoLogSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
