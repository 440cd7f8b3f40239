// Stand-in for the POI picker's screen (absent: a map engine's POI search and its layouts): it closes at
// once with no choice.
package com.alipay.mobile.beehive.poiselect.ui;

import android.app.Activity;
import android.os.Bundle;

public class PoiSelectActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
