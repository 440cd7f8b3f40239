// Stand-in for LRecyclerView's OnRefreshListener callback type.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
