package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniApp;

import java.util.List;

/**
 * The user's followed mini-apps (the answer of {@code MyAppListRequest}), in the user's order.
 */
public class MyApplicationResponse {
    public List<MiniApp> applications;
}
