// Stand-in for the multimedia SDK's play parameters of a video view: the fields its callers set.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class VideoPlayParams {
    public static final int TYPE_URL = 1;
    /** The video id is resolved when play starts. */
    public static final int TYPE_LAZY = 2;

    public String mBizId;
    public boolean mEnableAudio;
    public String mVideoId;
    public int mEffect;
    public int mType;
    public boolean mEnableCache = true;
    public int mProgressInterval;
}
