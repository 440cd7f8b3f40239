// Stand-in for the runtime kit's navigator hook that is told of page switches (only named in the navigator contract here; no member is called).
package com.alibaba.doraemon.navigator;

public interface PageSwitchListener {
}
