// Stand-in for the POI picker's location detail screen (absent: its map view and layouts): it closes at
// once.
package com.alipay.mobile.beehive.poiselect.ui;

import android.app.Activity;
import android.os.Bundle;

public class LocationDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
