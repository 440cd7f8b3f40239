/*
 * A loading indicator that inflates a layout holding a Lottie animation view and a tip text. Each
 * coloring method loads an animation JSON and sets a matching tip text color. startLoading and
 * stopLoading control playback. setLayoutVertical re-adds both children to the inflated
 * LinearLayout in a new orientation and resizes them. A coloring method has to run before
 * startLoading for any animation to be present.
 */
package com.alipay.mobile.antui.v2.load;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.basic.AUFrameLayout;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.antui.lottie.AULottieLayout;
import com.alipay.mobile.antui.utils.AULottieFileUtils;
import com.alipay.mobile.antui.utils.DensityUtil;

/**
 * 加载态视图
 */
public class AUV2LoadingView extends AUFrameLayout {
    private AUTextView tipView;
    private AULottieLayout lottieLayout;

    public AUV2LoadingView(Context context) {
        this(context, null);
    }

    public AUV2LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AUV2LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attach set to true makes the layout root child 0 of this view.
        // setLayoutVertical depends on that.
        LayoutInflater.from(context).inflate(R.layout.au_v2_loading_view, this, true);
        lottieLayout = (AULottieLayout) findViewById(R.id.loading_animation);
        tipView = (AUTextView) AUV2LoadingView.this.findViewById(R.id.empty_page_tips);
    }

    /**
     * 开启加载动画
     * 
     * @Deprecated 使用loadingAnimation(@ColorInt int animationColor, @ColorInt int textColor)
     */
    @Deprecated
    public void loaddingAnimation(boolean isBrand){
        // The branch is chosen by isColorRollback alone. When it is false, isBrand is ignored and
        // the default animation and color are used.
        if (AULottieFileUtils.isColorRollback()){
            if(isBrand){
                lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimation(getContext()));
                tipView.setTextColor(getResources().getColor(R.color.AUT_COLOR_BRAND_1));
            }else{
                lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimation(getContext(), getResources().getColor(R.color.white)));
                // This is an ARGB literal: white with alpha 0x9A, which is about 60% opacity.
                tipView.setTextColor(Color.parseColor("#9AFFFFFF"));
            }
        }else{
            lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimationCCC(getContext()));
            tipView.setTextColor(AULottieFileUtils.lottieDefaultColor);
        }
    }

    /**
     * 两个颜色都必传。动画色与文字颜色
     * @param animationColor
     * @param textColor
     */
    public void loadingAnimation(@ColorInt int animationColor, @ColorInt int textColor){
        // Both the animation color and the text color are always applied, so neither can be left
        // at its default here.
        lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimation(getContext(), animationColor));
        tipView.setTextColor(textColor);
    }

    /**
     * 蓝色的加载动画
     */
    public void loadingBlueAnimation(){
        // This matches the isBrand branch of the deprecated method, without the rollback check.
        lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimation(getContext()));
        tipView.setTextColor(getResources().getColor(R.color.AUT_COLOR_BRAND_1));
    }

    /**
     * 白色加载动画
     */
    public void loadingWhiteAnimation(){
        // This matches the non-brand rollback branch: a white animation with semi-transparent
        // white text.
        lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimation(getContext(), getResources().getColor(R.color.white)));
        tipView.setTextColor(Color.parseColor("#9AFFFFFF"));
    }

    /**
     * 开启加载动画 默认色
     */
    public void loaddingAnimation(){
        // This is the same pairing as the non-rollback branch of the deprecated overload.
        lottieLayout.setAnimationFromJson(AULottieFileUtils.getLoadingAnimationCCC(getContext()));
        tipView.setTextColor(AULottieFileUtils.lottieDefaultColor);
    }

    /**
     * 获取Loading动画控件
     */
    public View getLottieLayout() {
        return lottieLayout;
    }

    public TextView getTipView() {
        return tipView;
    }

    /**
     * 设置提示文案
     */
    public void setTips(String string) {
        tipView.setText(string);
    }

    public void startLoading() {
        // Looping is set before play, so the animation repeats until stopLoading cancels it.
        lottieLayout.loop(true);
        lottieLayout.playAnimation();
    }
    
    public void stopLoading() {
        lottieLayout.cancelAnimation();
    }

    /**
     * 设置布局方向，true 为垂直，false 为水平
     * @param isVertical
     */
    public void setLayoutVertical(boolean isVertical) {
        // This does nothing unless the first child is a LinearLayout. Both views are removed and
        // added back with the animation first, so it sits above or to the left of the tip.
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            LinearLayout content = (LinearLayout) getChildAt(0);
            content.removeAllViews();
            content.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            content.addView(lottieLayout);
            content.addView(tipView);
            // Sizes and margins change only when the tip uses MarginLayoutParams. Vertical gives a
            // 28dp square with a top gap of AU_SPACE2. Horizontal gives 22dp with a left gap of
            // AU_SPACE1.
            if (tipView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) tipView.getLayoutParams();
                ViewGroup.LayoutParams lottieLayoutParams = lottieLayout.getLayoutParams();
                if (isVertical) {
                    marginParams.leftMargin = 0;
                    marginParams.topMargin = getResources().getDimensionPixelSize(R.dimen.AU_SPACE2);
                    lottieLayoutParams.height = lottieLayoutParams.width = DensityUtil.dip2px(getContext(), 28);
                } else {
                    marginParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.AU_SPACE1);
                    marginParams.topMargin = 0;
                    lottieLayoutParams.height = lottieLayoutParams.width = DensityUtil.dip2px(getContext(), 22);
                }
            }
        }
    }
}
