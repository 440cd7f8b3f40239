// Stand-in for the hardware-resource SDK's interactor for one phone maker: that maker's boost SDK is not here, so it does not work and every call fails.
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

public class OppoResourceInteractor implements ResourceInteractor {
    @Override
    public boolean works() {
        return false;
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "oppo";
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String stageName, String businessId, String method, Object... data) {
        return new ErrorCodeMsg(-1, "no vendor SDK");
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... data) {
        return new ErrorCodeMsg(-1, "no vendor SDK");
    }
}
