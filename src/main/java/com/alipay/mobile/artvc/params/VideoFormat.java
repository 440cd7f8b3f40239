/*
 * Holds a video format of width, height, frame rate and bitrate, filled from a VideoProfile by the
 * constructor or adjusted afterwards by setMaxBitrateFromResolution. Both paths use the same
 * per-resolution bitrate table and multiply the base figure by BPS_FACTOR for anything other than
 * 15 fps. A profile and the same resolution passed with fps 30 therefore end with the same
 * bitrate. The public fields are read and written directly by callers without any checking.
 */
package com.alipay.mobile.artvc.params;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.mobile.artvc.constants.VideoProfile;
import com.alipay.mobile.artvc.utilities.ContextUtility;

public class VideoFormat {
    public int videoWidth = 640;   //default
    public int videoHeight = 360;  //default
    public int fps = 15;           //default
    public int videoBitrate = 400; //default

    /**
     * Each resolution case sets all four fields. The 30 fps case multiplies the base bitrate by
     * BPS_FACTOR and casts back to int, so 540p at 30 fps gives (int)(800 * 2.0) = 1600.
     */
    public VideoFormat(VideoProfile videoProfile){
        switch (videoProfile){
            // PROFILE_DEFAULT falls through to the 360p 15 fps case, giving 640x360, 15 fps and
            // bitrate 400, the same values as the field initializers.
            case PROFILE_DEFAULT:
            case PROFILE_360_640P_15:
                this.videoWidth = 640;
                this.videoHeight = 360;
                this.fps = 15;
                this.videoBitrate = BPS_360P;
                break;
            case PROFILE_360_640P_30:
                this.videoWidth = 640;
                this.videoHeight = 360;
                this.fps = 30;
                this.videoBitrate = (int)(BPS_360P * BPS_FACTOR);
                break;
            case PROFILE_540_960P_15:
                this.videoWidth = 960;
                this.videoHeight = 540;
                this.fps = 15;
                this.videoBitrate = BPS_540P;
                break;
            case PROFILE_540_960P_30:
                this.videoWidth = 960;
                this.videoHeight = 540;
                this.fps = 30;
                this.videoBitrate = (int)(BPS_540P * BPS_FACTOR);
                break;
            case PROFILE_720_1280P_15:
                this.videoWidth = 1280;
                this.videoHeight = 720;
                this.fps = 15;
                this.videoBitrate = BPS_720P;
                break;
            case PROFILE_720_1280P_30:
                this.videoWidth = 1280;
                this.videoHeight = 720;
                this.fps = 30;
                this.videoBitrate = (int)(BPS_720P * BPS_FACTOR);
                break;
            case PROFILE_1080_1920P_15:
                this.videoWidth = 1920;
                this.videoHeight = 1080;
                this.fps = 15;
                this.videoBitrate = BPS_1080P;
                break;
            case PROFILE_1080_1920P_30:
                this.videoWidth = 1920;
                this.videoHeight = 1080;
                this.fps = 30;
                this.videoBitrate = (int)(BPS_1080P * BPS_FACTOR);
                break;
            // Any other profile leaves the field initializers in place, which equal the 360p 15
            // fps values.
            default:
                break;
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the window service through the
     * Display helper. The API 17 target matches the Android level that added real display metrics,
     * and any failure propagates to the caller as a Throwable.
     */
    @TargetApi(17)
    private DisplayMetrics getDisplayMetrics() throws Throwable {
        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ContextUtility.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display.getRealMetrics(wm.getDefaultDisplay(), realMetrics);
        return realMetrics;
    }

    /**
     * Base bitrates per resolution at 15 fps. BPS_DEFAULT is used only by
     * setMaxBitrateFromResolution, for sizes outside the table.
     */
    private static final int BPS_DEFAULT = 500;
    private static final int BPS_360P    = 400;
    private static final int BPS_540P    = 800;
    private static final int BPS_720P    = 1130;
    private static final int BPS_1080P   = 1200;

    private static final double BPS_FACTOR = 2.0;

    /**
     * Matches the size in either orientation, so 360x640 and 640x360 both pick the 360p entry.
     * Only fps exactly 15 gets the base figure; every other value, such as 24 or 60, gets base
     * times BPS_FACTOR. Sizes outside the four pairs get 500 whatever the fps. Only videoBitrate
     * changes; the width, height and fps fields keep their values.
     */
    public void setMaxBitrateFromResolution(int width, int height, int fps){
        if ((width == 360 && height == 640) || (width == 640 && height == 360)){
            // Example: 640x360 at 30 fps gives (int)(400 * 2.0) = 800.
            this.videoBitrate = fps == 15? BPS_360P : (int)(BPS_360P * BPS_FACTOR);
        }else if( ((width == 540 && height == 960) || (width == 960 && height == 540)) ){
            this.videoBitrate = fps == 15?BPS_540P : (int)(BPS_540P * BPS_FACTOR);
        }else if( ((width == 720 && height == 1280) || (width == 1280 && height == 720)) ){
            this.videoBitrate = fps == 15?BPS_720P : (int)(BPS_720P * BPS_FACTOR);
        }else if( ((width == 1080 && height == 1920) || (width == 1920 && height == 1080)) ){
            this.videoBitrate = fps == 15?BPS_1080P : (int)(BPS_1080P * BPS_FACTOR);
        }else{
            this.videoBitrate = BPS_DEFAULT;
        }
    }

}
