/*
 * Router service contract for making one MTOP call by API name and version, with results reported
 * through the callback.
 */
package com.alibaba.aliyun.component;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.Map;

public interface MtopBridgeService extends IProvider {
    <T> T request(String apiName, String version, boolean needEcode, boolean needWua, GenericsCallback callback, Map<String, Object> params);
}
