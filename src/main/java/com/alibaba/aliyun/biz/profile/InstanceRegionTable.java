/*
 * Finds the region a monitored instance belongs to, using an instance-to-region map loaded from
 * the user cache under a per-plugin key and saved back after every fetch. getRegion first looks
 * the id up in the map. On a miss it requests the next page of instances, merges each returned
 * id/region pair into the map, persists the map and tries again. Paging stops when a page comes
 * back shorter than pageSize, and the listener then gets whatever the map holds, which may be
 * null. pageNum lives on the object, so a later miss continues from the last page fetched instead
 * of page 1.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.component.datasource.entity.products.yunmonitor.InstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor.ListInstancesRequest;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 云监具体实例查看时，需要先查看它是哪个region下的，这里要用到一个映射表来保存所有instance到region的关系
 */
public final class InstanceRegionTable {
    private IRTableEntity table;
    /**
     * Last page requested; it is pre-incremented before each request, so the first request asks
     * for page 1.
     */
    private int pageNum = 0;
    int pageSize = 40;
    String pluginId;
    private Context context;

    public InstanceRegionTable(Context context, String pluginId) {
        this.context = context;
        this.pluginId = pluginId;
        // The same key is used when saving, so each plugin id keeps its own table across separate
        // constructions.
        table = (IRTableEntity) CacheUtils.user.getObject("instance2region-" + pluginId, IRTableEntity.class);
        if (table == null) {
            table = new IRTableEntity();
        }
    }

    public interface ResultListener {
        void resultRegion(String region);
    }

    public final void getRegion(final String instanceId, final ResultListener listener) {
        getRegionImpl(instanceId, listener, true);
    }

    final void getRegionImpl(final String instanceId, final ResultListener listener, final boolean isContinue) {
        String region = this.table.instance2regionMap.get(instanceId);
        // isContinue is false once a short page has arrived, so a miss is then reported as null
        // rather than fetching again.
        if (region != null || !isContinue) {
            if (listener != null) {
                listener.resultRegion(region);
            }
        } else {
            Mercury.getInstance().fetchData(new ListInstancesRequest(Long.parseLong(pluginId),
                            null, ++this.pageNum, this.pageSize),
                    new DefaultCallback<List<InstanceEntity>>(context, "", "请稍后...") {
                        @Override
                        public final void onSuccess(List<InstanceEntity> obj) {
                            List list = (List) obj;
                            super.onSuccess(list);
                            Iterator<InstanceEntity> iter = list.iterator();
                            InstanceEntity item;
                            while (iter.hasNext()) {
                                item = iter.next();
                                table.instance2regionMap.put(item.instanceId, item.regionId);
                            }
                            CacheUtils.user.saveObject("instance2region-" + pluginId, table);
                            // A full page (for example 40 of 40) may have more after it, so fetch
                            // on; a shorter page ends the loop.
                            if (list != null && list.size() >= pageSize) {
                                getRegionImpl(instanceId, listener, true);
                            } else {
                                getRegionImpl(instanceId, listener, false);
                            }
                        }
                    });
        }
    }
}
