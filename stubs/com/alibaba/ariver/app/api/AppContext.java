// Stand-in for the mini-app kernel's app host: the Android context an app runs in.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
