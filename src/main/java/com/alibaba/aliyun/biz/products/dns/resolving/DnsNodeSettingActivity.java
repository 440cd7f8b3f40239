/*
 * Lets the user pick which ISP and city nodes watch one site-monitor task, then sends that choice
 * to the server. onCreate reads the task id and the task's current nodes from the launch intent,
 * then fetches the ISP and city catalogue. When the catalogue arrives, initNodes fills the
 * navigation view with one multi-choice page per ISP and pre-marks the cities that match the
 * current nodes. Each selection change is stored in mSelectedItems. Confirming turns that
 * selection into a JSON node array, sends an update request, broadcasts a sync message on success
 * and closes the screen.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorIspCityEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorIspCityListEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorNodeEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.menu.NavigationPage;
import com.alibaba.aliyun.uikit.menu.NavigationView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DnsNodeSettingActivity extends AliyunBaseActivity {

    /**
     * Action name of the request that returns the ISP and city catalogue.
     */
    private static final String ACTION_MONITOR_GET_CITY_LIST = "DescribeSiteMonitorIspCityInfos";
    NavigationView navigationView;
    /**
     * Catalogue from the server; it stays null until a fetch succeeds with non-null nested lists,
     * and the list builders return empty lists while it is null.
     */
    DnsMonitorIspCityListEntity mIspAndCityList;
    /**
     * Latest selection reported by the navigation view, keyed by page index, which is also the
     * ISP's position in the catalogue.
     */
    private Map<Integer, List<NavigationPage.PageItem>> mSelectedItems;
    private String mTaskId;
    /**
     * JSON array of the task's current nodes, used only to pre-mark matching cities.
     */
    private String mOriginalNodes;

    private TextView okTV;

    /**
     * The task id is required, since onCreate finishes the screen without one; the original nodes
     * may be absent.
     */
    public static void launch(Activity activity, String taskId, String originalNodes) {
        Intent i = new Intent(activity, DnsNodeSettingActivity.class);
        i.putExtra("taskId", taskId);
        i.putExtra("originalNodes", originalNodes);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_dns_node_setting);

        mTaskId = getIntent().getStringExtra("taskId");
        mOriginalNodes = getIntent().getStringExtra("originalNodes");
        if (TextUtils.isEmpty(mTaskId)) {
            finish();
        }

        okTV = (TextView) findViewById(R.id.ok);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setFold(false);
        getMonitorIspCityListFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        navigationView.closePage();
    }

    /**
     * Any parse failure returns null, and the caller treats null the same as an empty list, so no
     * city is pre-marked.
     */
    private List<DnsMonitorNodeEntity> getOriTaskNodesList(String nodesJson) {
        List<DnsMonitorNodeEntity> list = null;
        try {
            list = JSONArray.parseArray(nodesJson, DnsMonitorNodeEntity.class);
        } catch (Exception e) {
        }

        return list;
    }

    public void onCanceled(View view) {
        finish();
    }

    /**
     * The JSON string depends on mSelectedItems, which the OK button guards: it is enabled only
     * after the listener reports a non-empty selection.
     */
    public void onConfirmed(View view) {
        String taskNodes = getSelectedTaskNodesJsonStr();
        if (!TextUtils.isEmpty(taskNodes)) {
            updateSiteMonitorInfoToServer(taskNodes);
        }
    }

    /**
     * The ISP names and the page item lists both walk IspCityInfo in the same order, so page i's
     * title and items belong to the same ISP.
     */
    void initNodes() {
        //设置所有条目
        navigationView.setAllItems(NavigationPage.ChoiceMode.MODE_MULTI, NavigationPage.NavigationPageStyle.STYLE_LIST,
                getIspNameList(), getPageItemsListWithIspCityInfo(),
                new NavigationView.NavigationItemsListener() {
                    @Override
                    public void itemsSelected(Map<Integer, List<NavigationPage.PageItem>> items) {
                        mSelectedItems = items;
                        okTV.setEnabled(items != null && items.size() > 0);
                    }
                });
        // Opens the first ISP's page.
        navigationView.showPage(0);
    }

    /**
     * Flattens the selected items of every page into one list of nodes, copying the ISP and city
     * codes and names from each item's catalogue entry. For example, two cities picked on page 0
     * and one on page 1 give a three-element array. Items without data are skipped.
     */
    private String getSelectedTaskNodesJsonStr() {
        List<DnsMonitorNodeEntity> entityList = new ArrayList<>();
        Iterator<Map.Entry<Integer, List<NavigationPage.PageItem>>> iter = mSelectedItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, List<NavigationPage.PageItem>> entry;
            entry = iter.next();
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                List<NavigationPage.PageItem> itemList = entry.getValue();
                for (NavigationPage.PageItem item : itemList) {
                    DnsMonitorIspCityEntity cityEntity = (DnsMonitorIspCityEntity) item.data;
                    if (cityEntity != null) {
                        DnsMonitorNodeEntity entity = new DnsMonitorNodeEntity();
                        entity.isp = cityEntity.Isp;
                        entity.ispName = cityEntity.IspName;
                        entity.city = cityEntity.City;
                        entity.cityName = cityEntity.CityName;

                        entityList.add(entity);
                    }
                }
            }

        }
        return JSONArray.toJSONString(entityList);
    }

    private List<String> getIspNameList() {
        List<String> ispNameList = new ArrayList<>();
        if (mIspAndCityList != null) {
            for (DnsMonitorIspCityListEntity.IspCityInfoEntity entity : mIspAndCityList.IspCityInfos.IspCityInfo) {
                ispNameList.add(entity.IspName);
            }
        }
        return ispNameList;

    }

    /**
     * Builds one item list per ISP, with a city's display name as the label and the city entity as
     * item data. A city is pre-marked when any original node has the same ISP and city codes,
     * compared without case. The inner loop does not stop at the first match.
     */
    private List<List<NavigationPage.PageItem>> getPageItemsListWithIspCityInfo() {
        List<List<NavigationPage.PageItem>> pageItemsList = new ArrayList<List<NavigationPage.PageItem>>();
        List<DnsMonitorNodeEntity> oriTaskNodes = getOriTaskNodesList(mOriginalNodes);
        if (mIspAndCityList != null) {
            for (DnsMonitorIspCityListEntity.IspCityInfoEntity entity : mIspAndCityList.IspCityInfos.IspCityInfo) {
                final List<NavigationPage.PageItem> list = new ArrayList<NavigationPage.PageItem>();
                for (DnsMonitorIspCityEntity city : entity.Cities.City) {
                    NavigationPage.PageItem pageItem = new NavigationPage.PageItem(city.CityName, 0, city);
                    if (oriTaskNodes != null && oriTaskNodes.size() > 0) {
                        for (DnsMonitorNodeEntity oriNode : oriTaskNodes) {
                            if (oriNode.isp.equalsIgnoreCase(city.Isp)
                                    && oriNode.city.equalsIgnoreCase(city.City)) {
                                pageItem.oriSelected = true;
                            }
                        }
                    }
                    list.add(pageItem);
                }
                pageItemsList.add(list);
            }
        }

        return pageItemsList;
    }

    private void getMonitorIspCityListFromServer() {

        // The catalogue request takes no parameters.
        DnsCommonRequest request = new DnsCommonRequest(ACTION_MONITOR_GET_CITY_LIST, null);
        // DefaultCallback receives the waiting text, and super.onSuccess is called before the
        // result is checked.
        Mercury.getInstance().fetchData(request, new DefaultCallback<DnsMonitorIspCityListEntity>(this, getString(R.string.api_waiting)) {
            @Override
            public void onSuccess(DnsMonitorIspCityListEntity data) {
                DnsMonitorIspCityListEntity entity = data;
                super.onSuccess(entity);
                if (entity != null
                        && entity.IspCityInfos != null
                        && entity.IspCityInfos.IspCityInfo != null) {
                    mIspAndCityList = entity;

                    // Building the pages is posted to the navigation view's queue, so it runs on
                    // the UI thread after the current work finishes.
                    navigationView.post(new Runnable() {
                        @Override
                        public void run() {
                            initNodes();
                        }
                    });
                } else {
                    AliyunUI.showNewToast(getString(R.string.api_common_fail), 2);
                }

            }
        });

    }

    /**
     * Sends the task id with the JSON node array as TaskNodes.
     */
    private void updateSiteMonitorInfoToServer(String taskNodes) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TaskId", mTaskId);
        paramMap.put("TaskNodes", taskNodes);
        Mercury.getInstance().fetchData(new DnsCommonRequest("UpdateSiteMonitor", paramMap),
                new DefaultCallback<Object>(DnsNodeSettingActivity.this, getString(R.string.api_waiting)) {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        // Broadcasts the sync message before finishing, so receivers of
                        // DNS_MONITOR_MODIFY_SYNC learn that the task's nodes changed.
                        Bus.getInstance().send(DnsNodeSettingActivity.this, new Message("DNS_MONITOR_MODIFY_SYNC", null));
                        DnsNodeSettingActivity.this.finish();
                    }
                });
    }
}
