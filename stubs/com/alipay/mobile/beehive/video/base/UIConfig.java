// Stand-in for the beehive video widget's UI configuration: which overlays (plugins) the player shows and how.
package com.alipay.mobile.beehive.video.base;

import android.graphics.drawable.Drawable;

/**
 * Holds player overlay options in public mutable fields with fixed defaults; clone uses
 * Object.clone, so each copy shares the same Drawable and String references.
 */
public class UIConfig implements Cloneable {
    public boolean needCenterPlayBtn = true;
    public boolean showCenterPlayBtnWhenStarted = true;
    public boolean needBottomToolbar = true;
    public boolean showBottomBarWhenStarted = true;
    public boolean alwaysShowBottomBar;
    public boolean showControlBar = true;
    public boolean showPlayBtn = true;
    public boolean showMuteBtn;
    public boolean showFullScreenBtn;
    public boolean useUserBackground;
    public Drawable bottomBackground;
    public String seekbarForeColor = "";
    public boolean needErrorHint = true;
    public boolean needBufferingView = true;
    public boolean needGestureOper;
    public boolean needProgressGesture;
    public boolean needPageGesture;
    public boolean needCloseBtn;
    public boolean showCloseBtnWhenStarted;
    public boolean needBackView;
    public boolean needSliceProgress;
    public boolean needYoukuWaterMark;
    public boolean needPlayHistory;
    public boolean showSwitchDefinitionBtn;
    public boolean showAdjustPlaySpeed;
    /** 0 none, 1 a hint on mobile networks, 2 or more a prompt that holds playback. */
    public int mobileNetHintLevel;
    public boolean showFlowRate;
    public String placeHolderId;
    public Drawable placeHolderDefaultDrawable;
    public String posterUrl;
    public boolean showFirstFrameAsPoster;
    public String posterSize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
