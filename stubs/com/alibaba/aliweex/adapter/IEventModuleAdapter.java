// Stand-in for the Weex kit's event-module adapter: the host opens a URL a page asks for.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
