/*
 * Builds a renewal order screen for RDS instances: it gathers the instances, asks the server which
 * ones it refuses to renew, and lists renewable rows above refused ones in one merged list.
 * onCreate either reads full instance objects from the intent or parses a JSON array of ids, which
 * describeInstances resolves in batches before calling verifyRenew. Billing periods and the
 * service terms load alongside and feed the bottom bar, whose commit sends a RenewInstance request
 * and passes the order id to payment. The instances list, both adapters and selectedPeriod are
 * shared by these callbacks, and a DEL_UNPAY_RDS bus event reruns verification.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.ecs.BuyPeriod;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.GetBuyPeriodList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.DBInstanceAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request.DescribeDBInstanceAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request.GetProtocol;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request.RenewInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request.VerifyRenew;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.DescribeDBInstanceAttributeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.GetProtocolResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.RenewInstanceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.VerifyRenewResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.MergeDiffAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.image.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * ARouter maps the renewal path to this activity.
 */
@Route(extras = -2147483647, path = "/rds/renew")
public class RdsListConfirmOrderActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    public ListView listView;
    public MergeDiffAdapter mergeAdapter;
    public RdsOrderOkAdapter okAdapter;
    public RdsOrderDelAdapter delAdapter;
    public ConfirmOrderBottomView bottomView;
    public CommonDialog dialog;

    public String regionId;
    /**
     * In the id path this starts null and describeInstances appends each batch; verifyRenew splits
     * the whole list anew on every call.
     */
    public List<DBInstanceAttribute> instances;

    public BuyPeriod selectedPeriod;
    /**
     * Ids still to be looked up; describeInstances consumes this list, removing each batch before
     * its request is sent.
     */
    public List<String> instanceIds;
    /**
     * Caps both the ids sent per describe request and the number of renewable instances one order
     * may hold.
     */
    public final int batchSize = 30;

    public static final String EXTRA_INSTANCE_IDS = "instanceIds";
    public static final String EXTRA_FROM_H5 = "extra_param_rds_from_h5";
    /**
     * True when the intent carries ids to look up rather than full instance objects; onCreate
     * treats a missing extra as true.
     */
    public boolean fromH5 = false;
    /**
     * Backing list for the period picker; setBuyPeriods refills it in place and the picker's
     * selected index reads from it.
     */
    public ArrayList<BuyPeriod> buyPeriods = new ArrayList<>();
    public String protocolName;
    public String protocolUrl;
    /**
     * Fallbacks used by setProtocolInfo when the server supplies no name or no link.
     */
    public static final String DEFAULT_PROTOCOL_NAME = "关系型数据库（RDS）服务条款";
    public static final String DEFAULT_PROTOCOL_URL = "https://activity.example/act/rds-rule.html";

    public RdsListConfirmOrderActivity() {
    }

    /**
     * Opens the renewal order for the given instances. They go by their ids, and the screen looks
     * each one up (as it does for a web page's ids) before it checks them for renewal.
     */
    public static void launch(android.app.Activity activity, ArrayList<com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity> instances, String regionId) {
        // Only ids travel in the intent, as a JSON array string, e.g. instances with ids a and b
        // give ["a","b"]; a null list yields an empty array.
        JSONArray ids = new JSONArray();
        if (instances != null) {
            for (com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity instance : instances) {
                ids.add(instance.dBInstanceId);
            }
        }
        Intent intent = new Intent(activity, RdsListConfirmOrderActivity.class);
        intent.putExtra(EXTRA_INSTANCE_IDS, ids.toString());
        // Setting this flag makes onCreate parse the id string and fetch attributes in batches
        // instead of reading parcelables.
        intent.putExtra(EXTRA_FROM_H5, true);
        intent.putExtra("regionId", regionId);
        activity.startActivity(intent);
    }

    /**
     * 设置“提交订单”按钮的enabled状态
     */
    private void setCommitOrderEnabled(boolean enabled) {
        this.bottomView.enableCommitOrder(enabled);
    }

    /**
     * 去服务端验证ids
     */
    private void verifyRenew() {
        // Joins the non-null instances' ids with commas, e.g. a, null, b gives "a,b"; if nothing
        // remains, no request is sent and both lists keep their previous contents.
        String ids = null;
        for (DBInstanceAttribute instance : instances) {
            if (instance != null) {
                if (TextUtils.isEmpty(ids)) {
                    ids = instance.dbInstanceId;
                } else {
                    ids += "," + instance.dbInstanceId;
                }
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            // request to verify
            Mercury.getInstance().fetchData(
                    new VerifyRenew(ids),
                    new DefaultCallback<CommonMobileResult<List<VerifyRenewResult>>>(this, "", "请稍等...") {
                        @Override
                        public void onSuccess(CommonMobileResult<List<VerifyRenewResult>> result) {
                            super.onSuccess(result);
                            // The server answers with the instances it refuses to renew; each
                            // local instance is matched against that list by id.
                            if (result != null && result.result != null) {
                                List<DBInstanceAttribute> okInstances = new ArrayList<DBInstanceAttribute>();
                                List<RdsOrderDelInstanceWrapper> delInstances = new ArrayList<RdsOrderDelInstanceWrapper>();

                                for (DBInstanceAttribute ecsInstance : instances) {
                                    boolean foundInList = false;
                                    for (VerifyRenewResult unpaidInstance : result.result) {
                                        if (unpaidInstance.instanceId.equals(ecsInstance.dbInstanceId)) {
                                            // invalid
                                            foundInList = true;
                                            // A refused instance keeps both its own attributes and
                                            // the server's entry for the lower adapter.
                                            RdsOrderDelInstanceWrapper invalidInstance = new RdsOrderDelInstanceWrapper();
                                            invalidInstance.entity = ecsInstance;
                                            invalidInstance.unpaidEntity = unpaidInstance;
                                            delInstances.add(invalidInstance);
                                            break;
                                        }
                                    }
                                    // Any instance the server did not list counts as renewable.
                                    if (!foundInList) {
                                        okInstances.add(ecsInstance);
                                    }
                                }

                                // Both adapters are replaced wholesale, so a rerun from the bus
                                // event shows the latest server answer instead of adding rows to
                                // the earlier ones.
                                okAdapter.setList(okInstances);
                                delAdapter.setList(delInstances);

                                if (okAdapter.getList() != null) {
                                    bottomView.setDescWithNoMoney("" + okAdapter.getList().size(), "云数据库RDS版");
                                    // Commit and the period action stay enabled only while at
                                    // least one instance is renewable.
                                    boolean valid = okAdapter.getList().size() > 0;
                                    setCommitOrderEnabled(valid);
                                    setActionItemEnabled(valid);
                                }
                            }
                        }
                    });
        }

    }

    private void initView() {
        this.header.showLeft();
        this.header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.header.setTitle(getString(R.string.order_confirm));
        // Both actions start disabled; verifyRenew or a fresh period list turns them on later.
        this.setCommitOrderEnabled(false);
        this.setActionItemEnabled(false);
        this.bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onCommitOrder() {
                List<DBInstanceAttribute> list = getOkInstances();
                // One order holds at most batchSize (30) instances; with 31 renewable ones the
                // user gets a toast and no request is sent.
                if (list.size() > batchSize) {
                    AliyunUI.showNewToast(getString(R.string.rds_max_renew_tip), 3);
                    return;
                }

                if (list.size() > 0) {
                    // The period is sent as a month count via formatPeriodValue; if no period has
                    // loaded it stays null.
                    String period = null;
                    if (selectedPeriod != null) {
                        period = formatPeriodValue(selectedPeriod);
                    }
                    List<String> dbInstanceIds = new ArrayList<>();
                    for (DBInstanceAttribute dbInstance : list) {
                        if (dbInstance != null) {
                            dbInstanceIds.add(dbInstance.dbInstanceId);
                        }
                    }
                    RenewInstance request = new RenewInstance();
                    request.setDBInstanceIds(dbInstanceIds);
                    request.Period = period;
                    // The typed request only supplies product, API name and JSON params; wrapping
                    // it with regionId makes the call target the instances' region.
                    CommonOneConsoleRequest realRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams());

                    Mercury.getInstance().fetchData(
                            realRequest,
                            new DefaultCallback<CommonOneConsoleResult<RenewInstanceResult>>(RdsListConfirmOrderActivity.this, "", getString(R.string.waiting)) {
                                @Override
                                public void onException(HandlerException e) {
                                    super.onException(e);
                                    AliyunUI.showNewToast(e.getMessage(), 2);
                                }

                                @Override
                                public void onFail(Object o) {
                                    super.onFail(o);
                                    AliyunUI.showNewToast("请求失败，请稍后再试!", 2);
                                }

                                @Override
                                public void onSuccess(CommonOneConsoleResult<RenewInstanceResult> result) {
                                    super.onSuccess(result);

                                    if (result != null && result.data != null) {
                                        // A response without an order id counts as a failed order;
                                        // with one, the payment screen opens and this screen
                                        // finishes.
                                        if (TextUtils.isEmpty(result.data.orderId)) {
                                            AliyunUI.showNewToast("订单创建失败，请再试一次", 2);
                                        } else {
                                            PayUtils.gotoYunProductPay(RdsListConfirmOrderActivity.this, result.data.orderId, PayUtils.NativePayType.RDS);
                                            finish();
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onProtocolClicked() {
                // Opens the terms link that setProtocolInfo last stored.
                WindvaneActivity.launch(RdsListConfirmOrderActivity.this, protocolUrl, protocolName);
            }
        });
    }

    public final void setProtocolInfo(String name, String url) {
        // Name and link are replaced together: if either is empty both fall back to the defaults,
        // so a server name is never paired with the default link.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            protocolName = DEFAULT_PROTOCOL_NAME;
            protocolUrl = DEFAULT_PROTOCOL_URL;
        } else {
            protocolName = name;
            protocolUrl = url;
        }
        bottomView.setProtocol(protocolName);
    }

    public final void setActionItemEnabled(boolean enabled) {
        this.bottomView.enableActionItem(enabled);
    }

    /**
     * Returns null before onCreate has created the adapter.
     */
    public final List<DBInstanceAttribute> getOkInstances() {
        return okAdapter != null ? okAdapter.getList() : null;
    }

    public final void describeInstances() {
        // Takes the first batchSize ids and leaves the rest for the next call, e.g. 70 ids go out
        // as 30, 30 and 10; removeAll also drops later copies of a sent id.
        List<String> batchIds;
        if (instanceIds.size() > batchSize) {
            batchIds = new ArrayList<>(instanceIds.subList(0, batchSize));
            instanceIds.removeAll(batchIds);
        } else {
            batchIds = new ArrayList<>();
            batchIds.addAll(instanceIds);
            instanceIds.clear();
        }
        DescribeDBInstanceAttribute request = new DescribeDBInstanceAttribute();
        request.setDBInstanceIds(batchIds);
        CommonOneConsoleRequest realRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams());

        Mercury.getInstance().fetchData(
                realRequest,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<DescribeDBInstanceAttributeResult>>(RdsListConfirmOrderActivity.this, "", "查询实例中...") {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDBInstanceAttributeResult> result) {
                        super.onSuccess(result);

                        // The chain continues only from a successful response with items, so a
                        // failed batch never reaches verifyRenew and the order stays disabled.
                        if (result != null && result.data != null && result.data.items != null && result.data.items.dbInstanceAttribute != null) {
                            if (instances == null) {
                                instances = result.data.items.dbInstanceAttribute;
                            } else {
                                instances.addAll(result.data.items.dbInstanceAttribute);
                            }
                            // Requests run one after another: the next batch starts from this
                            // callback, and verification waits until every id has been described.
                            if (instanceIds.size() > 0) {
                                describeInstances();
                            } else {
                                verifyRenew();
                            }
                        }
                    }
                });
    }

    public final void loadBuyPeriods() {
        // create get buy period list object
        GetBuyPeriodList getBuyPeriodList = new GetBuyPeriodList();
        // directly load cached
        CommonMobileResult<List<BuyPeriod>> cached = Mercury.getInstance()
                .fetchData(getBuyPeriodList,
                        new GenericsCallback<CommonMobileResult<List<BuyPeriod>>>() {
                            @Override
                            public void onException(
                                    HandlerException ex) {
                                super.onException(ex);
                            }

                            @Override
                            public void onFail(Object apiError) {
                                super.onFail(apiError);
                            }

                            @Override
                            public void onSuccess(
                                    CommonMobileResult<List<BuyPeriod>> data) {
                                super.onSuccess(data);
                                if (data != null
                                        && !CollectionUtils
                                        .isEmpty(data.result)) {
                                    setBuyPeriods(data.result);
                                    setActionItemEnabled(true);
                                    updatePriceInfo();
                                }
                            }
                        });
        // The cached periods fill the picker right away but leave the action disabled and prices
        // unchanged.
        if (cached != null && cached.result != null) {
            setBuyPeriods(cached.result);
        }
    }

    // 设置计费周期列表
    public final void setBuyPeriods(List<BuyPeriod> list) {

        // A null or empty list keeps the previous periods and selection, yet the picker is still
        // rebound to buyPeriods.
        if (list != null && list.size() > 0) {
            buyPeriods.clear();
            for (BuyPeriod period : list) {
                buyPeriods.add(period);
            }
            // Every refill resets the selection to the first period, so the fresh list replaces a
            // choice made from the cached one.
            selectedPeriod = list.get(0);
        }
        // 设置选项值并更新价格信息
        bottomView.setOptionList(buyPeriods, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 is the picked row, used as an index into buyPeriods.
                selectedPeriod = buyPeriods.get(options1);
                updatePriceInfo();
            }
        });
    }

    public final String formatPeriodValue(BuyPeriod period) {
        // Converts to months: a Month unit passes through, and any other unit is taken as years,
        // e.g. period 2 with unit Year gives "24".
        if ("Month".equalsIgnoreCase(period.priceUnit)) {
            return String.valueOf(period.period);
        } else {
            return String.valueOf(period.period * 12);
        }
    }

    /**
     * 更新计费周期、价钱等信息
     */
    public final void updatePriceInfo() {
        if (selectedPeriod != null) {
            bottomView.setOptionText(selectedPeriod.name);
        }

        // okAdapter gets the raw unit and length, not the month count, and is redrawn with the new
        // billing cycle.
        okAdapter.setBillingCycle(selectedPeriod.priceUnit, selectedPeriod.period);
        okAdapter.notifyDataSetChanged();
    }

    public void getProduceProtocol() {
        // Requests the RDS terms; exceptions and failures fall back to the default name and link,
        // while a success with no result leaves both fields unset.
        GetProtocol getProtocol = new GetProtocol("rds");

        Mercury.getInstance().fetchData(
                getProtocol,
                new GenericsCallback<CommonMobileResult<GetProtocolResult>>() {
                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        setProtocolInfo(null, null);
                        Logger.e("RdsListConfirmOrderActivity", "UserFinanceRequest onException :" + ex.getMessage());
                    }

                    @Override
                    public void onFail(Object apiError) {
                        super.onFail(apiError);
                        setProtocolInfo(null, null);
                        Logger.e("RdsListConfirmOrderActivity", "UserFinanceRequest onFail");
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetProtocolResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null) {
                            setProtocolInfo(result.result.configedProtocolURLName, result.result.configedProtocolURL);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.confirm_yun_list_order);

        Intent data = this.getIntent();
        // Without an intent the layout stays empty and nothing is loaded.
        if (data == null) {
            return;
        }
        fromH5 = data.getBooleanExtra(EXTRA_FROM_H5, true);
        if (fromH5) {
            try {
                // Any parse error is swallowed here.
                JSONArray ids = JSON.parseArray(data.getStringExtra(EXTRA_INSTANCE_IDS));
                instanceIds = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    instanceIds.add(ids.getString(i));
                }
            } catch (Exception e) {
            }
        } else {
            instances = data.getParcelableArrayListExtra(EXTRA_INSTANCE_IDS);

            // With no instances onCreate returns before binding views, so no request is made.
            if (instances == null || instances.size() == 0) {
                return;
            }
        }
        regionId = data.getStringExtra("regionId");

        // findview
        this.header = (KAliyunHeader2) this.findViewById(R.id.common_header);
        this.listView = (ListView) this.findViewById(R.id.list_content);
        this.bottomView = (ConfirmOrderBottomView) this.findViewById(R.id.bottomLayout);

        // The ok adapter is added first, so renewable rows appear above refused ones in the merged
        // list.
        this.okAdapter = new RdsOrderOkAdapter(this, this.regionId);
        this.mergeAdapter = new MergeDiffAdapter();
        this.delAdapter = new RdsOrderDelAdapter(this, this.regionId);
        this.mergeAdapter.addAdapter(this.okAdapter);
        this.mergeAdapter.addAdapter(this.delAdapter);
        this.listView.setAdapter(this.mergeAdapter);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        // render
        initView();

        getProduceProtocol();
        // 加载购买周期
        loadBuyPeriods();

        // The id path must describe instances first; the parcelable path already holds full
        // objects and verifies at once.
        if(fromH5){
            //H5方式进入，分批查询
            describeInstances();
        }else{
            //app方式进入，一次性查询多个实例
            verifyRenew();
        }

        // Registered under the class name, the same key onDestroy unregisters; each event reruns
        // verifyRenew over the current instances.
        Bus.getInstance().regist(this, RdsConsts.DEL_UNPAY_RDS, new Receiver(RdsListConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle data) {
                // 重新计算有效和无效项目
                verifyRenew();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, RdsListConfirmOrderActivity.class.getName());
    }

}
