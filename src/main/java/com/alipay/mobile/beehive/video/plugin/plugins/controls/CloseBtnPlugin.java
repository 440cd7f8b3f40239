/*
 * A close button placed top-left with a 13 dp margin and shown or hidden at creation from
 * UIConfig. Its layout is inflated on first show. viewInflated then installs an operation listener
 * on the plugin itself and routes clicks to its onClose, which stops and releases the player only
 * when the player listener's onStopClicked returns true. createPlugin sets no player, so setPlayer
 * must be called before a listener confirms a close.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

public class CloseBtnPlugin extends BaseUIPlugin {

    // 退出按钮
    private AUIconView closeButton;

    public static CloseBtnPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout rootView) {
        CloseBtnPlugin plugin = new CloseBtnPlugin(context);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 13), 0, 0);
        rootView.addView(plugin, layoutParam);

        // hideControl on an uninflated view does nothing, so a button hidden at start stays
        // uninflated until first shown.
        if (uiConfig.showCloseBtnWhenStarted) {
            plugin.showControl(false, false);
        } else {
            plugin.hideControl(false);
        }

        return plugin;
    }

    public CloseBtnPlugin(Context context) {
        super(context);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void viewInflated(Context context, View inflatedView) {
        // 关闭
        closeButton = (AUIconView) inflatedView.findViewById(R.id.iv_top_finish_play);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After releaseControl clears mOperListener the click is ignored, and viewInflated
                // does not run again to reinstall it.
                if (mOperListener != null) {
                    mOperListener.onClose();
                }
            }
        });

        bindListeners(this);
    }

    private void bindListeners(CloseBtnPlugin closeBtnPlugin) {

        // 事件的回调绑定
        closeBtnPlugin.setOperListener(new BaseOperListener() {
            @Override
            public void onClose() {
                // 只有监听者返回true时才停止并释放播放器
                boolean ret = false;
                if (mPlayerListener != null) {
                    ret = mPlayerListener.onStopClicked();
                }
                // With no player listener, ret stays false and the player keeps running; stop runs
                // before release.
                if (ret) {
                    mPlayer.stop();
                    mPlayer.release();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_close_btn_view;
    }
}
