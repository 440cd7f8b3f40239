// Stand-in for the update SDK's update listener (com.taobao.update.datasource.UpdateListener): told of an update answer
// of its kind, and given a listener for a patch's progress.
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateListener {
    void onUpdate(boolean trigger, JSONObject json, String processName);

    void patchProcessListener(PatchListener listener);

    interface PatchListener {
        void patchStart();

        void patchSuccess();

        void patchFailed(String msg);
    }
}
