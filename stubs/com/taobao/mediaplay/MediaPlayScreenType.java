// Stand-in for the media-play SDK's screen modes.
package com.taobao.mediaplay;

public enum MediaPlayScreenType { NORMAL, PORTRAIT_FULL_SCREEN, LANDSCAPE_FULL_SCREEN }
