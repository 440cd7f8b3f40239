package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import java.util.Map;

/**
 * Events 100050-100052: the page's right header item. 100050 (setNaviBarRightItem) shows its title, a tap on it
 * telling the page ("ALYNaviBar.rightItem.clicked"); 100051 (clearNaviBarRightItem) hides it; 100052 (raised for every
 * address the page goes on to) hides it when it was set with autoReset.
 */
public class LoadBizHandler extends BizHandlerBase {
    private static final String AUTO_RESET = "autoReset";

    public LoadBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        AliyunHeader header = activity == null ? null : (AliyunHeader) activity.findViewById(R.id.common_header);
        if (header == null) {
            return;
        }
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_NAVIGATOR_SET_NAVI_BAR_RIGHT_ITEM) {
            Map<String, String> params = params(eventParameters);
            String title = params.get("title");
            if (TextUtils.isEmpty(title)) {
                return;
            }
            header.setRightText(title);
            header.setRightTextVisibility(View.VISIBLE);
            header.setRightTextOnClickListener(v -> webview.notifyToJs("ALYNaviBar.rightItem.clicked", ""));
            putLocalData(webview, AUTO_RESET, Boolean.valueOf(params.get(AUTO_RESET)));
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_NAVIGATOR_CLEAR_NAVI_BAR_RIGHT_ITEM
                || Boolean.TRUE.equals(getLocalData(webview, AUTO_RESET))) {
            header.setRightTextVisibility(View.GONE);
            putLocalData(webview, AUTO_RESET, null);
        }
    }
}
