package com.taobao.updatecenter.query;

/**
 * Callback for a server patch info query, reporting either the fetched info with the local version
 * or an error code and message.
 */
public interface PatchInfoUpdateListener {

    /**
     * 成功获取服务端补丁信息后回调。
     * @param patchInfo 服务端返回的补丁信息
     * @param currentLocalVersion 当前端上的版本
     */
    void querySuccessed(PatchInfo patchInfo, String currentLocalVersion);

    /**
     * 获取服务端数据失败后回调。
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void queryFailed(String errorCode, String errorMessage);
}
