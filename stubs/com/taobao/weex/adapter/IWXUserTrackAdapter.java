// Stand-in for Weex's user-track adapter contract (the host reports a page's tracking events; no member is called
// here).
package com.taobao.weex.adapter;

public interface IWXUserTrackAdapter {
}
