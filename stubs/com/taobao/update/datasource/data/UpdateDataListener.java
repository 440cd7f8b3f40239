// Stand-in for the update SDK's listener of update answers: the source, a channel, whether forced, the answer's JSON.
package com.taobao.update.datasource.data;

public interface UpdateDataListener {
    void onUpdate(String from, String channel, boolean force, String response, String... listenerId);
}
