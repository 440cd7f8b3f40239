// Stand-in for DinamicX's list-exposure contract that gives the visible share of a cell counted as exposed.
package com.taobao.android.dinamicx.widget.recycler.expose.listener;

public interface IExposeViewVisibleCallback {
    float visiblePercent();
}
