package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.AppInfo2;
import com.alibaba.triver.kit.api.model.ErrorInfo;

/**
 * app加载过程中loading和错误页的展示
 */
public interface IAppLoadProxy extends Proxiable {
    /**
     * 展示app加载中loading
     * @param loadingTitleBar
     * @param appInfo
     */
    void showAppLoading(View loadingTitleBar, AppInfo2 appInfo);

    /**
     * 隐藏app加载中loading
     * @param loadingTitleBar
     */
    void hideAppLoading(View loadingTitleBar);

    /**
     * 更新loading中显示的应用logo和名称
     * @param loadingTitleBar
     * @param appInfo
     */
    void updateAppInfo(View loadingTitleBar, AppInfo2 appInfo);

    /**
     * 应用渲染成功后，调用
     * @param loadingView
     */
    void onRenderSuccess(View loadingView);

    /**
     * 应用加载错误时，展现错误信息页面
     * @param view
     * @param app
     * @param errorInfo
     */
    void onAppLoadError(View view, TinyApp app, ErrorInfo errorInfo);

    /**
     * 判断当前是否在加载loading中
     * @param view
     * @return
     */
    boolean isShowLoading(View view);

    /**
     * 判断是否有错误页显示
     * @param view
     * @return
     */
    boolean isShowError(View view);

    /**
     * 移除错误页的显示
     * @param view
     */
    void removeAppLoadError(View view, TinyApp app);

    /**
     * 获取错误页的View
     * @param context
     * @param page
     * @param errorInfo
     * @return
     */
    View getErrorView(Context context, Page page, ErrorInfo errorInfo);
}
