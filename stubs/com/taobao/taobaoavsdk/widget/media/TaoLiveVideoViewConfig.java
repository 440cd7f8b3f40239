// Stand-in for the player SDK's video view settings (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig): the
// render type (1: a render that cannot change size for full screen).
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public int mRenderType;
}
