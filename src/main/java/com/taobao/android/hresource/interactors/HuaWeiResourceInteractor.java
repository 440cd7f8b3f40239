/*
 * Adapts the IAwareAppSdk scene API. submit registers with the SDK when needed, maps the caller's
 * sceneId to an SDK scene and reports a start action; cancel maps the id the same way and reports
 * a stop. Registration state is a static flag that works() and submit share, so a registration
 * made while the agent picks its backend carries over to later submits. The other interface
 * methods return fixed values.
 */
package com.taobao.android.hresource.interactors;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

public class HuaWeiResourceInteractor implements ResourceInteractor {


    public static final String TAG = "HuaWeiResource";

    /**
     * One SDK object is shared by every instance of this class.
     */
    public static final IAwareAppSdk iAwareSdk = new IAwareAppSdk();

    public static boolean registered = false;

    public static final int SCENE_LAUNCH = 1;

    public static final int SCENE_OTHER = 2;

    public static final int SCENE_THREE = 3;

    public static final int SCENE_FOUR = 4;

    public static final int SCENE_FIVE = 5;

    public static final int SCENE_SIX = 6;

    public static final int SCENE_SEVEN = 7;

    public static final int ACTION_START = 1;

    public static final int ACTION_STOP = 2;


    @Override
    public boolean works() {
        try {
            // Registers under a fixed package name, whereas submit registers again with businessId
            // only while registered is still false.
            registered = iAwareSdk.registerApp("com.taobao.taobao");
            return registered;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public String getName() {
        return "HuaWeiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "huawei";
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        //do nothing
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        //do nothing
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String stageName, String businessId, String method, Object... mData) {
        try {
            TLog.logd(TAG, "", "submit sceneId:" + sceneId);
            if (!registered) {
                TLog.logd(TAG, "", "call IAWARE_APP_SDK registerApp");
                registered = iAwareSdk.registerApp(businessId);
            }
            if (registered) {
                // sceneId 1 becomes SCENE_LAUNCH (1) and 16 becomes SCENE_SEVEN (7). 17 returns
                // code 2 without notifying the SDK, and any other value, such as 5, becomes
                // SCENE_OTHER (2).
                int tmpSceneId = SCENE_OTHER;
                if (sceneId == 1) {
                    tmpSceneId = SCENE_LAUNCH;
                } else if (sceneId == 17) {
                    return new ErrorCodeMsg(2);
                } else if (sceneId == 16) {
                    tmpSceneId = SCENE_SEVEN;
                }
                TLog.logd(TAG, "", "invoke huawei sdk, sceneId = " + tmpSceneId);
                iAwareSdk.notifyAppScene(tmpSceneId, ACTION_START);
                return new ErrorCodeMsg(1);
            } else {
                TLog.logd(TAG, "", "after call IAWARE_APP_SDK registerApp again, still not registered, return failed");
                // Reached when registerApp returned false; the SDK is not notified.
                return new ErrorCodeMsg(-11);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... mData) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("cancel sceneId:").append(sceneId);
            // Here sceneId goes through the same mapping that submit applies.
            int tmpSceneId = SCENE_OTHER;
            if (sceneId == 1) {
                tmpSceneId = SCENE_LAUNCH;
            } else if (sceneId == 17) {
                return new ErrorCodeMsg(2);
            } else if (sceneId == 16) {
                tmpSceneId = SCENE_SEVEN;
            }
            iAwareSdk.notifyAppScene(tmpSceneId, ACTION_STOP);
            return new ErrorCodeMsg(1);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }
}
