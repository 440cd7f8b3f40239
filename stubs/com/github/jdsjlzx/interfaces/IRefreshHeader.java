// Stand-in for LRecyclerView's pull-to-refresh header type: the callbacks of a pull.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    void onReset();

    void onPrepare();

    void onRefreshing();

    void onMove(float offSet, float sumOffSet);

    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    int getType();

    int getVisibleWidth();
}
