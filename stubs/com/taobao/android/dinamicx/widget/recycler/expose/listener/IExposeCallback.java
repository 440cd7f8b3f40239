// Stand-in for DinamicX's list-exposure callback contract IExposeCallback (the exposure engine is not in the tree);
// the in-tree exposure helper only stores it.
package com.taobao.android.dinamicx.widget.recycler.expose.listener;

public interface IExposeCallback {
}
