package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.widget.ILoadingView;
import com.alibaba.triver.kit.api.widget.ITitleBar;

/**
 * page相关服务，包括获取自定义的titlebar，loading和errorview等
 */
public interface IPageLoadProxy extends Proxiable {

    /**
     * 获取宿主自定义的titlebar
     * @param context
     * @param app
     * @return
     */
    ITitleBar getTitleBar(Context context, TinyApp app);

    /**
     * 将titlebar和page绑定
     * @param titleBar
     * @param page
     * @return
     */
    ITitleBar attachPage(ITitleBar titleBar, Page page);

    /**
     * 获取titlebar高度，可能有状态栏高度的影响
     * @param context
     * @param app
     * @return
     */
    int getDefaultTitleBarHeight(Context context, TinyApp app);

    /**
     * 获取page加载过程中的提示，可自定义
     * @param context
     * @param page
     * @return
     */
    ILoadingView getLoadingView(Context context, Page page);

    /**
     * 获取page内部错误的提示
     * @param context
     * @param page
     * @param errorInfo
     * @return
     */
    View getErrorView(Context context, Page page, ErrorInfo errorInfo);
}
