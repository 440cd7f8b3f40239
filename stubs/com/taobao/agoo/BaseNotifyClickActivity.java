// Stand-in for the push SDK's vendor-channel click screen (com.taobao.agoo.BaseNotifyClickActivity): the intent of a tapped vendor notification goes to onMessage.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            onMessage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            onMessage(intent);
        }
    }

    public void onMessage(Intent intent) {
    }
}
