package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.response;

/**
 * The answer of {@code FollowUpdateRequest}: its arrival means the followed list was saved (the app
 * manager reads no field of it).
 */
public class FollowUpdateResponse {
}
