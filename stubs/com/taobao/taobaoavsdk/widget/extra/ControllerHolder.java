// Stand-in for the player SDK's controller views (com.taobao.taobaoavsdk.widget.extra.ControllerHolder): the bar and
// play layouts, play/pause and full-screen buttons with their icons, the times, the seek bar and the play-rate label.
package com.taobao.taobaoavsdk.widget.extra;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ControllerHolder {
    public View controllerLayout;
    public View controllerPlayLayout;
    public ImageView playOrPauseButton;
    public TextView currentTimeTv;
    public TextView totalTimeTv;
    public SeekBar seekBar;
    public ImageView toggleScreenButton;
    public TextView mPlayRateView;
    public int pauseResId;
    public int startResId;
    public int fullscreenResId;
    public int unFullscreenResId;
}
