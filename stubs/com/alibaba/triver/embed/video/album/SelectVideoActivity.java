// Stand-in for the mini-app video kit's album screen: no album is behind it here, so it closes at once and
// broadcasts no video.
package com.alibaba.triver.embed.video.album;

import android.app.Activity;
import android.os.Bundle;

public class SelectVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
