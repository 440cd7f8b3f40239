// Stand-in for Weex's gesture kinds a component may listen to.
package com.taobao.weex.ui.view.gesture;

public interface WXGestureType {
}
