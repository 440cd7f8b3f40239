package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * One entry of the test menu: a case or a group of cases. The menu activity hands it its context in
 * init, shows its view, and forwards the activity's lifecycle and results to it.
 */
public interface ITestCase {

    View getCaseView();

    int getIndex();

    void setIndex(int index);

    String getName();

    HashMap<String, Object> getSharedCache();

    void setSharedCache(HashMap<String, Object> cache);

    void init(Context context);

    void onActivityResultDelegate(int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
