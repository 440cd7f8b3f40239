// Stand-in for the update SDK's update-source contract: a source of update answers with its listeners.
package com.taobao.update.datasource;

import com.taobao.update.datasource.data.UpdateDataListener;

public interface IUpdater {
    void dispatchUpdate(String from, boolean force, String response, String... listenerId);

    void registerDataListener(UpdateDataListener listener);

    void unRegisterDataListener(UpdateDataListener listener);

    String from();
}
