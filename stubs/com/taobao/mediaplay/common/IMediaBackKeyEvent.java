// Stand-in for the media player SDK's IMediaBackKeyEvent: a player part that may take the back key.
package com.taobao.mediaplay.common;

import android.view.KeyEvent;

public interface IMediaBackKeyEvent {
    boolean onBackKeyDown(KeyEvent event);
}
