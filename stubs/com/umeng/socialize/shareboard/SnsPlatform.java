// Stand-in for the share SDK's board entry (com.umeng.socialize.shareboard.SnsPlatform): one target shown on the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform.name().toLowerCase();
        mShowWord = platform.name();
    }
}
