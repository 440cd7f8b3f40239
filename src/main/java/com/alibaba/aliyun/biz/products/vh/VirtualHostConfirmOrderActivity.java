/*
 * Confirms an order for a batch of virtual hosts handed over by launch. The parcelled
 * OrderParamsVO list is indexed by saleId and sent as one PrepareOrder request, one map per item.
 * The response sorts items into ok, del and non groups; each item is wrapped with its matching VO
 * and shown by one of three adapters merged into a single ListView. refreshTotal rebuilds the
 * bottom bar from the ok adapter after each response, strategy callback or item removal.
 * Committing sends the ok items as CreateMultiOrderRenew, and a returned order id leads to payment
 * and closes the screen.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.vh.adapter.VirtualHostDelAdapter;
import com.alibaba.aliyun.biz.products.vh.adapter.VirtualHostNoAdapter;
import com.alibaba.aliyun.biz.products.vh.adapter.VirtualHostOKAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.CreateMultiOrderRenew;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.PrepareOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.GetStrategyResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.PrepareOrderResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.MergeDiffAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualHostConfirmOrderActivity extends AliyunBaseActivity implements VirtualHostOKAdapter.OnStrategyResultCallback {
    /**
     * Intent extra key for the order list; launch writes it and onCreate reads it, so both must
     * use this constant.
     */
    public static final String ORDER_PARAMS_KEY = "orderParams";
    public static final int ORDER_ACTION_ACTIVATE = 0;
    public static final int ORDER_ACTION_RENEW = 1;
    /**
     * Null when the intent carries no list; buildOrderParamMaps and the saleId loop both tolerate
     * that.
     */
    public List<OrderParamsVO> orderParams;
    public KAliyunHeader2 header;
    public ListView listContent;
    public ConfirmOrderBottomView bottomView;
    public MergeDiffAdapter mergeAdapter;
    public VirtualHostOKAdapter okAdapter;
    public VirtualHostDelAdapter delAdapter;
    public VirtualHostNoAdapter noAdapter;

    /**
     * Joins response items, which carry only a saleId, back to the request VOs. If two VOs share a
     * saleId, the later one wins. An unmatched saleId yields a null vo in the wrapper.
     */
    public Map<String, OrderParamsVO> saleIdMap = new HashMap<String, OrderParamsVO>();

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getString(R.string.order_confirm));

        // The commit button stays disabled until refreshTotal sees a non-negative total.
        enableCommitButton(false);
        bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onCommitOrder() {
                submitOrder();
            }

            @Override
            public void onProtocolClicked() {
                WindvaneActivity.launch(VirtualHostConfirmOrderActivity.this, "https://m.aliyun.com/product/hosting/agreement", "在线服务条款");
            }
        });
        bottomView.setProtocol("主机在线服务条款");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_wanwang_list_order);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        listContent = (ListView) findViewById(R.id.list_content);
        bottomView = (ConfirmOrderBottomView) findViewById(R.id.wanwang_bottomLayout);
        // The shared layout's step header and coupon area are not used for this order type.
        findViewById(R.id.step_header).setVisibility(View.GONE);
        findViewById(R.id.coupon_layout).setVisibility(View.GONE);

        initView();

        Intent intent = getIntent();
        intent.getIntExtra("action", ORDER_ACTION_RENEW);
        ArrayList<OrderParamsVO> list = intent.getParcelableArrayListExtra(ORDER_PARAMS_KEY);
        this.orderParams = list;

        // The map must be filled before prepareOrder, because its success callback looks VOs up
        // here.
        if (orderParams != null && orderParams.size() > 0) {
            for (OrderParamsVO vo : orderParams) {
                saleIdMap.put(vo.saleId, vo);
            }
        }

        // Adapters must exist before prepareOrder and refreshTotal, which both dereference
        // okAdapter.
        initAdapters();
        prepareOrder(buildOrderParamMaps(orderParams));

        // This may run before the request returns, so it shows the ok adapter's state at that
        // moment; a successful response calls refreshTotal again.
        refreshTotal();

        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers from registerReceivers, which were created with this same
        // class-name tag.
        Bus.getInstance().unregist(getApplicationContext(), VirtualHostConfirmOrderActivity.class.getName());
    }

    /**
     * Builds one map per VO. The period is fixed at "12" for every item, and expireTime is sent
     * under the key "expiredTime". A null list gives an empty list.
     */
    private List<Map<String, String>> buildOrderParamMaps(List<OrderParamsVO> orderParamsVOs) {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        if (orderParamsVOs != null) {
            for (OrderParamsVO p : orderParamsVOs) {
                Map<String, String> orderParamsMap = new HashMap<String, String>();
                orderParamsMap.put("action", p.action);
                orderParamsMap.put("productId", p.productId);
                orderParamsMap.put("period", "12");
                orderParamsMap.put("saleId", p.saleId);
                orderParamsMap.put("expiredTime", p.expireTime);
                mapList.add(orderParamsMap);
            }
        }
        return mapList;
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Re-runs prepareOrder with the original VO list, so all three groups are reloaded from
        // the server.
        String key = "del_unpay_virtual_host";
        Bus.getInstance().regist(getApplicationContext(), key, new Receiver(VirtualHostConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                prepareOrder(buildOrderParamMaps(VirtualHostConfirmOrderActivity.this.orderParams));
            }
        });

        // After an item is removed, the screen closes once no ok item is left; otherwise only the
        // total is recomputed.
        key = "del_virtual_host_order_item";
        Bus.getInstance().regist(getApplicationContext(), key, new Receiver(VirtualHostConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                List list = VirtualHostConfirmOrderActivity.this.okAdapter.getList();
                if (list.size() <= 0) {
                    VirtualHostConfirmOrderActivity.this.finish();
                } else {
                    refreshTotal();
                }
            }
        });
    }


    //设置底部总费用
    private void refreshTotal() {
        // A negative total is treated as unusable: the bar shows zeros and the commit is blocked.
        // Otherwise the raw double is shown, e.g. 128.5 becomes "128.5" and 0 becomes "0.0", and
        // commit is allowed.
        double total = 0;
        total = this.okAdapter.getTotalNeedToPay();
        if (total >= 0) {
            String len = String.valueOf(okAdapter.getList().size());
            bottomView.setDesc(len, "虚拟主机", okAdapter.getTotalOfferMoney());
            bottomView.setMoney(String.valueOf(total));
            enableCommitButton(true);
        } else {
            bottomView.setDesc("0", "虚拟主机", "0.00");
            bottomView.setMoney("0.00");
            enableCommitButton(false);
        }
    }

    /**
     * Requests the server's split of the given items into orderable (ok), removed (del) and other
     * (non) groups.
     */
    public void prepareOrder(List<Map<String, String>> paras) {
        Mercury.getInstance().fetchData(new PrepareOrder(paras), Conditions.make(false, false, true),
                new DefaultCallback<CommonMobileResult<PrepareOrderResult>>(this, "", getString(R.string.msg_loading)) {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);

                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<PrepareOrderResult> ret) {
                        super.onSuccess(ret);
                        // Each group is replaced with an empty list when it is missing, so rows
                        // from an earlier response are cleared. A null result leaves the adapters
                        // as they were and only blanks the money and blocks commit.
                        if (ret != null && ret.result != null) {
                            if (ret.result.oks != null && ret.result.oks.size() > 0) {
                                List<VirtualHostItemWrapper> ok = new ArrayList<VirtualHostItemWrapper>();
                                for (PrepareOrderResult.Ok o : ret.result.oks) {
                                    // saleIdMap.get returns null for a saleId that was not in the
                                    // request; the wrapper keeps that null.
                                    ok.add(new VirtualHostItemWrapper(o, saleIdMap.get(o.saleId)));

                                }
                                okAdapter.setList(ok);
                            } else {
                                okAdapter.setList(new ArrayList<VirtualHostItemWrapper>());
                            }
                            if (ret.result.dels != null && ret.result.dels.size() > 0) {
                                List<VirtualHostItemWrapper> del = new ArrayList<VirtualHostItemWrapper>();
                                for (PrepareOrderResult.Del d : ret.result.dels) {
                                    del.add(new VirtualHostItemWrapper(d, saleIdMap.get(d.saleId)));
                                }
                                delAdapter.setList(del);
                            } else {
                                delAdapter.setList(new ArrayList<VirtualHostItemWrapper>());
                            }
                            if (ret.result.nons != null && ret.result.nons.size() > 0) {
                                List<VirtualHostItemWrapper> non = new ArrayList<VirtualHostItemWrapper>();
                                for (PrepareOrderResult.Non n : ret.result.nons) {
                                    non.add(new VirtualHostItemWrapper(n, saleIdMap.get(n.saleId)));
                                }
                                noAdapter.setList(non);
                            } else {
                                noAdapter.setList(new ArrayList<VirtualHostItemWrapper>());
                            }
                            // The total is recomputed only after all three adapters hold the new
                            // lists.
                            refreshTotal();
                        } else {
                            bottomView.setMoney("");
                            enableCommitButton(false);
                        }
                    }
                });
    }

    // 提交订单
    private void submitOrder() {
        // Both branches submit the same order; only a certified account also records the
        // ConfirmOrder tracking count.
        CertificationInfo certif = ARouter.getInstance().navigation(AccountService.class).getCertificationInfo();
        if (certif != null && "certified".
                equalsIgnoreCase(certif.certifyStatus)) {
            {
                createMultiOrder(buildMultiOrderParams());
                TrackUtils.count("Host_Con", "ConfirmOrder");
            }
        } else {
            createMultiOrder(buildMultiOrderParams());
        }
    }


    /**
     * Takes period and productId from the server's ok entry, and action and relatedName (the
     * domain name) from the VO, using null when no VO matched. saleId is added only when it is
     * non-empty.
     */
    private List<Map<String, Object>> buildMultiOrderParams() {
        List<Map<String, Object>> objectList = new ArrayList<Map<String, Object>>();
        for (VirtualHostItemWrapper w : okAdapter.getList()) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("action", w.vo != null ? w.vo.action : null);
            m.put("period", w.ok.period);
            m.put("productId", w.ok.productId);
            m.put("relatedName", w.vo != null ? w.vo.domainName : null);
            if (!TextUtils.isEmpty(w.ok.saleId)) {
                m.put("saleId", w.ok.saleId);
            }

            objectList.add(m);
        }

        return objectList;
    }

    /**
     * On success, a non-empty order id opens payment; an empty id or a null result shows a failure
     * toast and keeps the screen open. An exception is logged under the HOST tag.
     */
    public void createMultiOrder(List<Map<String, Object>> objectList) {
        Mercury.getInstance().fetchData(new CreateMultiOrderRenew(objectList), Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, "", getString(R.string.order_creating)) {

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                Logger.error("HOST","ReOrderCreateFail");
            }

            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> model) {
                super.onSuccess(model);
                if (model != null && model.result != null) {
                    String orderId = model.result.stringValue;
                    if (!TextUtils.isEmpty(orderId)) {
                        PayUtils.gotoYunProductPay(VirtualHostConfirmOrderActivity.this, orderId, PayUtils.NativePayType.VM);
                        // Payment is started first, then "activity_finish" is sent on the bus,
                        // then this screen closes.
                        Bus.getInstance().send(VirtualHostConfirmOrderActivity.this, new Message("activity_finish", null));
                        VirtualHostConfirmOrderActivity.this.finish();
                    } else {
                        AliyunUI.showNewToast("创建订单失败", 2, 0);
                    }
                } else {
                    AliyunUI.showNewToast("创建订单失败", 2, 0);
                }

            }
        });
    }

    /**
     * 启动VirtualHostConfirmOrderActivity
     *
     * @param activity
     * @param orders
     * @param action   1表示续费，0表示开通
     */
    public static void launch(final Activity activity, ArrayList<OrderParamsVO> orders, final int action) {
        Intent intent = new Intent(activity, VirtualHostConfirmOrderActivity.class);
        intent.putParcelableArrayListExtra(ORDER_PARAMS_KEY, orders);
        intent.putExtra("action", action);
        activity.startActivity(intent);
    }


    /**
     * The three adapters are added in ok, del, non order. This activity is passed to the ok
     * adapter as its strategy callback.
     */
    private void initAdapters() {
        mergeAdapter = new MergeDiffAdapter();
        okAdapter = new VirtualHostOKAdapter(this, this);
        mergeAdapter.addAdapter(okAdapter);
        delAdapter = new VirtualHostDelAdapter(this);
        mergeAdapter.addAdapter(delAdapter);
        noAdapter = new VirtualHostNoAdapter(this);
        mergeAdapter.addAdapter(noAdapter);
        listContent.setAdapter(mergeAdapter);
    }


    private void enableCommitButton(boolean enabled) {
        bottomView.enableCommitOrder(enabled);
    }

    /**
     * Called by the ok adapter with a strategy result; the strategy itself is not read, only the
     * total is refreshed.
     */
    @Override
    public void onStrategyResultCallback(GetStrategyResult.Strategy strategy) {
        refreshTotal();
    }

    /**
     * Holds one prepare-order entry. type tells which of ok, del or non is set, and the other two
     * stay null. vo is the matching request VO or null.
     */
    public static class VirtualHostItemWrapper {
        public ItemType type;
        public PrepareOrderResult.Ok ok;
        public PrepareOrderResult.Del del;
        public PrepareOrderResult.Non non;
        public OrderParamsVO vo;

        public enum ItemType {
            OK, DEL, NON
        }

        public VirtualHostItemWrapper(PrepareOrderResult.Ok ok, OrderParamsVO vo) {
            this.type = ItemType.OK;
            this.ok = ok;
            this.vo = vo;
        }

        public VirtualHostItemWrapper(PrepareOrderResult.Del del, OrderParamsVO vo) {
            this.type = ItemType.DEL;
            this.del = del;
            this.vo = vo;
        }

        public VirtualHostItemWrapper(PrepareOrderResult.Non non, OrderParamsVO vo) {
            this.type = ItemType.NON;
            this.non = non;
            this.vo = vo;
        }

    }


}
