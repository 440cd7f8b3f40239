// Stand-in for the media-play SDK's tap-on-video hook: true when the app handled the tap.
package com.taobao.mediaplay.common;

public interface IRootViewClickListener {
    boolean hook();
}
