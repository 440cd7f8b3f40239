// Stand-in for the hardware-resource SDK's interactor of devices with no boost service: it does not work and every call fails.
package stub.resource;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

/**
 * Fixed answers: works and applyResource give false, submit and cancel return a new ErrorCodeMsg
 * with -1, and querySystemStatus never calls back.
 */
public class EmptyResourceInteractor implements ResourceInteractor {
    @Override
    public boolean works() {
        return false;
    }

    @Override
    public String getName() {
        return "EmptyResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "empty";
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
        return new ErrorCodeMsg(-1, "no resource service");
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... data) {
        return new ErrorCodeMsg(-1, "no resource service");
    }
}
