// Stand-in for the share SDK's board callback (com.umeng.socialize.utils.ShareBoardlistener): the target the user picked on the board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia);
}
