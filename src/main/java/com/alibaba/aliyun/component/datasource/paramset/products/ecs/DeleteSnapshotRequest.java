/*
 * Holds a list of snapshot ids for the snapshot delete call, which reports needWua as true; getId
 * joins the API name, the user id and the ids that getString flattens in list order.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;

public class DeleteSnapshotRequest extends MtopParamSet {
    public List<String> snapshotIds;

    public DeleteSnapshotRequest(List<String> snapshotIds){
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

    @Override
    public String getId() {
        return getApiName() + SessionHolder.mProvider.getUserId() + getString();
    }

    /**
     * Appends ids with no separator, so ["s1","s2"] gives "s1s2"; an empty list adds nothing, and
     * a null list throws NullPointerException.
     */
    private String getString() {
        StringBuilder builder = new StringBuilder();
        for (String id : snapshotIds) {
            builder.append(id);
        }
        return builder.toString();
    }
}
