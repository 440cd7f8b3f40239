/*
 * A FrameLayout for a pull-to-refresh header. It fills itself with a vertical, centered
 * LinearLayout and forwards start, stop and rotation calls to a RotateLodingImage when one is set.
 * Every runnable passed to post is wrapped with WXThread.secure. setRefreshView hands a non-null
 * view to a RefreshViewTask posted on this view, so the task runs later rather than during the
 * call.
 */
package com.alibaba.aliyun.weex.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.verify.Verifier;
import com.taobao.weex.common.WXThread;

public class ALYWXRefreshView extends FrameLayout {
    /**
     * Created by setupViews in every constructor; it fills this view and centers its children both
     * horizontally and vertically.
     */
    LinearLayout linearLayout;
    /**
     * While this is null, startAnimation, stopAnimation and setProgressRotation do nothing.
     */
    RotateLodingImage rotateLodingImage;

    public ALYWXRefreshView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        setupViews();
    }

    public ALYWXRefreshView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setupViews();
    }

    public ALYWXRefreshView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        setupViews();
    }

    private void setupViews() {
        linearLayout = new LinearLayout(getContext());
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        addView(linearLayout, flp);
    }

    @Override
    public boolean post(Runnable action) {
        return super.post(WXThread.secure(action));
    }

    /**
     * A null view is ignored and nothing is posted.
     */
    public void setRefreshView(View view){
        if(view != null){
            this.post(new RefreshViewTask(this,view));
        }
    }

    /**
     * 这个方法是启动刷新动画
     */
    protected void startAnimation() {
        if(rotateLodingImage != null){
            rotateLodingImage.startLoadingAnimation();
        }
    }

    /**
     * 这个方法是关闭刷新动画
     */
    protected void stopAnimation() {
        if(rotateLodingImage != null){
            rotateLodingImage.stopLoadingAnimation();
        }
    }

    /**
     * 这个方法主要用于下拉刷新的视图效果展示，调用该方法是刷新视图根据偏移量进行动画旋转
     */
    public void setProgressRotation(float scale) {
        // The scale is passed through unchanged to the loading image.
        if(rotateLodingImage != null){
            rotateLodingImage.setProgressRotation(scale);
        }
    }
}
