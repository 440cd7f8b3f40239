/*
 * Implements the tools proxy interface by forwarding each call unchanged to a static method on
 * AnalyzerTools. The class holds no state of its own, so every instance behaves the same.
 */
package com.alibaba.triver.triver_tools.tools;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;

import java.util.HashMap;

public class TriverToolsProxyImpl implements ITriverToolsProxy {

    /**
     * 结束日志采集
     */
    @Override
    public void stopAnalyzerTools() {
        AnalyzerTools.stopTraceLogcat();
    }

    /**
     * 启动日志采集
     */
    @Override
    public void startAnalyzerTools(Context context,String appId) {
        // Starting and stopping are separate calls. The lifecycle extension calls stop on app exit
        // only when isToolsOpen reports true.
        AnalyzerTools.startTraceLogcat(context,appId);
    }

    /**
     * 获取 TriverTool 是否打开
     */
    @Override
    public boolean isToolsOpen() {
        return AnalyzerTools.isToolsOpen();
    }

    /**
     * 设置是否打开 TriverTool
     * @param isToolsOpen
     */
    @Override
    public void setToolsOpen(boolean isToolsOpen) {
        AnalyzerTools.setIsToolsOpen(isToolsOpen);
    }

    /**
     * 显示TriverTool 浮动按钮
     */
    @Override
    public void showFloatView(Context context, ViewGroup activityDecorView,String appid) {
        AnalyzerTools.showFloatView(context,activityDecorView,appid);
    }

    /**
     * 保存当前应用的信息
     */
    @Override
    public void saveAnalyzerToolsAppInfo(Context context,HashMap appInfo) {
        // The raw HashMap is handed on untyped; AppInfoFragment later reads string values for keys
        // such as appId from AnalyzerTools.getAppInfo.
        AnalyzerTools.saveAppInfo(context,appInfo);
    }
}
