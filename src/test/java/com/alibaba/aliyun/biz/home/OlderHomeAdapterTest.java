/*
 * Builds HomeAdapter directly with a new DinamicX engine and three rows parsed by fastjson, then
 * checks view types and binding with no activity or RecyclerView. Two rows share the card template
 * at version 3, and one uses the list template.
 */
package com.alibaba.aliyun.biz.home;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The older console home's card list (HomeAdapter, made by the left-out ConsoleHomeFragmentNew). */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeAdapterTest {
    /** Rows of one template version share a view type; each row's card is rendered with that row's data. */
    @Test
    public void rowsOfOneTemplateShareAViewTypeAndRenderTheirOwnData() {
        HomeAdapter adapter = new HomeAdapter(RuntimeEnvironment.getApplication(), new DinamicXEngine());
        JSONArray rows = JSON.parseArray("[{\"title\":\"ECS\",\"template\":{\"name\":\"card\",\"version\":\"3\",\"url\":\"https://t.example/card.zip\"}},"
                + "{\"title\":\"Alarms\",\"template\":{\"name\":\"list\",\"version\":\"1\",\"url\":\"https://t.example/list.zip\"}},"
                + "{\"title\":\"RDS\",\"template\":{\"name\":\"card\",\"version\":\"3\",\"url\":\"https://t.example/card.zip\"}}]");
        adapter.setData(rows, null);

        assertEquals(3, adapter.getItemCount());
        // Here card v3 gets type 1 and list v1 gets type 2. The third row, which repeats card v3,
        // reuses type 1.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is made for row 2's view type and bound to row 2. Although row 0 shares that
        // type, the bound DXRootView carries row 2's JSON, so its title is RDS.
        HomeAdapter.TViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(holder, 2);
        assertEquals("RDS", ((DXRootView) holder.itemView).getData().getString("title"));
    }
}
