// Stand-in for LRecyclerView's OnNetWorkErrorListener callback type.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
