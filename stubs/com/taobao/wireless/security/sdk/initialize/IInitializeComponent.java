// Stand-in for the security guard SDK: its initializer; 0 means success.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    int initialize(Context context);
}
