/*
 * Shows a paged list of WAF or DDoS instances that can be renewed, picked by the product type
 * passed to launch along with an optional region name. onCreate reads both extras, binds the views
 * and starts a refresh. The refresh loads page 1 through Mercury, and paging loads each next page
 * the same way. Each product's raw entities go through their own converter into CommonRenewItem
 * rows, which the shared adapter draws. The adapter field is shared by every fetch callback, so
 * getAdapter must have run before any result arrives.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.waf.WafInterfaceManager;
import com.alibaba.aliyun.component.datasource.entity.products.renew.DdosRenewEntity;
import com.alibaba.aliyun.component.datasource.entity.products.renew.WafRenewEntity;
import com.alibaba.aliyun.component.datasource.entity.products.waf.WafRegionInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.renewal.DdosListToRenewInstancesRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.renewal.WafListToRenewInstancesRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * 公共续费列表 WAF　ＤＤＯＳ
 */
public class CommonProductRenewActivity extends AliyunListActivity<CommonProductRenewAdapter> {
    public static final String EXTRA_PARAM_LOCATION = "extra_params_location";
    /**
     * Holds a ProductType, which as an enum is Serializable and so is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_PARAM_PRODUCT = "extra_params_product";
    /**
     * 产品类型
     */
    public enum ProductType {
        waf, ddos
    }

    private ProductType type;
    private CommonProductRenewAdapter adapter;
    private String location;

    AliyunHeader commonHeader;
    RelativeLayout controlPanel;
    TextView sumary;
    TextView confirm;
    CheckBox checkbox;
    LinearLayout locationContainer;
    TextView locationName;

    /**
     * regionId may be null or empty, which hides the location row; type decides which request and
     * converter every later fetch uses.
     */
    public static void launch(Activity activity, String regionId,ProductType type) {
        Intent intent = new Intent(activity,CommonProductRenewActivity.class);
        intent.putExtra(EXTRA_PARAM_LOCATION,regionId);
        intent.putExtra(EXTRA_PARAM_PRODUCT,type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // If the product extra is missing, type stays null; a switch on a null enum throws
        // NullPointerException, so type must be supplied, as launch does.
        if(intent != null){
            location = intent.getStringExtra(EXTRA_PARAM_LOCATION);
            type = (ProductType)intent.getSerializableExtra(EXTRA_PARAM_PRODUCT);
        }

        // The extras are read above before super.onCreate, so location and type are already set
        // when base-class setup runs.
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
        sumary = (TextView) findViewById(R.id.sumary);
        confirm = (TextView) findViewById(R.id.confirm);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        locationContainer = (LinearLayout) findViewById(R.id.locationContainer);
        locationName = (TextView) findViewById(R.id.locationName);

        // initView reads location, so it must run after the extras are read.
        initView();
        doRefresh();
    }

    private void initView(){
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonHeader.setTitle(getResources().getString(R.string.mananger_title));
        // With CHOICE_MODE_NONE the adapter shows each row's renew button instead of its checkbox.
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        controlPanel.setVisibility(View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // TextUtils.isEmpty covers both null and empty, so a missing region hides the whole
        // location row.
        if(TextUtils.isEmpty(location)){
            locationContainer.setVisibility(View.GONE);
        }else{
            locationContainer.setVisibility(View.VISIBLE);
            locationName.setText(location);
        }
    }

    @Override
    public CommonProductRenewAdapter getAdapter() {
        // Created once, on first call, and tied to mContentListView, because the adapter reads the
        // list view's choice mode when drawing rows. Later calls return the same instance, and the
        // fetch callbacks write to it through the adapter field.
        if (adapter == null) {
            adapter = new CommonProductRenewAdapter(this,location);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {

    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_product_renew;
    }

    @Override
    public void getRefreshResultList() {
        // getProductList starts the page-1 request and also converts what fetchData returns at
        // once; a null result becomes an empty list.
        List<CommonRenewItem> entities = getProductList();

        // The returned list is shown at once only on first entry; on later refreshes only the
        // RefreshCallback replaces the rows, when its data arrives.
        if (isFirstIn()) {
            adapter.setList(entities);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        // The next page is requested as current page plus one with the same page size: after page
        // 1 with size 20, it asks for page 2 with 20 items. Results are appended with setMoreList,
        // not swapped in.
        switch (type) {
            case waf:
                Mercury.getInstance().fetchData(
                        new WafListToRenewInstancesRequest(mPage.getCurrentPage() + 1, mPage.getPageSize()),
                        new GetMoreCallback<List<WafRenewEntity>>() {
                            @Override
                            public void bindAdapterData(List<WafRenewEntity> data) {
                                adapter.setMoreList(wafToCommonItem(data));
                                showResult();
                            }
                        });
                break;
            case ddos:
                Mercury.getInstance().fetchData(new DdosListToRenewInstancesRequest(mPage.getCurrentPage() + 1, mPage.getPageSize()),
                        new GetMoreCallback<List<DdosRenewEntity>>() {
                            @Override
                            public void bindAdapterData(List<DdosRenewEntity> data) {
                                adapter.setMoreList(ddosToCommonItem(data));
                                showResult();
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * The region name is looked up by regionId, and the version code is turned into display text
     * by WafRegionInfoEntity.
     */
    private List<CommonRenewItem> wafToCommonItem(List<WafRenewEntity> result) {
        Map<String, String> regionMap = WafInterfaceManager.getRegionNames();
        List<CommonRenewItem> items = new ArrayList<CommonRenewItem>();
        if (result != null) {
            for (WafRenewEntity e : result) {
                // Null entries are skipped, so the output can be shorter than the input.
                if(e != null) {
                    CommonRenewItem item = new CommonRenewItem();
                    // The name stays null if the region map is empty or lacks this regionId.
                    if (MapUtils.isNotEmpty(regionMap)) {
                        item.name = regionMap.get(e.regionId);
                    }
                    item.content = WafRegionInfoEntity.getVersion(e.version);
                    // Every converted row is marked enabled, in both converters.
                    item.isEnable = true;
                    item.time = e.expireTime;
                    // The instance id is appended to the WAF renew URL prefix with no separator.
                    item.url = WafInterfaceManager.getRenewUrl() + e.instanceId;
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * DDoS rows use the instance id as the title and the instance mark as the subtitle. The link
     * is a fixed purchase page with a RENEW order type and the instance id as query parameters.
     */
    private List<CommonRenewItem> ddosToCommonItem(List<DdosRenewEntity> result) {
        List<CommonRenewItem> items = new ArrayList<CommonRenewItem>();
        if (result != null) {
            for (DdosRenewEntity e : result) {
                if(e != null) {
                    CommonRenewItem item = new CommonRenewItem();
                    item.name = e.instanceId;
                    item.content = e.instanceMark;
                    item.isEnable = true;
                    item.time = e.expireTime;
                    item.url = "https://common-buy.aliyun.com/mobileV3?commodityCode=ddosBag" +
                                    "&orderType=RENEW" +
                                    "&instanceId=" + e.instanceId;
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Always asks for page 1, whatever the current page is. The callback replaces the whole
     * adapter list, while the value returned now is converted for getRefreshResultList.
     */
    private List<CommonRenewItem> getProductList() {
        List<CommonRenewItem> items = null;
        switch (type) {
            case waf:
                List<WafRenewEntity> wafItems = Mercury.getInstance().fetchData(new WafListToRenewInstancesRequest(1, mPage.getPageSize()),
                        Conditions.make(isFirstIn(), true, false), new RefreshCallback<List<WafRenewEntity>>() {
                            @Override
                            public void bindAdapterData(List<WafRenewEntity> data) {
                                adapter.setList(wafToCommonItem(data));
                                showResult();
                            }
                        });
                items = wafToCommonItem(wafItems);
                break;
            case ddos:
                List<DdosRenewEntity> ddosItems = Mercury.getInstance().fetchData(
                        new DdosListToRenewInstancesRequest(1, mPage.getPageSize()),
                        Conditions.make(isFirstIn(), true, false), new RefreshCallback<List<DdosRenewEntity>>() {
                            @Override
                            public void bindAdapterData(List<DdosRenewEntity> data) {
                                adapter.setList(ddosToCommonItem(data));
                                showResult();
                            }
                        });
                items = ddosToCommonItem(ddosItems);
                break;
            default:
                break;
        }

        // items is null only in the default branch, which neither ProductType value reaches.
        return items;
    }
}
