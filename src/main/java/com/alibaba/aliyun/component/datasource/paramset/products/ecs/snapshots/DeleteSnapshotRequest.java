/*
 * Packs a list of snapshot ids for the batch snapshot delete API, with needWua returning true.
 * getId builds its key from the API name, the current user id and the ids joined by getString.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class DeleteSnapshotRequest extends MtopParamSet{

    public DeleteSnapshotRequest(List<String> snapshotIds) {
        this.snapshotIds = snapshotIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.snapshot.delete";
    }

    @Override
    public boolean needWua() {
        return true;
    }

    public List<String> snapshotIds;

    @Override
    public String getId() {
        // This key puts the API name before the user id, the reverse of the other requests here.
        return getApiName()+ DataSourceLauncher.mProvider.getUserId()+getString();
    }

    // Concatenates all snapshot ids for use in the request id
    private String getString() {
        StringBuilder sb = new StringBuilder();
        // Ids are joined with no separator, so ["s-1", "s-2"] gives "s-1s-2". An empty list adds
        // nothing, and a null list throws NullPointerException at this loop.
        for(String id : snapshotIds) {
            sb.append(id);
        }

        return sb.toString();
    }
}
