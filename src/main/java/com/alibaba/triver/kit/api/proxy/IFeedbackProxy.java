package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.ErrorInfo;

/**
 * 小程序错误信息反馈服务
 */
public interface IFeedbackProxy extends Proxiable {
    /**
     * 打开意见反馈页面，最简api
     * @param context
     * @param page
     */
    void openFeedback(Context context, Page page);

    /**
     * 打开意见反馈页面，可传反馈标题、反馈内容等
     * @param context
     * @param page
     * @param title
     * @param content
     * @param errorInfo
     */
    void openFeedback(Context context, Page page, String title, String content, ErrorInfo errorInfo);
}
