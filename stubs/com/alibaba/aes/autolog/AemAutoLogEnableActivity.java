// Stand-in for the auto-tracking SDK's "show tracking overlay" switch screen (missing from the tree): turns the overlay on and closes.
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.aes.AES;

public class AemAutoLogEnableActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AES.core.setVisualizedEnabled(true);
        finish();
    }
}
