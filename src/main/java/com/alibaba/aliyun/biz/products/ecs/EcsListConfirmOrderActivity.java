/*
 * Confirms a renewal order for one or more ECS instances and hands the created order to payment.
 * onCreate reads the instances from the intent in one of two ways: as parcelable
 * InstanceAttributes, or, when fromH5 is set, as a JSON array of IDs that fetchInstanceDetails
 * resolves first. Loading then runs as a chain: fetchImageInfo, then fetchPrepareRenewOrder, which
 * fills the period list, the renewable (ok) rows and the non-renewable (del) rows, and shows any
 * price warning. Picking another period calls fetchRenewPrice, which reprices the ok rows, stores
 * selectedPeriod on success and refreshes image info in refreshOnly mode. Committing builds one
 * renewal map per ok row from selectedPeriod and creates a prepaid renewal order.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest.Action;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst;
import com.alibaba.aliyun.biz.products.ecs.util.EcsException;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.EcsImageInfoVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.EcsInstanceImageVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.BatchPrepareRenewOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribePrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.GetImageInfoByInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceMultiInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceMultiInstance.PriceWarning;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceResult.Rules;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceResult.SubOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.PrepareRenewOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.PrepareRenewOrderResult.Del;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.PrepareRenewOrderResult.Ok;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.PrepareRenewOrderResult.Period;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.utils.PayUtils.NativePayType;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView.ConfirmListener;
import com.alibaba.aliyun.widget.MergeDiffAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 云服务器订单确认页面
 */
@SPM("a2c3c.10433325")
@Route(extras = -2147483647, path = "/ecs/renew")
public class EcsListConfirmOrderActivity extends AliyunBaseActivity {
    /**
     * Request code checked in onActivityResult: when a result comes back with RESULT_OK under this
     * code, the current ok rows are submitted again through submitRenewOrder.
     */
    public static final int REQUEST_CODE_RENEW = 10;

    /**
     * Carries either a parcelable list of InstanceAttributes or a JSON array string of IDs,
     * depending on which launch overload built the intent; FROM_H5_EXTRA tells onCreate which way
     * to read it.
     */
    public static final String INSTANCE_IDS_EXTRA = "instanceIds";
    public static final String REGION_ID_EXTRA = "regionId";
    /**
     * onCreate reads this with a default of true, so an intent without the extra is parsed as a
     * JSON string of IDs.
     */
    public static final String FROM_H5_EXTRA = "extra_param_ecs_from_h5";

    public KAliyunHeader2 header;
    public ListView listView;
    public ConfirmOrderBottomView bottomView;
    /**
     * Not created anywhere in this class; onDestroy only dismisses and clears it when it is set.
     */
    public PopupWindow popupWindow;
    /**
     * Choices shown in the bottom period picker. onCreate seeds a single one-month entry, and
     * fetchPrepareRenewOrder replaces the list whenever the server returns at least one period.
     */
    public List<Period> periods = new ArrayList<>();
    /**
     * Period whose prices the ok rows show and which buildOrderParams puts into the order. A
     * picker choice is written here only after fetchRenewPrice or fetchMultiPrice succeeds, so a
     * failed price fetch leaves the committed period unchanged.
     */
    public Period selectedPeriod = new Period();
    /**
     * Merges okAdapter and then delAdapter into the one ListView, so ok rows are listed before del
     * rows.
     */
    public MergeDiffAdapter adapter;
    public EcsOrderOkAdapter okAdapter;
    public EcsOrderDelAdapter delAdapter;

    /**
     * Instances being renewed. buildInstanceRequests and buildInstanceQueryParams read this list,
     * and storeInstances and refreshInstances replace it.
     */
    public List<InstanceAttributes> instances = new ArrayList<>();
    /**
     * Index by instanceId used to attach InstanceAttributes to the ok and del entries of the
     * prepare result. Entries are added but never removed, so IDs from an earlier list stay in the
     * map.
     */
    public Map<String, InstanceAttributes> instanceMap = new HashMap<>();

    /**
     * Only filled on the fromH5 path, where it is the ID list sent with DescribeInstances.
     */
    public ArrayList<String> instanceIds = new ArrayList<>();
    public String regionId;
    public ProgressDialog progressDialog;
    public CommonDialog commonDialog;

    /**
     * Image info per instanceId from GetImageInfoByInstance, copied onto each ok row. When the map
     * is non-empty after an order is created, payment opens with the CLOUD_PRODUCT type instead of
     * the ECS type.
     */
    public Map<String, ArrayList<EcsImageInfoVo>> imageInfoMap = new HashMap<>();

    public boolean fromH5 = false;

    /**
     * Row model shared by both adapters. The constructor chosen sets type and fills either ok or
     * del, leaving the other null. vo comes from instanceMap and is null when the response names
     * an instance that map lacks.
     */
    public static class EcsItemWrapper{
        public enum ItemType {OK, DEL};
        public ItemType type;
        public Ok ok;
        public Del del;
        public InstanceAttributes vo;
        public boolean detailReady;
        public EcsItemWrapper(Ok okItem, InstanceAttributes instanceAttributes){
            this.type = ItemType.OK;
            this.ok = okItem;
            this.vo = instanceAttributes;
            this.detailReady = false;
        }

        public EcsItemWrapper(Del del, InstanceAttributes instanceAttributes){
            this.type = ItemType.DEL;
            this.del = del;
            this.vo = instanceAttributes;
            this.detailReady = false;
        }
    }



    /**
     * Native entry point. It passes full InstanceAttributes and sets fromH5 to false, so onCreate
     * indexes them with storeInstances and skips DescribeInstances.
     */
    public static void launch(Activity activity, ArrayList<InstanceAttributes> instanceIds, String regionId) {
        Intent intent = new Intent(activity, EcsListConfirmOrderActivity.class);
        intent.putParcelableArrayListExtra(INSTANCE_IDS_EXTRA, instanceIds);
        intent.putExtra(REGION_ID_EXTRA, regionId);
        intent.putExtra(FROM_H5_EXTRA, false);
        activity.startActivity(intent);
    }

    /**
     * Entry point given only IDs. They are serialized as a JSON array string, for example
     * ["i-a","i-b"]; with fromH5 true, onCreate parses them back and loads details through
     * fetchInstanceDetails.
     */
    public static void launch(Activity activity, ArrayList<String> instanceIds, String regionId, boolean fromH5) {
        Intent intent = new Intent(activity, EcsListConfirmOrderActivity.class);
        JSONArray jsonArray = new JSONArray();
        for (String s : instanceIds) {
            jsonArray.add(s);
        }
        intent.putExtra(INSTANCE_IDS_EXTRA, jsonArray.toString());
        intent.putExtra(REGION_ID_EXTRA, regionId);
        intent.putExtra(FROM_H5_EXTRA, fromH5);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_yun_list_order);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        listView = (ListView) findViewById(R.id.list_content);
        bottomView = (ConfirmOrderBottomView) findViewById(R.id.bottomLayout);

        // Runs before the intent is read, so the commit and picker actions start disabled and the
        // generic terms show until prices and image info arrive.
        initView();

        Intent intent = getIntent();
        if (null != intent) {
            fromH5 = intent.getBooleanExtra(FROM_H5_EXTRA, true);
            if (fromH5) {
                // Any parse failure is swallowed. If the extra is missing or malformed,
                // instanceIds stays an empty list and DescribeInstances is sent with no IDs.
                try {
                    JSONArray jsonArray = JSON.parseArray(intent.getStringExtra(INSTANCE_IDS_EXTRA));
                    instanceIds = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        instanceIds.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                }
            } else {
                storeInstances(intent.getParcelableArrayListExtra(INSTANCE_IDS_EXTRA));
            }
            // Must be read before setupAdapters, because both row adapters take regionId when they
            // are constructed.
            regionId = intent.getStringExtra(REGION_ID_EXTRA);
        }

        // Defaults to one month. periods gets its own Period filled through copyFrom, so the
        // picker has one entry before the server answers, and that entry is separate from
        // selectedPeriod.
        selectedPeriod.name = getString(R.string.ecs_one_month);
        selectedPeriod.type = "Monthly";
        selectedPeriod.value = 1;
        periods.clear();
        PrepareRenewOrderResult.Period item = new PrepareRenewOrderResult.Period();
        item.copyFrom(selectedPeriod);
        periods.add(item);

        setupAdapters();

        // On the fromH5 path instance details must be loaded first, and its callback starts the
        // image fetch. On the native path the instances are already known, so the image fetch for
        // the default period starts at once.
        if (fromH5) {
            fetchInstanceDetails();
        } else {
            // Non-refresh mode: fetchImageInfo shows the progress dialog and then always moves on
            // to fetchPrepareRenewOrder, whatever the image result.
            List<Map<String, String>> reqCmd = buildInstanceRequests(instances, selectedPeriod.value, selectedPeriod.type);
            fetchImageInfo(reqCmd, false);
        }

        // Registered last, so the handlers can rely on the adapters and the bottom view already
        // existing.
        registerReceivers();
    }

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getString(R.string.order_confirm));

        setOrderActionsEnabled(false);
        // Null codes give the generic terms text and link until fetchImageInfo finds image product
        // codes.
        setupBottomView(null);
    }

    /**
     * The commit button and the option item are always switched together, so the period cannot be
     * changed while commit is unavailable.
     */
    private void setOrderActionsEnabled(boolean enabled) {
        bottomView.enableCommitOrder(enabled);
        bottomView.enableActionItem(enabled);
    }

    private  void setupAdapters() {
        adapter = new MergeDiffAdapter();

        okAdapter = new EcsOrderOkAdapter(this, regionId);
        adapter.addAdapter(okAdapter);
        delAdapter = new EcsOrderDelAdapter(this, regionId);
        adapter.addAdapter(delAdapter);

        // Matches the one-month default set in onCreate, so rows price their display by the same
        // period that selectedPeriod holds.
        okAdapter.setPricePeriod("Monthly", 1);

        listView.setAdapter(adapter);

        refreshPriceSummary();
    }

    /**
     * Both receivers are keyed by this class name, and onDestroy unregisters them with the same
     * key.
     */
    private void registerReceivers() {
        // After an unpaid order is deleted, the whole screen reloads from the prepare step. The
        // period is reset to one month because buildInstanceQueryParams always asks for Monthly/1,
        // which keeps the label and the rows consistent with the new response.
        Bus.getInstance().regist(getApplicationContext(), "del_unpay_ecs", new Receiver(EcsListConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                selectedPeriod.name = getString(R.string.ecs_one_month);
                selectedPeriod.type = "Monthly";
                selectedPeriod.value = 1;
                okAdapter.setPricePeriod("Monthly", 1);
                bottomView.setOptionText(selectedPeriod.name);
                showProgressDialog();
                final Map<String, Object> params = buildInstanceQueryParams(instances);
                fetchPrepareRenewOrder(params);
            }
        });

        // Sent after an ok row is removed. When no ok rows remain the screen closes; otherwise the
        // count and totals are recomputed from the rows that are left.
        Bus.getInstance().regist(getApplicationContext(), "del_ecs_order_item", new Receiver(EcsListConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if (okAdapter.getList().size() <= 0) {
                    EcsListConfirmOrderActivity.this.finish();
                } else {
                    refreshPriceSummary();
                }
            }
        });
    }

    /**
     * initIndex ends on the last period whose name equals selectedPeriod.name, ignoring case, or
     * stays 0 when none does. For example, periods [1 month, 3 months, 1 year] with "3 months"
     * selected gives index 1. The caller only runs this with a non-empty periods list, which the
     * get at the end of the method requires.
     */
    private void setupPeriodPicker() {
        int initIndex = 0;
        ArrayList<String> period = new ArrayList<>();
        int idx = 0;
        for (Period p : periods) {
            period.add(p.name);
            if (selectedPeriod.name.equalsIgnoreCase(p.name)) {
                initIndex = idx;
            }
            ++idx;
        }
        // A choice does not change selectedPeriod directly. It sets the label and asks
        // fetchRenewPrice to reprice, and that request's failure paths put the label back to
        // selectedPeriod.name.
        bottomView.setOptionList(period, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                if (periods != null && options1 < periods.size() && options1 >= 0) {
                    // A separate copy is sent with the request, so the request values are not
                    // touched if periods is replaced while the price call is running.
                    Period newPeriod = new Period();
                    newPeriod.copyFrom(periods.get(options1));
                    if (periods.get(options1) != null) {
                        bottomView.setOptionText(periods.get(options1).name);
                    }
                    fetchRenewPrice(okAdapter.getList(), newPeriod.type, newPeriod.value, newPeriod.name);
                    TrackUtils.count("Renew", "ChangeTime");
                }
            }
        });
        bottomView.setOptionText(periods.get(initIndex).name);
        bottomView.setOptionSelection(initIndex);
    }

    /**
     * A negative total from the ok adapter counts as no valid price: zeros are shown and ordering
     * is disabled. Otherwise the row count, offer money and total are shown; for example 3 rows
     * totalling 150.0 show "3" and "150.0".
     */
    private void refreshPriceSummary() {
        final double originPrice = okAdapter.getTotalNeedToPay();
        if (originPrice >= 0) {
            bottomView.setDesc(okAdapter.getList().size() + "", getString(R.string.ecs_instane), okAdapter.getTotalOfferMoney());
            bottomView.setMoney(originPrice + "");
            setOrderActionsEnabled(true);
        } else {
            bottomView.setDesc("0", getString(R.string.ecs_instane), "0.00");
            bottomView.setMoney("0");
            setOrderActionsEnabled(false);
        }
    }

    /**
     * One map per ok row, all carrying the same selectedPeriod; del rows are never ordered. The
     * period value is sent as a string, for example "12" for twelve months.
     */
    private List<Map<String, Object>> buildOrderParams() {
        List<Map<String, Object>> renewalCommodity = new ArrayList<>();
        List<EcsItemWrapper> list = okAdapter.getList();
        if (list != null) {
            for (EcsItemWrapper wrapper : list) {
                Map<String, Object> renewCmd = new HashMap<>();
                renewCmd.put("regionId", regionId);
                renewCmd.put("region", RegionUtil.getRegionByRegionId(regionId));
                renewCmd.put("instanceId", wrapper.ok.instanceId);
                renewCmd.put("periodType", selectedPeriod.type);
                renewCmd.put("period", String.valueOf(selectedPeriod.value));
                renewalCommodity.add(renewCmd);
            }
        }
        return renewalCommodity;
    }

    /**
     * Both branches build and submit the same order; only a certified account also records the
     * ConfirmOrder tracking event.
     */
    public final void commitOrder() {
        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        CertificationInfo certificationInfo = accountService.getCertificationInfo();
        if (certificationInfo != null && "certified".equalsIgnoreCase(certificationInfo.certifyStatus)) {
            List<Map<String, Object>> renewalCommodity = buildOrderParams();
            submitRenewOrder(renewalCommodity);
            TrackUtils.count("Renew", "ConfirmOrder");
        } else {
            List<Map<String, Object>> renewalCommodity = buildOrderParams();
            submitRenewOrder(renewalCommodity);
        }
    }

    /**
     * Shared by commitOrder and onActivityResult.
     */
    public final void submitRenewOrder(List<Map<String, Object>> renewalCommodity) {
        createMultiOrder(renewalCommodity);
    }

    /**
     * Errors from dismiss are swallowed, for example when the window is already gone.
     */
    private void dismissProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Two modes. On initial load (refreshOnly false) it opens the progress dialog and, on success,
     * failure or exception, continues to fetchPrepareRenewOrder, which closes the dialog. After a
     * repricing (refreshOnly true) it copies image lists onto the ok rows, refreshes the summary
     * and closes the dialog. A failed image lookup never stops the flow.
     */
    public final void fetchImageInfo(final List<Map<String, String>> reqCmd, final boolean refreshOnly) {
        if (!refreshOnly) {
            showProgressDialog();
        }

        Mercury.getInstance().fetchData(new GetImageInfoByInstance(reqCmd), Conditions.make(false, false, true), new GenericsCallback<CommonMobileResult<List<EcsInstanceImageVo>>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (!refreshOnly) {
                    Map<String, Object> para = buildInstanceQueryParams(instances);
                    fetchPrepareRenewOrder(para);
                } else {
                    refreshPriceSummary();
                    EcsListConfirmOrderActivity.this.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                if (!refreshOnly) {
                    Map<String, Object> para = buildInstanceQueryParams(instances);
                    fetchPrepareRenewOrder(para);
                } else {
                    refreshPriceSummary();
                    EcsListConfirmOrderActivity.this.dismissProgressDialog();
                }
            }

            @Override
            public void onSuccess(CommonMobileResult<List<EcsInstanceImageVo>> commonMobileResult) {
                super.onSuccess(commonMobileResult);
                // Only a non-empty result updates imageInfoMap and the terms. put overwrites per
                // instanceId, so entries from earlier calls stay unless the same ID comes back
                // again.
                if (commonMobileResult != null && commonMobileResult.result != null && CollectionUtils.isNotEmpty(commonMobileResult.result)) {

                    ArrayList<String> copyCodes = new ArrayList<>();

                    for (EcsInstanceImageVo ecsInstanceImageVo : commonMobileResult.result) {
                        imageInfoMap.put(ecsInstanceImageVo.instanceId, ecsInstanceImageVo.ecsImageInfoVoList);

                        if (CollectionUtils.isNotEmpty(ecsInstanceImageVo.ecsImageInfoVoList)) {
                            for (EcsImageInfoVo ecsImageInfoVo : ecsInstanceImageVo.ecsImageInfoVoList) {
                                // Every product code is collected, duplicates included. An
                                // instance with no images adds none, so a result where every list
                                // is empty still gets the generic terms.
                                copyCodes.add(ecsImageInfoVo.imageProductCode);
                            }
                        }
                    }

                    setupBottomView(copyCodes);
                }

                if (!refreshOnly) {
                    Map<String, Object> para = buildInstanceQueryParams(instances);
                    fetchPrepareRenewOrder(para);
                } else {
                    // Reattaches image lists after repricing. An ID that is missing from the map
                    // sets the row's list to null.
                    List<EcsItemWrapper> list = okAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        EcsItemWrapper item = list.get(i);
                        item.ok.ecsImageInfoVoList = imageInfoMap.get(item.ok.instanceId);
                    }
                    okAdapter.notifyDataSetChanged();
                    refreshPriceSummary();
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Only used on the fromH5 path. The DefaultCallback shows a loading message. If the response
     * has no instance list, nothing further is requested, and the screen stays with disabled
     * actions and empty rows.
     */
    public final void fetchInstanceDetails() {
        DescribeInstances describeInstances = new DescribeInstances();
        describeInstances.regionId = regionId;
        describeInstances.region = RegionUtil.getRegionByRegionId(regionId);
        describeInstances.setInstanceIds(instanceIds);

        CommonOneConsoleRequest mercuryRequest = new CommonOneConsoleRequest(describeInstances.product(), describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());
        Mercury.getInstance().fetchData(mercuryRequest, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>>(this, "", getString(R.string.security_lookuping)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> result) {
                super.onSuccess(result);
                if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                    // Replaces instances and indexes them, so prepare-result entries can be
                    // matched to their attributes through instanceMap.
                    refreshInstances(result.data.instances.instance);
                    // The image request uses the one-month default here, matching the period that
                    // fetchPrepareRenewOrder asks for.
                    List<Map<String, String>> reqCmd = buildInstanceRequests(instances, 1, "Monthly");
                    fetchImageInfo(reqCmd, false);
                }
            }
        });
    }

    /**
     * Final step of every full load. All three outcomes close the progress dialog, which was
     * opened either by fetchImageInfo or by the del_unpay_ecs receiver. A success carrying data
     * rebuilds the periods, both row lists and the warnings.
     */
    public void fetchPrepareRenewOrder(final Map<String, Object> params) {
        Mercury.getInstance().fetchData(new BatchPrepareRenewOrder(regionId, params), Conditions.make(false, false, true), new GenericsCallback<CommonMobileResult<PrepareRenewOrderResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                dismissProgressDialog();
                AliyunUI.showToast(exception.getMessage());
                TrackUtils.count("ECS", "ImportantAddr", "GetReStrategyFail", TrackUtils.Channal.AppMonitor);
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(CommonMobileResult<PrepareRenewOrderResult> commonMobileResult) {
                super.onSuccess(commonMobileResult);

                dismissProgressDialog();

                if (commonMobileResult != null && commonMobileResult.result != null) {
                    PrepareRenewOrderResult orderResult = commonMobileResult.result;
                    // The period list is rebuilt only when the server sends periods, copying name,
                    // type and value into new objects. Without them the previous list and picker
                    // stay as they were.
                    if (orderResult.periods != null && orderResult.periods.size() > 0) {
                        periods.clear();
                        for (Period p : orderResult.periods) {
                            Period newP =  new Period();
                            newP.name = p.name;
                            newP.type = p.type;
                            newP.value = p.value;
                            periods.add(newP);
                        }
                        setupPeriodPicker();
                    }

                    // Keyed by warning code, so several rows with the same code produce one entry,
                    // holding the last one seen.
                    Map<String, DescribePriceMultiInstance.PriceWarning> warningMap = new HashMap<>();

                    if (orderResult.oks != null && orderResult.oks.size() > 0) {
                        List<EcsItemWrapper> list = new ArrayList<>();
                        for (Ok ok : orderResult.oks) {
                            EcsItemWrapper item = new EcsItemWrapper(ok, instanceMap.get(ok.instanceId));
                            if (null != item.ok) {
                                // Image info loaded earlier is copied onto the new row, so prepare
                                // results keep the image lists from fetchImageInfo.
                                item.ok.ecsImageInfoVoList = imageInfoMap.get(ok.instanceId);
                                if (ok.priceWarning != null) {
                                    warningMap.put(ok.priceWarning.code, ok.priceWarning);
                                }
                            }
                            list.add(item);
                        }
                        // Both adapters always get a new list, empty when the section is absent,
                        // so rows from an earlier load never remain.
                        okAdapter.setList(list);
                    } else {
                        okAdapter.setList(new ArrayList<EcsItemWrapper>());
                    }

                    if (orderResult.dels != null && orderResult.dels.size() > 0) {
                        List<EcsItemWrapper> list = new ArrayList<>();
                        for (Del del : orderResult.dels) {
                            list.add(new EcsItemWrapper(del, instanceMap.get(del.instanceId)));
                        }
                        delAdapter.setList(list);
                    } else {
                        delAdapter.setList(new ArrayList<EcsItemWrapper>());
                    }

                    refreshPriceSummary();
                    TrackUtils.count("ECS", "ImportantAddr", "GetReStrategySucc", TrackUtils.Channal.AppMonitor);

                    // Runs after the summary refresh, so any warning dialog appears over the
                    // updated totals.
                    checkPriceWarnings(warningMap);
                } else {
                    // A response without data clears the amount and disables ordering, which
                    // blocks commit until a later load succeeds.
                    bottomView.setMoney("");
                    setOrderActionsEnabled(false);
                    TrackUtils.count("ECS", "ImportantAddr", "GetReStrategyFail", TrackUtils.Channal.AppMonitor);
                }
            }
        });
    }

    /**
     * One request map per instance with the period stringified. For example, two instances with
     * period 3 and "Monthly" give two maps, each with "period" "3" and its own instanceId and
     * instanceType. A null list gives an empty list.
     */
    public final List<Map<String, String>> buildInstanceRequests(List<InstanceAttributes> instanceDetails, int period, String periodType) {
        List<Map<String, String>> reqCmd = new ArrayList<>();

        if (null != instanceDetails) {
            for (InstanceAttributes instacneAttr : instanceDetails) {
                final Map<String, String> info = new HashMap<>();
                info.put("regionId", regionId);
                info.put("region", RegionUtil.getRegionByRegionId(regionId));
                info.put("instanceId", instacneAttr.instanceId);
                info.put("instanceType", instacneAttr.instanceType);
                info.put("periodType", periodType);
                info.put("period", String.valueOf(period));
                reqCmd.add(info);
            }
        }

        return reqCmd;
    }

    /**
     * One DescribePrice per ok row, keyed by instanceId, each asking for a renewal price of that
     * single instance. A null or empty row list gives null rather than an empty map, and rows with
     * the same ID overwrite each other. Each row's vo must be non-null.
     */
    public final Map<String, DescribePrice> buildPriceRequests(List<EcsItemWrapper> okItems, String type, int value) {
        Map<String, DescribePrice> reqPrices = null;

        if (okItems != null && okItems.size() > 0) {
            reqPrices = new HashMap<>();
            for (EcsItemWrapper okItem : okItems) {
                DescribePrice describePrice = new DescribePrice();
                describePrice.setRenewCommodity(new ArrayList<String>() {
                    {
                        add(okItem.vo.instanceId);
                    }
                }, type, value);
                describePrice.regionId = okItem.vo.regionId;
                describePrice.region = RegionUtil.getRegionByRegionId(describePrice.regionId);
                describePrice.orderType = EcsCommonConst.OrderType.TYPE_RENEWAL.getType();
                describePrice.verbose = true;
                reqPrices.put(okItem.vo.instanceId, describePrice);
            }
        }
        return reqPrices;
    }

    /**
     * The prepare request always asks for one month, whatever selectedPeriod holds. A null list
     * gives an empty map without region fields.
     */
    public final Map<String, Object> buildInstanceQueryParams(List<InstanceAttributes> instanceDetails) {
        final Map<String, Object> params = new HashMap<>();
        if (null != instanceDetails) {
            params.put("regionId", regionId);
            params.put("region", RegionUtil.getRegionByRegionId(regionId));
            params.put("periodType", "Monthly");
            params.put("period", "1");
            List<String> ids = new ArrayList<>();
            for (InstanceAttributes instacneAttr : instanceDetails) {
                ids.add(instacneAttr.instanceId);
            }
            params.put("instanceIds", ids);
        }
        return params;
    }

    /**
     * Prices all ok rows in one DescribePrice request. Region values come from the first row whose
     * vo has them. An empty or null row list returns before any request is made.
     */
    public void fetchRenewPrice(List<EcsItemWrapper> okItems, final String periodType, final int periodValue, final String periodName) {
        if (null == okItems || 0 == okItems.size()) {
            return;
        }

        final DescribePrice describePrice = new DescribePrice();
        ArrayList<String> instanceIds = new ArrayList<>();
        for (EcsItemWrapper item : okItems) {
            instanceIds.add(item.vo.instanceId);
            if (TextUtils.isEmpty(describePrice.regionId)) {
                describePrice.regionId = item.vo.regionId;
            }
            if (TextUtils.isEmpty(describePrice.region)) {
                describePrice.region = RegionUtil.getRegionByRegionId(item.vo.regionId);
            }
        }

        describePrice.setRenewCommodity(instanceIds, periodType, periodValue);
        describePrice.orderType = EcsCommonConst.OrderType.TYPE_RENEWAL.getType();
        describePrice.verbose = true;

        CommonOneConsoleRequest mercuryRequest = new CommonOneConsoleRequest(describePrice.product(), describePrice.apiName(), describePrice.regionId, describePrice.buildJsonParams());
        Mercury.getInstance().fetchData(mercuryRequest, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<DescribePriceResult>>(this, "", getString(R.string.security_lookuping)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                bottomView.setOptionText(selectedPeriod.name);
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                bottomView.setOptionText(selectedPeriod.name);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribePriceResult> result) {
                super.onSuccess(result);
                // The request counts as successful only when an order price is present; any other
                // response restores the label to the committed period.
                if (result != null && result.data != null && result.data.priceInfo != null && result.data.priceInfo.order != null) {
                    for (int i = 0; i < okAdapter.getList().size(); i++) {
                        EcsItemWrapper item = okAdapter.getList().get(i);
                        // With per-instance sub-orders, each row takes the first sub-order whose
                        // instanceId matches its own, ignoring case, through applySubOrderPrice.
                        if (result.data.priceInfo.order.subOrders != null) {
                            for (SubOrder s : result.data.priceInfo.order.subOrders.subOrder) {
                                if (s != null && item.vo.instanceId.equalsIgnoreCase(s.instanceId)) {
                                    applySubOrderPrice(item, s, result.data.priceInfo.rules);
                                    break;
                                }
                            }
                        } else {
                            // Without sub-orders, the order-level price can only belong to one
                            // instance, so it is applied only when exactly one instance was
                            // requested. Here saveMoney takes the discount price directly, where
                            // the sub-order path uses original minus trade price.
                            if (instanceIds.size() == 1 && item.vo.instanceId.equalsIgnoreCase(instanceIds.get(0))) {
                                PrepareRenewOrderResult.Ok foundItem = item.ok;
                                foundItem.money = result.data.priceInfo.order.tradePrice;
                                foundItem.saveMoney = result.data.priceInfo.order.discountPrice;
                                if (result.data.priceInfo.order.ruleIdSet != null && result.data.priceInfo.order.ruleIdSet.ruleId != null) {
                                    StringBuilder rules = new StringBuilder();
                                    for (String ruleId : result.data.priceInfo.order.ruleIdSet.ruleId) {
                                        if (TextUtils.isEmpty(ruleId)) {
                                            continue;
                                        }
                                        // Each non-empty rule ID is matched, ignoring case, to the
                                        // first rule with that ID, and the names are joined with
                                        // newlines. For example, IDs [a, "", b] naming X and Y
                                        // give "X\nY" once the trailing newline is cut.
                                        for (DescribePriceResult.Rule rule : result.data.priceInfo.rules.rule) {
                                            if (rule != null && ruleId.equalsIgnoreCase(rule.ruleId)) {
                                                rules.append(rule.name);
                                                rules.append('\n');
                                                break;
                                            }
                                        }
                                    }
                                    String newRules = rules.toString();
                                    if (newRules.endsWith("\n")) {
                                        newRules = newRules.substring(0, newRules.length() - 1);
                                    }
                                    foundItem.rule = newRules;
                                }
                            }
                        }
                    }

                    // The new period is committed only here, after prices were applied, so
                    // buildOrderParams and the labels follow the prices now shown.
                    selectedPeriod.value = periodValue;
                    selectedPeriod.type = periodType;
                    selectedPeriod.name = periodName;
                    okAdapter.setPricePeriod(periodType, periodValue);

                    List<Map<String, String>> reqCmd = buildInstanceRequests(instances, periodValue, periodType);
                    // The refresh-only image fetch recomputes the totals and closes the
                    // DefaultCallback's dialog chain, so the summary reflects the new prices.
                    fetchImageInfo(reqCmd, true);
                } else {
                    bottomView.setOptionText(selectedPeriod.name);
                }
            }
        });
    }

    /**
     * Sends one multi-action request holding one DescribePrice action per instance. Each action's
     * customRequestKey is the map key (the instanceId), and the response JSON object is read back
     * by those keys. The request's product and region are taken from the first entry and the
     * activity's regionId.
     */
    public void fetchMultiPrice(Map<String, DescribePrice> reqPrices, final String periodType, final int periodValue, final String periodName) {
        if (null == reqPrices || 0 == reqPrices.size()) {
            return;
        }
        showProgressDialog();

        List<Action> actions = new ArrayList<>();
        CommonOneConsoleMultiRequest req = null;

        for (Entry<String, DescribePrice> describePriceEntry : reqPrices.entrySet()) {
            if (null == req) {
                req = new CommonOneConsoleMultiRequest(describePriceEntry.getValue().product(), regionId);
            }
            Action action = new Action();
            action.action = describePriceEntry.getValue().apiName();
            action.params = JSON.parseObject(describePriceEntry.getValue().buildJsonParams());
            action.customRequestKey = describePriceEntry.getKey();
            actions.add(action);
        }

        req.addAction(actions);
        Mercury.getInstance().fetchData(req, Conditions.make(true, true, false), new GenericsCallback<CommonOneConsoleResult<String>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                dismissProgressDialog();
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                if (result != null && result.data != null) {
                    JSONObject json = JSON.parseObject(result.data);
                    if (null != json) {
                        Map<String, DescribePriceMultiInstance> priceResult = new HashMap<>();

                        // Each key is parsed on its own, and missing or unparsable entries are
                        // skipped, so one bad entry does not drop the prices of the others.
                        for (Entry<String, DescribePrice> describePriceEntry : reqPrices.entrySet()) {
                            try {
                                JSONObject j = json.getJSONObject(describePriceEntry.getKey());
                                if (null == j) {
                                    continue;
                                }
                                DescribePriceMultiInstance info = JSON.parseObject(j.toJSONString(), DescribePriceMultiInstance.class);
                                if (null == info) {
                                    continue;
                                }
                                priceResult.put(describePriceEntry.getKey(), info);
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        Map<String, PriceWarning> warningMap = new HashMap<>();

                        for (int i = 0; i < okAdapter.getList().size(); i++) {
                            DescribePriceMultiInstance mulitInstance = priceResult.get(okAdapter.getList().get(i).vo.instanceId);
                            if (mulitInstance != null && mulitInstance.priceInfo != null && mulitInstance.priceInfo.order != null) {
                                okAdapter.getList().get(i).ok.money = mulitInstance.priceInfo.order.tradePrice;
                                // The saving is the original minus the trade price; for example
                                // 120 and 100 give 20.
                                okAdapter.getList().get(i).ok.saveMoney = mulitInstance.priceInfo.order.originalPrice - mulitInstance.priceInfo.order.tradePrice;
                            }
                            // Joins all rule names in the response rather than matching them by
                            // ID, with no trailing newline: three rules give two newlines.
                            if (mulitInstance != null && mulitInstance.priceInfo != null && mulitInstance.priceInfo.rules != null && mulitInstance.priceInfo.rules.rule != null) {
                                StringBuilder rules = new StringBuilder();
                                int ruleCount = mulitInstance.priceInfo.rules.rule.size();
                                int ruleIdx = 0;
                                for (DescribePriceMultiInstance.Rule r : mulitInstance.priceInfo.rules.rule) {
                                    rules.append(r.name);
                                    if (ruleIdx < ruleCount - 1) {
                                        rules.append('\n');
                                    }
                                    ++ruleIdx;
                                }
                                okAdapter.getList().get(i).ok.rule = rules.toString();
                            }

                            if (mulitInstance != null && mulitInstance.priceInfo != null && mulitInstance.priceInfo.priceWarning != null) {
                                warningMap.put(mulitInstance.priceInfo.priceWarning.code, mulitInstance.priceInfo.priceWarning);
                            }
                        }

                        // Committed the same way as in fetchRenewPrice, then the refresh-only
                        // image fetch closes the progress dialog.
                        selectedPeriod.value = periodValue;
                        selectedPeriod.type = periodType;
                        selectedPeriod.name = periodName;
                        okAdapter.setPricePeriod(periodType, periodValue);

                        List<Map<String, String>> reqCmd = buildInstanceRequests(instances, periodValue, periodType);
                        fetchImageInfo(reqCmd, true);
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * The protocol text and the link target both depend on whether any image product code exists.
     * The listener is replaced on each call, so it always uses the most recent codes.
     */
    public final void setupBottomView(final ArrayList<String> protocolCodes) {
        final boolean hasProtocolCodes = CollectionUtils.isNotEmpty(protocolCodes);

        if (hasProtocolCodes) {
            bottomView.setProtocol(getString(R.string.ecs_cloud_server_ecs_mirror_terms));
        } else {
            bottomView.setProtocol(getString(R.string.ecs_cloud_server_ecs_terms));
        }

        bottomView.setListener(new ConfirmListener() {
            @Override
            public void onCommitOrder() {
                commitOrder();
            }

            @Override
            public void onProtocolClicked() {
                // With image codes, the image-specific protocol screen gets those codes; otherwise
                // the generic terms page opens in the web view.
                if (hasProtocolCodes) {
                    EcsProtocolActivity.launch(EcsListConfirmOrderActivity.this, protocolCodes);
                } else {
                    WindvaneActivity.launch(EcsListConfirmOrderActivity.this, "https://hd.m.aliyun.com/act/service/agreement.html", getString(R.string.ecs_cloud_server_ecs_terms));
                }
            }
        });
    }

    /**
     * The list is replaced only by a non-empty argument; a null or empty one keeps the current
     * list. Every current instance is then indexed, and with duplicate IDs the last one wins.
     */
    public final void storeInstances(List<InstanceAttributes> instances){
        if (instances != null && instances.size() > 0) {
            this.instances = instances;
        }
        if (this.instances != null && this.instances.size() > 0) {
            for (InstanceAttributes ia : this.instances) {
                this.instanceMap.put(ia.instanceId, ia);
            }
        }
    }

    /**
     * Applies the DescribeInstances result with the same rules as storeInstances: the list is
     * replaced only when non-empty, then every entry is indexed by instanceId.
     */
    public final void refreshInstances(List<InstanceAttributes> instances) {
        if (instances != null && instances.size() > 0) {
            this.instances = instances;
        }
        if (this.instances != null && this.instances.size() > 0) {
            for (InstanceAttributes ia : this.instances) {
                this.instanceMap.put(ia.instanceId, ia);
            }
        }
    }

    /**
     * True as soon as one ok row's instance type, lowercased, fully matches the pattern from
     * EcsConst. False when the list is null or no row matches; rows with no vo or no type are
     * skipped.
     */
    public final boolean hasMatchingEcsType() {
        List<EcsItemWrapper> list = okAdapter.getList();
        if (list != null) {
            final String regex = EcsConst.getEcsTypeIRegex();
            Pattern p = Pattern.compile(regex);
            for (EcsItemWrapper wrapper : list) {
                if (wrapper.vo != null && wrapper.vo.instanceType != null && p.matcher(wrapper.vo.instanceType.toLowerCase()).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the row's money to the sub-order's trade price and its saving to original minus trade.
     * The rule names, joined by newlines as in fetchRenewPrice, replace the row's rule only when
     * all four rule inputs are non-null; otherwise the old rule text stays. wrapper.ok must be
     * non-null.
     */
    public final void applySubOrderPrice(EcsItemWrapper wrapper, SubOrder item, Rules allRules) {
        if (wrapper != null && item != null) {
            wrapper.ok.money = item.tradePrice;
            wrapper.ok.saveMoney = item.originalPrice - item.tradePrice;

            if (allRules != null && allRules.rule != null && item.ruleIdSet != null && item.ruleIdSet.ruleId != null) {
                StringBuilder rules = new StringBuilder();
                for (String ruleId : item.ruleIdSet.ruleId) {
                    if (TextUtils.isEmpty(ruleId)) {
                        continue;
                    }
                    for (DescribePriceResult.Rule rule : allRules.rule) {
                        if (rule != null && ruleId.equalsIgnoreCase(rule.ruleId)) {
                            rules.append(rule.name);
                            rules.append('\n');
                            break;
                        }
                    }
                }
                String newRules = rules.toString();
                if (newRules.endsWith("\n")) {
                    newRules = newRules.substring(0, newRules.length() - 1);
                }
                wrapper.ok.rule = newRules;
            }
        }
    }

    /**
     * Shows at most one dialog, by priority: arrearage (level 0), then unpaid order (level 1),
     * then any other code (level 2) with its message. Arrearage ends the loop at once. Any other
     * code is recorded only while level is still -1. For example, {unpaid, X} ends at level 1
     * whichever is iterated first: if X comes first it sets level 2 and unpaid then lowers it to
     * 1. A null or empty map shows nothing.
     */
    public final void checkPriceWarnings(Map<String, PriceWarning> warningMap) {
        if (null != warningMap && !warningMap.isEmpty()) {
            int level = -1;
            String warnMsg = null;
            for (Entry<String, PriceWarning> w : warningMap.entrySet()) {
                if ("ORDER.ARREARAGE".equalsIgnoreCase(w.getKey())) {
                    level = 0;
                    break;
                }
                if ("ORDER.INST_HAS_UNPAID_ORDER".equalsIgnoreCase(w.getKey())) {
                    if (0 != level) {
                        level = 1;
                    }
                    continue;
                }
                if(level == -1){
                    level = 2;
                    warnMsg = w.getValue().msg;
                }
            }
            if (0 == level) {
                showOrderDialog(0, null);
            } else if (1 == level) {
                showOrderDialog(1, null);
            } else {
                showOrderDialog(2, warnMsg);
            }
        }
    }

    /**
     * 显示加载框
     */
    public final void showProgressDialog() {
        // A new dialog is created on each call and stored in progressDialog, which
        // dismissProgressDialog later closes. Any exception from showing it is swallowed.
        String message = getString(R.string.msg_loading);
        try {
            progressDialog = ProgressDialog.show(this, "", message, true, true, new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });
            // Touch and normal cancel are disabled, but the key listener below still lets the back
            // key close the dialog.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only the key-down of back dismisses and consumes the event, so the matching
                    // key-up and all other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissProgressDialog();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Type 0 is the arrearage dialog, whose right button opens recharge. Type 1 is the
     * unpaid-order dialog, whose right button opens the order page in the web container. Any other
     * type shows the given message with a single middle button. The current commonDialog is passed
     * to create and the result is stored back.
     */
    public final void showOrderDialog(int type, String message){
        if(type == 0){
            commonDialog = CommonDialog.create(this, commonDialog, null, getString(R.string.ecs_renew_owe_tip),//内容
                    getString(R.string.ecs_renew_owe_continue), null, getString(R.string.ecs_renew_owe_recharge), new CommonDialog.DialogListener() {//三个按钮的提示内容。

                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            ARouter.getInstance().build("/mine/recharge").navigation(EcsListConfirmOrderActivity.this);
                        }
                    });
        }  else  if(type == 1) {
            commonDialog = CommonDialog.create(this, commonDialog, null, getString(R.string.ecs_renew_unpaid_order),//内容
                    getString(R.string.action_cancel), null, getString(R.string.ecs_renew_unpaid_order_go), new CommonDialog.DialogListener() {//三个按钮的提示内容。
                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                        }

                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            ARouter.getInstance().build("/h5/windvane").withString("url_", ViperConsts.orderUrl).navigation(EcsListConfirmOrderActivity.this);
                        }
                    });
        } else {
            commonDialog = CommonDialog.create(this, commonDialog, null, message,//内容
                    null, getString(R.string.i_get_it_tip), null, new CommonDialog.DialogListener() {//三个按钮的提示内容。
                        @Override
                        public void buttonMClick() {
                            super.buttonMClick();
                        }
                    });
        }
        commonDialog.setContentAlign(Gravity.LEFT);
        commonDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and only REQUEST_CODE_RENEW submits again; every other pair
        // is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_RENEW:
                        submitRenewOrder(buildOrderParams());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name key as registerReceivers, so both bus receivers are removed
        // together.
        Bus.getInstance().unregist(getApplicationContext(), EcsListConfirmOrderActivity.class.getName());
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * An empty or null commodity list returns without a request or a message. Otherwise a prepaid
     * renewal order is built from the maps of buildOrderParams.
     */
    private void createMultiOrder(List<Map<String, Object>> commodity) {
        if (commodity == null || commodity.size() == 0) {
            return;
        }
        final CreateOrder createOrder = new CreateOrder();
        createOrder.chargeType = EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_PREPAID.getType();
        createOrder.orderType = EcsCommonConst.OrderType.TYPE_RENEWAL.getType();
        createOrder.regionId = regionId;
        createOrder.region = RegionUtil.getRegionByRegionId(createOrder.regionId);
        createOrder.setRenewalCommodity(commodity);
        createOrder.setBusinessInfo();

        CommonOneConsoleRequest mercuryRequest = new CommonOneConsoleRequest(createOrder.product(), createOrder.apiName(), createOrder.regionId, createOrder.buildJsonParams());
        Mercury.getInstance().fetchData(mercuryRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CreateOrderResult>>(this, "", getString(R.string.order_creating)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // An exception whose message is "onRisk" returns before tracking or any toast.
                if ("onRisk".equals(exception.getMessage())) {
                    return;
                }
                String message = null;
                TrackUtils.count("ECS", "ImportantAddr", "CreateReOrderFail", TrackUtils.Channal.AppMonitor);

                // A message looked up from the return code of ExtendHandlerException is preferred;
                // when it is empty, the raw exception message is shown instead.
                if (exception instanceof ExtendHandlerException) {
                    message = EcsException.getExceptionMessage(EcsListConfirmOrderActivity.this, ((ExtendHandlerException) exception).getRetCode());
                }
                if (TextUtils.isEmpty(message)) {
                    AliyunUI.showNewToast(exception.getMessage(), 2);
                } else {
                    AliyunUI.showNewToast(message, 2);
                }
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CreateOrderResult> result) {
                super.onSuccess(result);
                // Success requires a non-empty orderId. The activity_finish message is sent and
                // this screen closes before payment opens.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.orderId)) {
                    String orderId = result.data.orderId;
                    Bus.getInstance().send(EcsListConfirmOrderActivity.this, new Message("activity_finish", null));
                    EcsListConfirmOrderActivity.this.finish();

                    // An empty imageInfoMap opens payment as an ECS order; otherwise payment opens
                    // as a cloud-product order with both extra flags set to true.
                    if (MapUtils.isEmpty(imageInfoMap)) {
                        PayUtils.gotoYunProductPay(EcsListConfirmOrderActivity.this, orderId, NativePayType.ECS);
                    } else {
                        PayUtils.gotoYunProductPay(EcsListConfirmOrderActivity.this, orderId, NativePayType.CLOUD_PRODUCT, true, true);
                    }
                    TrackUtils.count("ECS", "ImportantAddr", "CreateReOrderSucc", TrackUtils.Channal.AppMonitor);
                    EcsListConfirmOrderActivity.this.finish();
                } else {
                    AliyunUI.showNewToast(getString(R.string.order_create_exception), 2);
                    TrackUtils.count("ECS", "ImportantAddr", "CreateReOrderFail", TrackUtils.Channal.AppMonitor);
                }
            }
        });
    }
}
