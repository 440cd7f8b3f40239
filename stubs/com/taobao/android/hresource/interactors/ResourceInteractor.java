// Stand-in for the hardware-resource SDK's interactor contract: one vendor's way to boost CPU/GPU/IO for a scene.
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

public interface ResourceInteractor {
    /** Whether the vendor's service can be used on this device. */
    boolean works();

    String getName();

    String getSimpleName();

    boolean applyResource(ResourceInfo resourceInfo);

    void querySystemStatus(SystemStatusCallback callback);

    void updateSceneStatus(SceneStatus sceneStatus);

    String getVersion();

    ErrorCodeMsg submit(int sceneId, String stageName, String businessId, String method, Object... data);

    ErrorCodeMsg cancel(int sceneId, Object... data);
}
