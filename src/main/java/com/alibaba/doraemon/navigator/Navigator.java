package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * 页面路由跳转框架
 * 
 */
public interface Navigator {

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * constant and cannot change it.
     */
    static final String NAVIGATOR_ARTIFACT = "NAVIGATOR";

    /**
     * 返回以 from 为起点的 navigator
     * 
     * @param from
     *            发起跳转的上下文
     */
    Navigator from(Context from);

    /**
     * 页面跳转
     * 
     * @param to
     *            需要打开的页面
     */
    void to(String to);

    /**
     * 页面跳转
     * 
     * @param to
     *            需要跳转的页面
     * @param name
     *            入参封装数据名称
     */
    void to(String to, String name);

    /**
     * 页面跳转
     * 
     * @param to
     *            需要跳转的页面
     * @param rewriter
     *            入参封装回调
     */
    void to(String to, IntentRewriter rewriter);

    /**
     * 页面跳转
     * 
     * @param to
     *            需要跳转的页面
     * @param name
     *            入参封装数据名称
     * @param rewriter
     *            入参封装回调
     */
    boolean to(String to, String name, IntentRewriter rewriter);

    /**
     * 设置登录处理
     * 
     * @param authenticator
     *            login处理
     */
    void setLoginProcesser(Authenticator authenticator);

    /**
     * 页面跳转开关限制
     */
    void setPageSwitchListener(PageSwitchListener listener);

    /**
     * 登录完成后继续页面跳转
     */
    void loginFinshAndForward();
}
