package com.alibaba.triver.triver_tools.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The tools' log page: the current app's log lines in {@link LogcatViewerFragment}.
 */
public class LogcatListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LogcatViewerFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
