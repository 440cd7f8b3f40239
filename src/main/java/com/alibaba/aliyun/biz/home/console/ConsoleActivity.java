/*
 * Runs a console home screen with four parts: a three-entry status panel, a grid of followed
 * products that can be reordered by drag, a fixed three-item tools grid, and a message badge.
 * onCreate binds the views, registers a message-store observer and four event-bus receivers, then
 * calls fetchDate, which shows the cached product list and requests a fresh one. When logged in,
 * fetchDate also requests pay-due counts (main accounts only), a security statistic and transition
 * counts. Callbacks write into shared fields, including the static PANEL list, and post
 * HANDLE_CODE_REFRESH_UI to myHandler, whose refreshUI pushes that state into the panel adapter.
 * onDestroy undoes each registration made in onCreate and initView.
 */
package com.alibaba.aliyun.biz.home.console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTransitionCache;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferConsts;
import com.alibaba.aliyun.biz.products.renew.DomainRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.EcsRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.HostRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.OssRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.RdsRenewalParcelable;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.PanelEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.StatisticVoEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionCountResult;
import com.alibaba.aliyun.component.datasource.entity.products.renew.PayDueResultVo;
import com.alibaba.aliyun.component.datasource.paramset.console.ListProductByDevice;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetStatisticRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.QueryTransitionCountRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.renewal.PayDueParamRequest;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.widget.mutilinemarquee.AdFeatureEntity;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.TypeReference;
import com.ta.utdid2.device.UTDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The Route path lets ARouter open this screen as /console/main.
 */
@SPM("a2c3c.10416196")
@Route(path = "/console/main")
public class ConsoleActivity extends AliyunBaseActivity implements View.OnClickListener, OnStartDragListener {

    /**
     * Tag passed to both Logger.error calls in this class.
     */
    private static final String TAG = "ConsoleFragment";

    /**
     * The only message code MyHandler acts on; any other code is ignored.
     */
    private static final int HANDLE_CODE_REFRESH_UI = 2000;

    /**
     * The view fields are bound in initView, so every method that uses them assumes onCreate has
     * already run.
     */
    AdaptiveGridView panelView;
    RecyclerView mGridView;
    ScrollView scrollArea;
    ImageView messageButton;
    TextView mRemindIcon;
    TextView mEditProductBtn;
    RecyclerView mToolRecyclerView;

    AliyunHeader commonHeader;
    /**
     * Shows the static PANEL entries together with the renewal breakdowns that refreshUI hands it.
     */
    private HomePanelListAdapter panelListAdapter;
    /**
     * The pay-due callback fills these lists. A list is cleared and refilled only when the
     * response carries a non-empty list for it, so an empty or missing list in a later response
     * leaves the earlier entries in place.
     */
    private ArrayList<EcsRenewalParcelable> ecsList = new ArrayList<EcsRenewalParcelable>();
    private ArrayList<DomainRenewalParcelable> domainList = new ArrayList<DomainRenewalParcelable>();
    private ArrayList<HostRenewalParcelable> hostList = new ArrayList<HostRenewalParcelable>();
    private ArrayList<OssRenewalParcelable> ossList = new ArrayList<OssRenewalParcelable>();
    private ArrayList<RdsRenewalParcelable> rdsList = new ArrayList<RdsRenewalParcelable>();
    /**
     * Set from the pay-due response, with a null count stored as 0.
     */
    private int wafPayDueCount = 0;
    private int ddosPayDueCount = 0;

    private ArrayList<AdFeatureEntity> mFeatureList = new ArrayList<AdFeatureEntity>();//小喇叭list

    /**
     * Grid of followed products. It is also redrawn when the security flag or the transition flag
     * changes state.
     */
    private NgProductListAdapter mProductListAdapter;
    /**
     * Attached to mGridView in initView; onStartDrag uses it only while edit mode is on.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Replaced as a whole by the cache lookup, the network result or the bus event. Readers go
     * through CollectionUtils checks, which treat null as empty.
     */
    private List<ProductEntity> mMyProductList = new ArrayList<ProductEntity>();

    ToolAdapter mToolAdapter;

    private String featureTarget = "";
    /**
     * Count shown on the alarm and work-order entries when there is no login or no user info.
     */
    private final String INIT_COUNT_VALUE = "0";

    /**
     * Created in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver mMessagesObserver;

    /**
     * Domain statuses matched when naming renewal rows; any other status leaves the name unset.
     */
    private final String CONST_RENEWALS = "renewals";
    private final String CONST_REDEMPTION = "redemption";
    /**
     * Its long-press drag is switched on and off together with edit mode in onProductEditClick.
     */
    private SimpleItemTouchHelperCallback itemTouchCallback = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. Callbacks post to it instead of touching the panel directly.
     */
    private final MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_console_v3);
        initView();
        // Any change reported for the message store recomputes the badge.
        mMessagesObserver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };
        MessageCenterDao.registerContentObserver(this, MessageCenterDao.class, mMessagesObserver);

        // Registered after initView because every receiver touches views or adapters that initView
        // creates.
        initBus();

        // Must follow initView, because fetchDate calls mProductListAdapter.setList and reads
        // PANEL-backed views immediately.
        fetchDate(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues refreshUI on each resume, so the badge and panel re-read the shared state
        // whenever the screen comes back.
        myHandler.sendEmptyMessage(HANDLE_CODE_REFRESH_UI);
    }

    @Override
    public void onBackToFront() {
        super.onBackToFront();
        // Repeats the full load, cache and network, each time this callback fires.
        fetchDate(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four receivers in initBus share this class-name tag, so this single call removes
        // every one of them.
        Bus.getInstance().unregist(this, ConsoleActivity.class.getName());
        if (commonHeader != null) {
            commonHeader.disableNetObserver();
        }
        // Pairs with the registration in onCreate; without it the observer would outlive the
        // activity.
        MessageCenterDao.unregisterContentOberver(this, mMessagesObserver);
    }

    @Override
    public boolean iSImmersive() {
        return false;
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * reachable. A message that arrives after the activity is collected is dropped.
     */
    private static final class MyHandler extends Handler {
        WeakReference<ConsoleActivity> mWeakReference;

        public MyHandler(ConsoleActivity fragment) {
            mWeakReference = new WeakReference<ConsoleActivity>(fragment);
        }

        @Override
        public final void handleMessage(final Message msg) {
            ConsoleActivity fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case HANDLE_CODE_REFRESH_UI:
                        fragment.refreshUI();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binds the views and builds the three adapters. It also attaches drag support to the product
     * grid and fills the tools grid from local data.
     */
    private void initView() {
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        messageButton = (ImageView) findViewById(R.id.message_button);
        mRemindIcon = (TextView) findViewById(R.id.remind_count);
        panelView = (AdaptiveGridView) findViewById(R.id.controlPanel);
        mGridView = (RecyclerView) findViewById(R.id.pluginGridView);
        scrollArea = (ScrollView) findViewById(R.id.scrollArea);
        mEditProductBtn = (TextView) findViewById(R.id.edit_product);
        mToolRecyclerView = (RecyclerView) findViewById(R.id.tool_recyclerview);
        // Paired with disableNetObserver in onDestroy.
        commonHeader.enableNetObserver(null);


        panelListAdapter = new HomePanelListAdapter(this);
        // PANEL is shared and static; its counts are changed in place later and handed back to the
        // adapter with setList.
        panelListAdapter.setList(PANEL);
        panelView.setAdapter(panelListAdapter);

        //设置默认值
        int span = 4;
        // The grid uses 3 columns when the real screen width is under 720 and 4 otherwise. For
        // example, a width of 719 gives 3 and a width of 720 gives 4. The same span goes to both
        // the adapter and the layout manager so they agree.
        if (UiKitUtils.getRealWidth(this) < 720) {
            span = 3;
        }
        mProductListAdapter = new NgProductListAdapter(this, span, this);
        // Vertical scrolling is turned off in this grid, so scrollArea does all the scrolling and
        // the grid lays out at full height.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, span) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(mProductListAdapter);

        // Drag starts only through onStartDrag or through long press, and long press stays off
        // until edit mode is turned on.
        itemTouchCallback = new SimpleItemTouchHelperCallback(mProductListAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mGridView);

        scrollArea.smoothScrollTo(0, 0);
        messageButton.setOnClickListener(this);
        mEditProductBtn.setOnClickListener(this);

        // Only target URLs that start with "aliyun" are opened, as an ACTION_VIEW intent; any
        // other item does nothing. Exceptions from a bad position or from a URI no activity can
        // handle are caught and logged.
        mToolAdapter = new ToolAdapter(this, new ToolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<ToolAdapter.ToolItem> mTaskList) {
                try {
                    ToolAdapter.ToolItem toolItemEntity = mTaskList.get(position);
                    if (!TextUtils.isEmpty(toolItemEntity.targetUrl) && toolItemEntity.targetUrl.startsWith("aliyun")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toolItemEntity.targetUrl)));
                        if (toolItemEntity.targetUrl.contains("/tools/ssh")) {
                            TrackUtils.count("Console", "SSHHome");
                        } else if (toolItemEntity.targetUrl.contains("/otp/home")) {
                            TrackUtils.count("Console", "MFAHome");
                        } else if (toolItemEntity.targetUrl.contains("/oss/bucketlist")) {
                            TrackUtils.count("Console", "FileHOme");
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "tools jump Error: " + ex.getMessage());
                }
            }
        });
        // Three columns hold the three items that buildToolWithLocalData supplies.
        mToolRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mToolRecyclerView.setAdapter(mToolAdapter);
        buildToolWithLocalData();
    }

    /**
     * Requests the followed products for this device's utdid. A non-null result replaces the list
     * and updates the adapter, Consts.PRODUCTS and the edit button. A null result, a failure or an
     * exception leaves the previous list shown, and only exceptions are logged.
     */
    private void doMyProductRequest() {
        Mercury.getInstance().fetchData(new ListProductByDevice(UTDevice.getUtdid(this)), new GenericsCallback<List<ProductEntity>>() {
            @Override
            public void onSuccess(List<ProductEntity> productEntities) {
                super.onSuccess(productEntities);
                if (productEntities != null) {
                    mMyProductList = productEntities;
                    mProductListAdapter.setList(mMyProductList);
                    updateProductConst();
                    updateEditBtnStatus();
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.error(TAG, "[doMyProductRequest] " + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_button:
                // Saves the click time as a decimal string of epoch milliseconds before the
                // message center opens.
                CacheUtils.user.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
                MessageCenterActivity.launch(this);
                break;
            case R.id.edit_product:
                onProductEditClick();
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (mEditProductBtn.isActivated()) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * The edit button's activated state is the only edit-mode flag. Each click flips it and passes
     * the new state to the adapter and the drag callback.
     */
    private void onProductEditClick() {
        boolean isEditStatus = !(mEditProductBtn.isActivated());
        mEditProductBtn.setActivated(isEditStatus);
        mProductListAdapter.setEditActivated(isEditStatus);

        if (isEditStatus) {
            mEditProductBtn.setText("完成");
            itemTouchCallback.setLongPressDragEnabled(true);
        } else {
            mEditProductBtn.setText("编辑");
            itemTouchCallback.setLongPressDragEnabled(false);
            // Leaving edit mode rechecks whether the button should stay visible for the current
            // list and login, and counts the close event.
            updateEditBtnStatus();
            TrackUtils.count("Console", "Edit_Icon_Close");
        }
    }

    /**
     * Pushes the current shared state to the screen. This is the only place the renewal lists and
     * pay-due counts reach panelListAdapter.
     */
    private void refreshUI() {
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            // showOrHideRemind(false) makes no view change, so only a logged-in refresh recomputes
            // the badge.
            showOrHideRemind(false);
        }

        if (panelListAdapter != null) {
            panelListAdapter.setCacheData(ecsList, domainList, hostList, ossList, rdsList, wafPayDueCount, ddosPayDueCount);
            // Setting PANEL again lets the adapter pick up counts that were changed in place.
            panelListAdapter.setList(PANEL);
        }
    }

    /**
     * Each receiver is tagged with the class name that onDestroy uses to unregister them.
     */
    private void initBus() {
        //监听alarmCount更新显示回调
        Bus.getInstance().regist(this, "update_alarm_notification", new Receiver(ConsoleActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> parameters, Bundle extraBundle) {
                updateAlarmNotification(parameters);
            }
        });

        // Login success and login failure are handled the same way. The app refetches only when
        // user info exists, and refreshes the UI either way.
        Bus.getInstance().regist(this, "login_success_finish", new Receiver(ConsoleActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                if (AccountUtils.getUserInfo() != null) {
                    fetchDate(true);
                }
                myHandler.sendEmptyMessage(HANDLE_CODE_REFRESH_UI);
            }
        });

        Bus.getInstance().regist(this, "login_failed_finish", new Receiver(ConsoleActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                if (AccountUtils.getUserInfo() != null) {
                    fetchDate(true);
                }
                myHandler.sendEmptyMessage(HANDLE_CODE_REFRESH_UI);
            }
        });

        // Re-reads the list Mercury stores under the same request id instead of going to the
        // network, then applies it like a network result.
        Bus.getInstance().regist(this, "update_followed_product_list", new Receiver(ConsoleActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                ListProductByDevice request = new ListProductByDevice(UTDevice.getUtdid(ConsoleActivity.this));
                mMyProductList = (List<ProductEntity>) Mercury.getInstance().fetchObject(request.getId(), new TypeReference<List<ProductEntity>>() {
                }.getType());
                mProductListAdapter.setList(mMyProductList);
                updateProductConst();
                updateEditBtnStatus();
            }
        });

    }

    /**
     * Copies each product into the static Consts.PRODUCTS, keyed by Integer.valueOf(pluginId).
     * Entries are only written here and never removed, so products missing from a later list stay.
     */
    private void updateProductConst() {
        //更新内存变量PRODUCTS
        if (CollectionUtils.isNotEmpty(mMyProductList)) {
            for (ProductEntity vo : mMyProductList) {
                Consts.PRODUCTS.put(Integer.valueOf(vo.pluginId), vo);
            }
        }
    }

    /**
     * An empty or null list hides the button. A non-empty list shows it only when logged in; when
     * logged out the visibility is left unchanged.
     */
    private void updateEditBtnStatus() {
        if (CollectionUtils.isEmpty(mMyProductList)) {
            mEditProductBtn.setVisibility(View.GONE);
        } else if (isLogin()) {
            mEditProductBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the badge from MessageService.calcMessage(). A null result hides it. An empty string
     * shows a plain 8dp dot with top and right margins of 13dp and 14dp. Any other text shows in a
     * 16dp badge with margins of 9dp and 10dp. The dp values become pixels through applyDimension
     * and are truncated by the int cast; for example, at density 2.0, 8dp becomes 16px. The cast
     * assumes mRemindIcon's parent is a RelativeLayout.
     */
    private void showOrHideRemind(boolean hasListenerData) {
        if (hasListenerData && mRemindIcon != null) {
            String result = ARouter.getInstance().navigation(MessageService.class).calcMessage();
            if (result == null) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRemindIcon.getLayoutParams();
                if (TextUtils.isEmpty(result)) {
                    //无数据的时候,红点展示
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), 0);
                } else {
                    //有数据的时候,红点新展示
                    mRemindIcon.setText(result);
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
                }
                mRemindIcon.setLayoutParams(lp);
            }
        }
    }

    /**
     * Reads only the "alarm.countOld" entry. A missing or null value changes nothing, and
     * otherwise String.valueOf turns it into text, for example Integer 5 into "5".
     */
    private void updateAlarmNotification(Map<String, Object> extra) {
        if (extra.get("alarm.countOld") != null) {
            updateAlarmNotificationView(String.valueOf(extra.get("alarm.countOld")));
        }
    }

    /**
     * Static and shared by every instance. Code refers to entries by position: 0 is the alarm
     * count, 1 is the renewal count and 2 is the work-order count. Reordering these adds would
     * send counts to the wrong entries.
     */
    public static final List<PanelEntity> PANEL = new ArrayList<PanelEntity>() {
        {
            add(new PanelEntity("1", "ALARM", "监控报警", R.drawable.alarm));
            add(new PanelEntity("2", "RENEW", "急需续费", R.drawable.renew));
            add(new PanelEntity("3", "WORK", "工单", R.drawable.work));
        }
    };

    private void updateAlarmNotificationView(String count) {
        // Assumes initView has built panelListAdapter; the bus receiver that leads here is
        // registered only after it.
        PANEL.get(0).count = count;
        panelListAdapter.setList(PANEL);
    }

    //拉取我的产品数据
    private void fetchDate(boolean needFetchNetData) {
        // Alarm and work-order counts come from user info when logged in, and are reset to "0"
        // otherwise. The renewal count at index 1 is not reset here, so it keeps its last value.
        if (isLogin() && AccountUtils.getUserInfo() != null) {
            PANEL.get(0).count = AccountUtils.getUserInfo().alarmCount;
            PANEL.get(2).count = AccountUtils.getUserInfo().workorder;
        } else {
            PANEL.get(0).count = INIT_COUNT_VALUE;
            PANEL.get(2).count = INIT_COUNT_VALUE;
        }

        ListProductByDevice request = new ListProductByDevice(UTDevice.getUtdid(this));
        // The cache lookup is keyed by the request id built from the device utdid. A non-empty
        // cached list is shown at once, before the network reply arrives.
        mMyProductList = (List<ProductEntity>) ACache.getInstance().get(request.getId(), new TypeReference<List<ProductEntity>>() {
        }.getType());
        if (CollectionUtils.isNotEmpty(mMyProductList)) {
            mProductListAdapter.setList(mMyProductList);
            updateEditBtnStatus();
            updateProductConst();
        }

        //请求我的产品数据
        if (needFetchNetData) {
            doMyProductRequest();
        }

        // Every caller passes true, so in practice only a logged-out state skips the three
        // requests below.
        if (!isLogin() || !needFetchNetData) {
            //未登录或无需拉取网络数据,直接返回
            return;
        }

        //加载急需续费
        //只有主账号才调用
        if (!subuserService.isSubUser()) {
            Mercury.getInstance().fetchData(new PayDueParamRequest(),
                    Conditions.make(false, false, true), new GenericsCallback<PayDueResultVo>() {
                @Override
                public void onSuccess(PayDueResultVo vo) {
                    if (vo != null && this != null) {
                        // The panel's renewal count is the response's total, shown as text.
                        PANEL.get(1).count = String.valueOf(vo.count);
                        if (vo.ecsList != null && vo.ecsList.size() > 0) {
                            ConsoleActivity.this.ecsList.clear();
                            for (PayDueResultVo.EcsVo ecsVo : vo.ecsList) {
                                EcsRenewalParcelable ecsPayDueVo = new EcsRenewalParcelable();
                                ecsPayDueVo.cityCode = ecsVo.regionId;
                                // The display city is derived from the region id through
                                // Consts.getNormalValue.
                                ecsPayDueVo.cityName = Consts.getNormalValue(ecsVo.regionId);
                                ecsPayDueVo.count = ecsVo.count;
                                ConsoleActivity.this.ecsList.add(ecsPayDueVo);
                            }
                        }
                        if (vo.rdsList != null && vo.rdsList.size() > 0) {
                            ConsoleActivity.this.rdsList.clear();
                            for (PayDueResultVo.RdsVo rdsVo : vo.rdsList) {
                                RdsRenewalParcelable rdsPayDueVo = new RdsRenewalParcelable();
                                rdsPayDueVo.regionId = rdsVo.regionId;
                                rdsPayDueVo.count = rdsVo.count;
                                ConsoleActivity.this.rdsList.add(rdsPayDueVo);
                            }
                        }
                        if (vo.domainList != null && vo.domainList.size() > 0) {
                            ConsoleActivity.this.domainList.clear();
                            for (PayDueResultVo.DomainVo domainVo : vo.domainList) {
                                DomainRenewalParcelable domainPayDueVo = new DomainRenewalParcelable();
                                domainPayDueVo.status = domainVo.status;
                                domainPayDueVo.count = domainVo.count;
                                // A status of "renewals" or "redemption" gets a localized name,
                                // and any other status is added with no name.
                                if (CONST_RENEWALS.equals(domainVo.status)) {
                                    domainPayDueVo.name = getResources().getString(R.string.domain_search_param_renew);
                                } else if (CONST_REDEMPTION.equals(domainVo.status)) {
                                    domainPayDueVo.name = getResources().getString(R.string.domain_search_param_redeem);
                                }
                                ConsoleActivity.this.domainList.add(domainPayDueVo);
                            }
                        }
                        if (vo.hostList != null && vo.hostList.size() > 0) {
                            ConsoleActivity.this.hostList.clear();
                            for (PayDueResultVo.HostPayDueVo hostVo : vo.hostList) {
                                HostRenewalParcelable hostPayDueVo = new HostRenewalParcelable();
                                hostPayDueVo.count = hostVo.count;
                                // Every host row gets the same localized label, and only its count
                                // differs.
                                hostPayDueVo.name = getResources().getString(R.string.emergency_renewals_item_host);
                                ConsoleActivity.this.hostList.add(hostPayDueVo);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(vo.ossList)) {
                            ConsoleActivity.this.ossList.clear();
                            for (PayDueResultVo.OssVo ossVo : vo.ossList) {
                                OssRenewalParcelable ossPayDueVo = new OssRenewalParcelable();
                                ossPayDueVo.count = ossVo.count;
                                ossPayDueVo.name = ossVo.type;
                                ConsoleActivity.this.ossList.add(ossPayDueVo);
                            }
                        }
                        // A missing count becomes 0, so the previous value is always overwritten,
                        // unlike the lists above.
                        ConsoleActivity.this.wafPayDueCount = vo.wafPayDueCount == null ? 0 : vo.wafPayDueCount.intValue();
                        ConsoleActivity.this.ddosPayDueCount = vo.highDdosPayDueCount == null ? 0 : vo.highDdosPayDueCount.intValue();
                        // Posted once, after all the fields are written, so refreshUI sees a
                        // complete set.
                        myHandler.sendEmptyMessage(HANDLE_CODE_REFRESH_UI);
                    }
                }
            });
        }

        //拉取安服问题数据
        Mercury.getInstance().fetchData(new GetStatisticRequest(),
                Conditions.make(false, false, false), new GenericsCallback<StatisticVoEntity>() {
            @Override
            public void onSuccess(
                    StatisticVoEntity statisticVoEntity) {
                // error is account + trojan + patch, and sum adds health. The grid is redrawn only
                // when no flag is stored yet, or when "sum > 0" differs from the stored flag. For
                // example, with a stored false flag and account 1, trojan 0, patch 2, health 0,
                // sum is 3, so the flag becomes true and the grid redraws; the same reply a second
                // time changes nothing.
                if (statisticVoEntity != null) {
                    int error = statisticVoEntity.account
                            + statisticVoEntity.trojan
                            + statisticVoEntity.patch;
                    int warn = statisticVoEntity.health;
                    int sum = error + warn;
                    Boolean hasException = CacheUtils.user.getObject("console.ankight.exception", Boolean.class);
                    Boolean shouldRefresh = null;
                    if (hasException == null) {
                        shouldRefresh = true;
                    } else if (hasException) {
                        if (sum > 0) {
                            shouldRefresh = false;
                        } else {
                            shouldRefresh = true;
                        }
                    } else {
                        if (sum > 0) {
                            shouldRefresh = true;
                        } else {
                            shouldRefresh = false;
                        }
                    }
                    if (shouldRefresh) {
                        if (sum > 0) {
                            CacheUtils.user.saveObject("console.ankight.exception", true);
                        } else {
                            CacheUtils.user.saveObject("console.ankight.exception", false);
                        }
                        mProductListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });


        //ECS迁移回调
        Mercury.getInstance().fetchData(new QueryTransitionCountRequest(),
                Conditions.make(false, false, false), new GenericsCallback<List<QueryTransitionCountResult>>() {
            @Override
            public void onSuccess(
                    List<QueryTransitionCountResult> ecsTransitionResultEntities) {
                // Called before the empty check, so a null or empty result is passed on as well.
                EcsTransferConsts.saveEcsTransitionMsgContent(ecsTransitionResultEntities);
                // An empty result returns before the shown flag is touched, so the cached flag
                // keeps its previous state.
                if (ecsTransitionResultEntities == null || ecsTransitionResultEntities.size() == 0) {
                    return;
                }
                String transitionContent = null;
                int unAppointedCount = 0;
                // unAppointed is summed over non-null entries, and the first non-empty descContent
                // wins. For example, (2, "") and (3, "x") give a count of 5 and the content "x".
                for (QueryTransitionCountResult ecsTransitionResultEntity : ecsTransitionResultEntities) {
                    if (ecsTransitionResultEntity != null) {
                        unAppointedCount += ecsTransitionResultEntity.unAppointed;
                        if (transitionContent == null && !TextUtils.isEmpty(ecsTransitionResultEntity.descContent)) {
                            transitionContent = ecsTransitionResultEntity.descContent;
                        }
                    }
                }
                if (!TextUtils.isEmpty(transitionContent)) {
                    EcsTransferConsts.setExplanation(transitionContent);
                }
                EcsTransitionCache ecsTransitionCache = CacheUtils.user.getObject("console.ecs.transition", EcsTransitionCache.class);
                if (ecsTransitionCache == null) {
                    ecsTransitionCache = new EcsTransitionCache();
                }
                // The cached isShown flag follows "count > 0". The flag is saved on every reply,
                // but the grid is redrawn only when the flag actually flips.
                boolean shold = false;
                if (unAppointedCount > 0) {
                    if (!ecsTransitionCache.isShown) {
                        ecsTransitionCache.isShown = true;
                        shold = true;
                    }
                } else {
                    if (ecsTransitionCache.isShown) {
                        ecsTransitionCache.isShown = false;
                        shold = true;
                    }
                }
                CacheUtils.user.saveObject("console.ecs.transition", ecsTransitionCache);
                if (shold) {
                    mProductListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Items are added in a fixed order: SSH, file management, then MFA. This fills the
     * three-column grid in one row.
     */
    private void buildToolWithLocalData() {
        List<ToolAdapter.ToolItem> mTaskList = new ArrayList<ToolAdapter.ToolItem>();
        mTaskList.add(buildSSHEntity());
        mTaskList.add(buildOssBucket());
        mTaskList.add(buildOtp());

        mToolAdapter.setList(mTaskList);
    }

    /**
     * Each tool target URL starts with "aliyun", which passes the click check in initView, and
     * contains the path substring that the click tracking matches.
     */
    private ToolAdapter.ToolItem buildOtp() {
        ToolAdapter.ToolItem task = new ToolAdapter.ToolItem();
        task.content = "虚拟 MFA";
        task.iconResId = R.drawable.ic_mfa_console;
        task.targetUrl = "aliyun://forward/app?target_=/otp/home";
        return task;
    }

    /**
     * Its path "/tools/ssh" is counted as "SSHHome" on click.
     */
    private ToolAdapter.ToolItem buildSSHEntity() {
        ToolAdapter.ToolItem entity = new ToolAdapter.ToolItem();
        entity.content = "SSH 工具";
        entity.iconResId = R.drawable.ic_ssh_console;
        entity.targetUrl = "aliyun://forward/app?target_=/tools/ssh";
        return entity;
    }

    /**
     * Its path "/oss/bucketlist" is counted as "FileHOme" on click.
     */
    private ToolAdapter.ToolItem buildOssBucket() {
        ToolAdapter.ToolItem entity = new ToolAdapter.ToolItem();
        entity.content = "文件管理";
        entity.iconResId = R.drawable.ic_oss_file_management;
        entity.targetUrl = "aliyun://forward/app?target_=/oss/bucketlist";
        return entity;
    }

    /**
     * Marked for ARouter injection and read only in fetchDate, to decide whether to request
     * pay-due data.
     */
    @Autowired
    SubUserService subuserService;
}
