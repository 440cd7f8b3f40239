// Stand-in for LRecyclerView's OnLoadMoreListener callback type.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
