// Stand-in for the share SDK (com.umeng.socialize): the DingTalk share callback screen. No share app answers here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
