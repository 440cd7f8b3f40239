/*
 * Holds the three fixed home panels, each with an id, a key, a display label and a drawable
 * resource.
 */
package com.alibaba.aliyun.common;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.PanelEntity;

import java.util.ArrayList;

final class PanelList extends ArrayList<PanelEntity> {

    /**
     * The add order sets the list order, with ids 1, 2 and 3.
     */
    PanelList() {
        add(new PanelEntity("1", "ALARM", "监控报警", R.drawable.alarm));
        add(new PanelEntity("2", "RENEW", "急需续费", R.drawable.renew));
        add(new PanelEntity("3", "WORK", "工单", R.drawable.work));
    }

}
