// Stand-in for the real-person SDK's watermark photo screen. There is no camera on this host, so it closes at once
// and hands back "ret" = RESULT_CANCELED with no photos.
package com.alibaba.security.rp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RPTakePhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("ret", RESULT_CANCELED);
        data.putExtra("typeArray", getIntent().getIntArrayExtra("typeArray"));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
