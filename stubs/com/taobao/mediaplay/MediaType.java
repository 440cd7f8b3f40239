// Stand-in for the media-play SDK's media kinds.
package com.taobao.mediaplay;

public enum MediaType { VIDEO, LIVE }
