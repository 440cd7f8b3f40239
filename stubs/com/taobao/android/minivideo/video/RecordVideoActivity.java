// Stand-in for the mini-app video SDK's recorder screen: no recorder is behind it here, so it closes at once and
// broadcasts no video.
package com.taobao.android.minivideo.video;

import android.app.Activity;
import android.os.Bundle;

public class RecordVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
