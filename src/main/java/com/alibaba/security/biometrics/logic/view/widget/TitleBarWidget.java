/*
 * Binds the title bar's close button and sound switch after inflation, wires their click areas to
 * listener objects that are handed this widget, and loads their icons through the shared
 * ConfigProvider. The public fields closeListener, titleBarListener and soundEnable are state
 * those click listeners can reach through the widget, and the setters here fill them. Every view
 * field stays null until onFinishInflate runs, so the show, hide and icon methods must only be
 * called after inflation.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.CloseClickListener;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.build.SoundSwitchClickListener;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;

/**
 * 标题栏
 */
public class TitleBarWidget extends RelativeLayout {
    public static final String TAG = "TitleBarWidget";

    /**
     * 关闭检测按钮
     */
    public ImageView       closeImage;
    /**
     * 关闭检测按钮区域
     */
    public View            closeArea;
    /**
     * 声音播放开关
     */
    public ImageView       soundSwitchImage;
    /**
     * 声音播放开关区域
     */
    public View            soundSwitchArea;

    /**
     * Records the last value passed to setSoundEnable. The icon is chosen from it only at that
     * moment, not on each draw.
     */
    public boolean         soundEnable;
    /**
     * 关闭点击事件监听器
     */
    public OnClickListener closeListener;

    /**
     * 标题栏点击事件监听器
     */
    public AbsBiometricsParentView.OnTitleBarListener titleBarListener;

    public TitleBarWidget(Context context) {
        super(context);
    }

    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载关闭按钮图标
     */
    public void applyBackIcon(){
        // Icon loading is skipped when no config is present, which leaves the close image as
        // inflated. onFinishInflate calls this once, and it can be called again after a config
        // becomes available.
        if(ConfigProvider.getInstance().getConfig() != null){
            ConfigProvider.getInstance().setImage(closeImage, false, "rp_face_top_back");
        }
    }

    public void onReset() {

    }

    /**
     * 显示声音播放开关
     */
    public void showSoundSwitch() {
        soundSwitchImage.setVisibility(VISIBLE);
        soundSwitchArea.setVisibility(VISIBLE);
    }

    /**
     * 隐藏声音播放开关
     */
    public void hideSoundSwitch() {
        // INVISIBLE rather than GONE keeps the switch's space in the layout, so the other title
        // bar views do not move.
        soundSwitchImage.setVisibility(INVISIBLE);
        soundSwitchArea.setVisibility(INVISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        closeImage = ViewFinder.find(this, R.id.abfl_widget_tb_close, ImageView.class);
        // Click listeners are attached to these area views rather than to the image views
        // themselves.
        closeArea = ViewFinder.find(this, R.id.abfl_widget_tb_close_area, View.class);

        soundSwitchImage = ViewFinder.find(this, R.id.abfl_widget_tb_sound_switch, ImageView.class);
        soundSwitchArea = ViewFinder.find(this,R.id.abfl_widget_tb_sound_switch_area, View.class);

        // 点击关闭按钮
        closeArea.setOnClickListener(new CloseClickListener(this));
        // 打开/关闭声音
        soundSwitchArea.setOnClickListener(new SoundSwitchClickListener(this));

        // Runs last, after closeImage has been found, because applyBackIcon writes into it.
        applyBackIcon();
    }

    /**
     * 设置关闭的点击事件监听器
     *
     * @param listener 点击事件监听器
     */
    public void setOnCloseListener(OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * 设置标题栏点击事件监听器
     *
     * @param titleBarListener 点击事件监听器
     */
    public void setOnTitleBarListener(AbsBiometricsParentView.OnTitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
        // Both branches call ConfigProvider with the same flag and differ only in the image key.
        // The icon updates at once, and the field keeps the chosen state.
        if (soundEnable) {
            ConfigProvider.getInstance().setImage(soundSwitchImage, false, "rp_face_top_sound_on");
        } else {
            ConfigProvider.getInstance().setImage(soundSwitchImage, false, "rp_face_top_sound_off");
        }
    }
}
