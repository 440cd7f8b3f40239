/*
 * Holds the three images of the pre-detection guide, top, main and bottom, inside a
 * RelativeLayout, and binds them by id after inflation; beyond that binding it has no behavior of
 * its own.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ViewFinder;

/**
 * 动作检测前的引导，包含topImage、mainImage、bottomImage
 */
public class PreDetectActionWidget extends RelativeLayout {
    public static final String TAG = "PreDetectActionWidget";

    public RelativeLayout contentLayout;
    public ImageView mainImage;
    public ImageView topImage;
    public ImageView bottomImage;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PreDetectActionWidget(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public PreDetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     *
     * @param context      上下文
     * @param attrs        attrs
     * @param defStyleAttr 样式属性
     */
    public PreDetectActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The image fields stay null until inflation finishes, so callers must wait for
        // onFinishInflate before using them.
        this.mainImage = ViewFinder.find(this, R.id.abfl_widget_pda_image, ImageView.class);
        this.bottomImage = ViewFinder.find(this, R.id.abfl_widget_pda_bottom_image, ImageView.class);
        this.topImage = ViewFinder.find(this, R.id.abfl_widget_pda_top_image, ImageView.class);
    }

    /**
     * 重置
     */
    public void reset() {

    }
}
