package com.alipay.mobile.beecitypicker.card;

import android.app.Activity;
import android.view.View;

/** The city picker page's card area (the city ad and the content cards above the city list), told of the page's life. */
public interface CityCardController {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void addHeaderViewOnLayoutChangeListener(View.OnLayoutChangeListener listener);
}
