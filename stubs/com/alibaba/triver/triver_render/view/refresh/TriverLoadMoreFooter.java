// Stand-in for the mini-app kit's load-more footer view: a plain footer.
package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;

public class TriverLoadMoreFooter extends LoadMoreFooter {
    public TriverLoadMoreFooter(Context context) {
        super(context);
    }
}
