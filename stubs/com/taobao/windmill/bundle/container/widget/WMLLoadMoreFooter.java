// Stand-in for the mini-app container's load-more footer view (com.taobao.windmill.bundle.container.widget): a plain footer.
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;

public class WMLLoadMoreFooter extends LoadMoreFooter {
    public WMLLoadMoreFooter(Context context) {
        super(context);
    }
}
