// Stand-in for the mini-app kit's analyzer-tools contract: log capture, the tools switch, the float button, app info.
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

public interface ITriverToolsProxy extends Proxiable {
    void stopAnalyzerTools();

    void startAnalyzerTools(Context context, String appId);

    boolean isToolsOpen();

    void setToolsOpen(boolean open);

    void showFloatView(Context context, ViewGroup decorView, String appId);

    void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo);
}
