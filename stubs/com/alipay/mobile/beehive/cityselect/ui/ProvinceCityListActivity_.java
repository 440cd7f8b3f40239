// Stand-in for the city picker's province/city list screen (absent, with its layouts and data): it
// closes at once with no choice.
package com.alipay.mobile.beehive.cityselect.ui;

import android.app.Activity;
import android.os.Bundle;

public class ProvinceCityListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
