// Stand-in for the pop-layer SDK's debug console screen: shows the debug address it was opened with.
package com.alibaba.poplayer.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PopLayerDebugActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent() == null || getIntent().getData() == null ? "" : getIntent().getDataString());
        setContentView(text);
    }
}
