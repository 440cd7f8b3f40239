// Stand-in for the mini-app video kit's recorder screen: no recorder is behind it here, so it closes at once and
// broadcasts no video.
package com.alibaba.triver.embed.video.video;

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
