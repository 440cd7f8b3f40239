// Stand-in for the page-tracking SDK's developer screen (com.alibaba.aes.autolog.AemAutoLogEnableActivity): the heat-map settings are not here, so it closes at once.
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.os.Bundle;

public class AemAutoLogEnableActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
