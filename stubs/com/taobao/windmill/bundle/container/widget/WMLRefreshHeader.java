// Stand-in for the mini-app container's refresh header view (com.taobao.windmill.bundle.container.widget): a plain header with
// no pictures or second floor.
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.View;

public class WMLRefreshHeader extends RefreshHeader {
    private float progress;

    public WMLRefreshHeader(Context context) {
        super(context);
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public View getSecondFloorView() {
        return null;
    }
}
