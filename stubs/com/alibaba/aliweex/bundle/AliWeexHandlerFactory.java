// Stand-in for the Weex kit's nested-page handler factory (com.alibaba.aliweex.bundle.AliWeexHandlerFactory): no handler.
package com.alibaba.aliweex.bundle;

import android.app.Activity;

public class AliWeexHandlerFactory {
    public AliWeexHandlerFactory(Activity activity) {
    }

    public Object getHandler() {
        return null;
    }
}
