// Stand-in for Weex's contract of a host view that keeps the element it shows.
package com.taobao.weex.ui.view;

public interface IRenderStatus<T> {
    void holdComponent(T component);
}
