// Stand-in for the mini-app container's nested-page handler factory (router.fragment.support): no handler.
package com.taobao.windmill.bundle.container.router.fragment.support;

import android.app.Activity;

public class DefaultNestedHandlerFactory {
    public DefaultNestedHandlerFactory(Activity activity) {
    }

    public Object getHandler() {
        return null;
    }
}
