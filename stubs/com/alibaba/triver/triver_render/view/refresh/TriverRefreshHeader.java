// Stand-in for the mini-app kit's refresh header view: a plain header with no pictures or second floor.
package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;
import android.view.View;

public class TriverRefreshHeader extends RefreshHeader {
    private float progress;

    public TriverRefreshHeader(Context context) {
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
