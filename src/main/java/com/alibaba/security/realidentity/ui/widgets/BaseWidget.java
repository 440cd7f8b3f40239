/*
 * Base for the interaction widgets: subclasses supply initViews, show and hide, and this class
 * ties them to inflation and to the BioWidget show, hide and visibility calls. After inflation,
 * initViews runs and then show, so a widget starts out shown.
 */
package com.alibaba.security.realidentity.ui.widgets;

import sdk.core.base.biometrics.ui.widget.BioWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.security.realidentity.ui.view.ALBiometricsActivityParentView;

/**
 * 唤脸引导页->交互操作小组件基类
 */
public abstract class BaseWidget extends RelativeLayout implements BioWidget {

    /**
     * Null until setOnBioMainHandlerListener is called; subclasses read it directly.
     */
    public ALBiometricsActivityParentView.OnBioMainHandlerListener bioMainHandlerListener;

    public BaseWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public void release() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        show();
    }

    @Override
    public void showWidget(String... params) {
        // The params are ignored; the subclass hook runs before the view itself becomes visible.
        show();
        setVisibility(VISIBLE);
    }

    /**
     * 显示组件
     */
    public abstract void show();

    @Override
    public void hideWidget(String... params) {
        hide();
        setVisibility(GONE);
    }

    /**
     * 隐藏组件
     */
    public abstract void hide();

    @Override
    public boolean isWidgetVisible(String... params) {
        // Only this view's own flag is checked, so a widget inside a hidden parent still reports
        // true.
        return getVisibility() == VISIBLE;
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    public void setOnBioMainHandlerListener(
            ALBiometricsActivityParentView.OnBioMainHandlerListener listener) {
        bioMainHandlerListener = listener;
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
