// Stand-in for the mini-app container's screen base (com.taobao.windmill.bundle.container.core.BaseActivity): a plain
// support FragmentActivity (the container's pages are support fragments).
package com.taobao.windmill.bundle.container.core;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    /** The hook a screen gets when it goes on the container's screen stack (no stack is kept here). */
    protected void onAddStack() {}
}
