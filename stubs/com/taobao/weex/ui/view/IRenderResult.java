// Stand-in for Weex's contract of a host view that gives back the element it shows.
package com.taobao.weex.ui.view;

public interface IRenderResult<T> {
    T getComponent();
}
