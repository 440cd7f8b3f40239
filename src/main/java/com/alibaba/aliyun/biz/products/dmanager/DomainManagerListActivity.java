/*
 * Shows the signed-in user's domains as a paged list, with a search mode and a batch mode for
 * renewing or redeeming several domains at once. Data loads through Mercury with a
 * DomainListRequest built from the keyword, expiry range and status fields; cached rows are shown
 * first, then replaced by the callback result. The isRefreshWithSearch flag decides whether
 * doRefresh reloads the plain list or re-runs the saved search, and isShowSearchBox, fixed in
 * onCreate from the launch type, hides search entirely for renewal or redemption lists. Batch mode
 * switches the ListView to multiple choice, and updatePanelStatus keeps the bottom summary panel
 * in step with the checked rows.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.biz.products.common.PayResultAction;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dmanager.DomainListRequest;
import com.alibaba.aliyun.consts.DomainFromEnum;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.mercury.store.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List screen for domains; when a "renewals" or "redemption" type is passed at launch it becomes a
 * fixed filtered list with no search box.
 */
@SPM("a2c3c.10418687")
@Route(path = "/domain/home", extras = -2147483647)
public class DomainManagerListActivity extends AliyunListActivity<DomainManagerListAdapter> {


    /**
     * Action ids for the header menu; onItemClick switches on these values to tell the batch item
     * from the question item.
     */
    private final static int MORE_ID_BATCH = 0;
    private static final int MORE_ID_QUESTION = 3;
    AliyunHeader commonHeader;
    LinearLayout add;
    LinearLayout more;

    RelativeLayout controlPanel;
    TextView sumary;

    TextView confirm;

    LinearLayout searchView;

    RelativeLayout searchResultView;

    TextView paramKeyWordTv;

    TextView paramTypeTv;

    TextView paramExpireTv;

    LinearLayout template;//模板

    private TextView cancel;//取消

    private ImageView moreImageView;//中间省略图标

    public static final String EXTRA_PARAM_EXPIRE_START = "extra_data_field_expire_start";

    public static final String EXTRA_PARAM_EXPIRE_END = "extra_data_field_expire_end";

    public static final String EXTRA_PARAM_KEYWORD = "extra_data_field_keyword";

    public static final String EXTRA_PARAM_TYPE = "extra_data_field_type";

    /**
     * Request code used for both search entry points; onActivityResult matches it to read back the
     * chosen criteria.
     */
    public static final int REQUEST_CODE_FOR_SEARCH_PARAM = 1000;
    /**
     * 批量-更多菜单
     */
    private ActionViewImpl headerMoreMenu;
    /**
     * Created together with headerMoreMenu the first time the menu is built, and attached to it.
     */
    private ActionViewBase.OnActionItemClickListener mActionItemClickListener;

    DomainManagerListAdapter adapter;
    /**
     * Handed to the adapter in getAdapter, so the activity and adapter refer to the same map.
     */
    HashMap<Long, Boolean> chooseDomainCheckboxMap = new HashMap<Long, Boolean>();

    /**
     * True while a search is active; doRefresh, setNoResultViews and the pay-success event all
     * branch on it so that a refresh repeats the search instead of dropping it.
     */
    private boolean isRefreshWithSearch = false;
    /**
     * Search criteria from DomainSearchParamsActivity; getRefreshResultList resets them to null,
     * and the expiry times count as unset when null or not above zero.
     */
    Long startTime;
    Long stopTime;
    String keyword;
    String type;
    String status;//未知，可续费，待赎回
    /**
     * Formats the expiry range label shown in the search summary as year-month-day.
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Decided in onCreate before initView runs; false for the renewal and redemption lists, where
     * searching is hidden and the type filter in status is kept across refreshes.
     */
    private boolean isShowSearchBox = true;

    /**
     * 启动DomainManagerListActivity
     *
     * @param activity
     */
    public static void launch(Activity activity) {
        // Opens the unfiltered list, in which the search box is shown.
        Intent intent = new Intent(activity, DomainManagerListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 启动DomainManagerListActivity
     *
     * @param activity
     */
    public static void launch(Activity activity, String type) {
        // The type is stored under EXTRA_PARAM_TYPE; onCreate only acts on "renewals" or
        // "redemption", and any other non-empty value opens the normal list without the entry
        // count.
        Intent intent = new Intent(activity, DomainManagerListActivity.class);
        Bundle bd = new Bundle();
        bd.putString(EXTRA_PARAM_TYPE, type);
        intent.putExtras(bd);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Launch extras are read before super.onCreate, so the search-box flag and status filter
        // are already fixed before the base class sets up the screen and before initView reads
        // them.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString(EXTRA_PARAM_TYPE);
            if ("renewals".equals(type)) {
                isShowSearchBox = false;
                status = type;
            } else if ("redemption".equals(type)) {
                isShowSearchBox = false;
                status = type;
            }
            // The entry is counted only when no type was passed, that is, for the general domain
            // list.
            if (TextUtils.isEmpty(type)) {
                TrackUtils.count("Console", "DomainHome");
            }
        }
        super.onCreate(savedInstanceState);

        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        add = (LinearLayout) findViewById(R.id.add);
        more = (LinearLayout) findViewById(R.id.more);
        controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
        sumary = (TextView) findViewById(R.id.sumary);
        confirm = (TextView) findViewById(R.id.confirm);
        searchView = (LinearLayout) findViewById(R.id.search);
        searchResultView = (RelativeLayout) findViewById(R.id.search_result);
        paramKeyWordTv = (TextView) findViewById(R.id.param_keyword);
        paramTypeTv = (TextView) findViewById(R.id.param_type);
        paramExpireTv = (TextView) findViewById(R.id.param_expire);
        template = (LinearLayout) findViewById(R.id.template);
        cancel = (TextView) findViewById(R.id.cancel);
        moreImageView = (ImageView) findViewById(R.id.more_imageview);
        // Views must all be bound before initView, which attaches listeners to them and toggles
        // their visibility.
        initView();

        doRefresh();
    }

    @Override
    public void doRefresh() {
        // With no active search the base class refresh runs; otherwise the saved criteria are
        // applied again through showSearchResult.
        if (!isRefreshWithSearch) {
            super.doRefresh();
        } else {
            this.showSearchResult();
        }
    }

    private void initView() {

        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonHeader.setTitle("域名管理");


        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DnsMainActivity.launch(DomainManagerListActivity.this);
            }
        });
        // The list starts outside batch mode; onClickBatch switches it to multiple choice.
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is built lazily on first tap and reused after that.
                initHeaderMoreMenu();
                // Outside batch mode the tap opens the menu; inside batch mode, with the cancel
                // label showing, it leaves batch mode, restores the add button and icon and clears
                // every check.
                if (mContentListView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    if (headerMoreMenu != null) {
                        headerMoreMenu.show(commonHeader);
                    }

                } else {
                    if (cancel.getVisibility() == View.VISIBLE) {
                        mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                        cancel.setVisibility(View.GONE);
                        add.setVisibility(View.VISIBLE);
                        moreImageView.setVisibility(View.VISIBLE);
                        uncheckAllItems();
                        updatePanelStatus();
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each checked row becomes one OrderParamsVO: action "1" maps to "renew", "2" to
                // "redeem", and any other value leaves order.action unset. The action must be a
                // numeric string, as Integer.valueOf throws otherwise. The order screen is
                // launched even when no rows are checked.
                if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    ArrayList<OrderParamsVO> orders = new ArrayList<OrderParamsVO>();
                    List<Integer> positions = getCheckedPositions();
                    if (positions != null && positions.size() > 0) {
                        for (int pos : positions) {
                            DomainEntity entity = ((DomainListRow) adapter.getItem(pos)).entity;
                            OrderParamsVO order = new OrderParamsVO();
                            if (Integer.valueOf(entity.action) == 1) {
                                order.action = "renew";
                            } else if (Integer.valueOf(entity.action) == 2) {
                                order.action = "redeem";
                            }
                            order.domainName = entity.domainName;
                            order.expireDate = String.valueOf(entity.expiredTime);
                            order.owner = entity.owner;
                            order.productId = entity.productId;
                            order.saleId = entity.saleId;
                            // The period is left null for every order.
                            order.period = null;
                            orders.add(order);
                        }
                    }
                    DomainListConfirmOrderActivity.launch(DomainManagerListActivity.this, orders, DomainFromEnum.MANAGER.getValue());
                    // The same confirm button is counted under a different event depending on
                    // whether this is the general list or the renewal list.
                    if (isShowSearchBox) {
                        TrackUtils.count("Domain_Con", "BatchConfirm");
                    } else {
                        TrackUtils.count("Domain_Renew", "RenewConfirm");
                    }
                }
            }
        });


        template.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DomainTemplateManagerActivity.launch(DomainManagerListActivity.this, null);
                TrackUtils.count("Domain_Con", "OwnerList");
            }
        });

        // Both search views open DomainSearchParamsActivity; only the summary view passes the
        // current criteria so they can be edited, while the plain search box starts it empty.
        if (isShowSearchBox) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(DomainManagerListActivity.this, DomainSearchParamsActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_FOR_SEARCH_PARAM);
                    TrackUtils.count("Domain_Con", "SearchDomain");
                }
            });
            searchResultView.setVisibility(View.GONE);
            searchResultView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(DomainManagerListActivity.this, DomainSearchParamsActivity.class);
                    intent.putExtra(EXTRA_PARAM_EXPIRE_START, startTime);
                    intent.putExtra(EXTRA_PARAM_EXPIRE_END, stopTime);
                    intent.putExtra(EXTRA_PARAM_KEYWORD, keyword);
                    intent.putExtra(EXTRA_PARAM_TYPE, type);
                    startActivityForResult(intent, REQUEST_CODE_FOR_SEARCH_PARAM);
                    TrackUtils.count("Domain_Con", "SearchChange");
                }
            });
        } else {
            searchView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
        }


        // When an item is removed elsewhere, the matching row is unchecked by domain name or sale
        // id and the panel summary is recalculated; the panel is updated even if the event has no
        // parameters.
        Bus.getInstance().regist(DomainManagerListActivity.this.getApplicationContext(), "del_domain_order_item", new EventReceiver(DomainManagerListActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle nativeParams) {
                if (params != null && params.size() > 0) {

                    Object domainName = params.get("del_domain_name");
                    Object saleId = params.get("del_sale_id");

                    String domainNameStr = domainName != null ? (String) domainName : null;
                    String saleIdStr = saleId != null ? (String) saleId : null;

                    uncheckSpecifiedItem(domainNameStr, saleIdStr);
                }
                updatePanelStatus();
            }
        });

        // After a successful payment the list reloads through doRefresh, so an active search is
        // kept.
        Bus.getInstance().regist(DomainManagerListActivity.this.getApplicationContext(), "domain_pay_success", new EventReceiver(DomainManagerListActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle nativeParams) {
                //重新加载数据
                doRefresh();
            }
        });
        // The empty-page texts are set here to match the current mode and set again before every
        // load.
        setNoResultViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For request code 10, a successful result reloads the list; any other result changes
            // nothing.
            case 10:
                if (Activity.RESULT_OK == resultCode) {
                    doRefresh();
                }
                break;
            case REQUEST_CODE_FOR_SEARCH_PARAM:
                // The flag is set first and cleared again below when the result is cancelled or
                // every criterion is empty, so both cases fall back to the plain list.
                isRefreshWithSearch = true;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();

                    startTime = bundle.getLong(EXTRA_PARAM_EXPIRE_START, 0);
                    stopTime = bundle.getLong(EXTRA_PARAM_EXPIRE_END, 0);
                    keyword = bundle.getString(EXTRA_PARAM_KEYWORD, null);
                    type = bundle.getString(EXTRA_PARAM_TYPE, null);
                    // For example, a result with start 0, stop 0, no keyword and no type counts as
                    // a cleared search and reloads everything.
                    if (startTime <= 0 && stopTime <= 0 && keyword == null && type == null) {
                        isRefreshWithSearch = false;
                        getRefreshResultList();
                    } else {
                        showSearchResult();
                    }
                } else {
                    isRefreshWithSearch = false;
                    getRefreshResultList();
                }
                break;
        }
    }

    /**
     * Shows the search summary strip and runs the search only when the search box is enabled; for
     * the renewal and redemption lists it does nothing.
     */
    void showSearchResult() {
        String typeStr = null;
        if (isShowSearchBox) {
            // Null times would fail to unbox in this comparison, so the method relies on the
            // criteria having been set from a search result first.
            if (startTime <= 0 && stopTime <= 0 && keyword == null && type == null) {
                searchView.setVisibility(View.VISIBLE);
                searchResultView.setVisibility(View.GONE);
                isRefreshWithSearch = true;
                getRefreshResultList();
            } else {
                searchView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                // The type criterion is turned into the status filter sent with the request; any
                // other type clears status. For example, type "renewals" with keyword "abc" and no
                // dates shows the renew label and the keyword, and hides the expiry range.
                if ("renewals".equals(type)) {
                    status = "renewals";
                    typeStr = getResources().getString(R.string.domain_search_param_renew);
                } else if ("redemption".equals(type)) {
                    status = "redemption";
                    typeStr = getResources().getString(R.string.domain_search_param_redeem);
                } else {
                    status = null;
                }
                if (!TextUtils.isEmpty(typeStr)) {
                    paramTypeTv.setVisibility(View.VISIBLE);
                    paramTypeTv.setText(typeStr);
                } else {
                    paramTypeTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    paramKeyWordTv.setText(keyword);
                    paramKeyWordTv.setVisibility(View.VISIBLE);
                } else {
                    paramKeyWordTv.setVisibility(View.GONE);
                }

                // The range label needs both ends above zero; with only one date set it stays
                // hidden, although getSearchResultList still sends that single bound.
                if (startTime > 0 && stopTime > 0) {
                    paramExpireTv.setVisibility(View.VISIBLE);
                    paramExpireTv.setText(String.format(
                            getResources().getString(
                                    R.string.date_cursor_format), mm_dd.format(new Date(
                                    startTime)), mm_dd
                                    .format(new Date(stopTime))));
                } else {
                    paramExpireTv.setVisibility(View.GONE);
                }

                getSearchResultList();
            }
        }
    }

    @Override
    public void getRefreshResultList() {
        // The empty texts are updated before loading so a blank result shows the message for the
        // current mode.
        this.setNoResultViews();
        // Only the general list clears its criteria; the renewal and redemption lists keep their
        // status filter on every refresh.
        if (isShowSearchBox) {
            searchView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
            type = null;
            keyword = null;
            startTime = null;
            stopTime = null;
            status = null;
        }

        // Checks are cleared before reloading because checked positions would point at different
        // rows after the list is replaced.
        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            uncheckAllItems();
            updatePanelStatus();
        }
        // Always requests page 1. fetchData returns the cached rows right away and later delivers
        // fresh rows to the callback, which replace the list.
        List<DomainEntity> cachedDomains = Mercury.getInstance().fetchData(new DomainListRequest(keyword, startTime, stopTime, status, 1, mPage.getPageSize()), FetchOptions.make(isFirstIn(), true, false), new RefreshCallback<List<DomainEntity>>() {

            @Override
            public void bindAdapterData(List<DomainEntity> data) {
                onResultLoaded(data);
            }

            public void onResultLoaded(List<DomainEntity> items) {
                adapter.setList(DomainListRow.of(items));
                showResult();
            }

        });

        // On first entry the cached rows are shown straight away, before the callback result
        // arrives.
        if (isFirstIn()) {
            adapter.setList(DomainListRow.of(cachedDomains));
            showCacheResult();
        }
    }

    protected void getSearchResultList() {

        // Marks search as active so later refreshes and empty texts follow the search mode.
        isRefreshWithSearch = true;
        setNoResultViews();

        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            uncheckAllItems();
            updatePanelStatus();
        }

        // Expiry times of zero or below are sent as null, meaning no bound on that side.
        List<DomainEntity> cachedDomains = Mercury.getInstance().fetchData(new DomainListRequest(keyword, startTime > 0 ? startTime : null, stopTime > 0 ? stopTime : null, status, 1, mPage.getPageSize()), FetchOptions.make(isFirstIn(), true, false), new RefreshCallback<List<DomainEntity>>() {

            @Override
            public void bindAdapterData(List<DomainEntity> data) {
                onResultLoaded(data);
            }

            public void onResultLoaded(List<DomainEntity> items) {
                adapter.setList(DomainListRow.of(items));
                showResult();
            }

        });

        if (isFirstIn()) {
            adapter.setList(DomainListRow.of(cachedDomains));
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {

        // Asks for the page after mPage's current one with the same filters; times that are null
        // or not above zero are sent as null.
        DomainListRequest domainListRequest = new DomainListRequest(keyword, (startTime != null && startTime > 0) ? startTime : null, (stopTime != null && stopTime > 0) ? stopTime : null, status, mPage.getCurrentPage() + 1, mPage.getPageSize());

        Mercury.getInstance().fetchData(domainListRequest, new GetMoreCallback<List<DomainEntity>>() {

            @Override
            public void bindAdapterData(List<DomainEntity> data) {
                onMoreResultLoaded(data);
            }

            public void onMoreResultLoaded(List<DomainEntity> items) {
                // Appends the page rows rather than replacing them; does nothing if the adapter
                // has not been created.
                if (adapter != null) {
                    adapter.setMoreList(DomainListRow.of(items));
                    showResult();
                }
            }

        });
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // In multiple-choice mode the ListView has already toggled the row's checked state by the
        // time this runs, so the checkbox is set from isItemChecked and the panel recalculated;
        // outside batch mode a tap has no effect here.
        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(mContentListView.isItemChecked(position));

            adapter.notifyDataSetChanged();

            updatePanelStatus();
        } else {
            //do nothing
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_manager;
    }

    @Override
    public DomainManagerListAdapter getAdapter() {
        // Created once and reused; it gets the shared checkbox map, the list view and the
        // search-box flag.
        if (adapter == null) {
            adapter = new DomainManagerListAdapter(this, chooseDomainCheckboxMap);
            adapter.setListView(mContentListView);
            adapter.setShowSearchBox(isShowSearchBox);
        }
        return adapter;
    }

    @Override
    public void setTitle() {
    }

    /**
     * Counts checked rows by action: "1" counts as renew, "2" as redeem, others in neither. For
     * example, two renew rows and one redeem row give "共2个续费域名,1个赎回域名" and show the panel; if only
     * other actions are checked the text is empty and the panel hides.
     */
    private void updatePanelStatus() {

        StringBuilder summaryText = new StringBuilder();
        boolean enablePanel = false;
        List<Integer> positions = getCheckedPositions();
        if (positions != null && positions.size() > 0) {
            int renewCount = 0;
            int redeemCount = 0;
            for (int pos : positions) {
                DomainEntity entity = ((DomainListRow) adapter.getItem(pos)).entity;
                if (Integer.parseInt(entity.action) == 1) {
                    renewCount++;
                } else if (Integer.parseInt(entity.action) == 2) {
                    redeemCount++;
                }
            }

            if (renewCount + redeemCount > 0) {
                enablePanel = true;
                summaryText.append("共");
            }
            if (renewCount > 0) {
                summaryText.append(renewCount).append("个续费域名");
            }
            if (redeemCount > 0) {
                if (renewCount > 0) {
                    summaryText.append(",");
                }
                summaryText.append(redeemCount).append("个赎回域名");
            }


        }

        sumary.setText(summaryText.toString());
        if (enablePanel) {
            // The slide animation plays only when visibility actually changes, so repeated calls
            // do not replay it.
            if (controlPanel.getVisibility() != View.VISIBLE) {
                Animation in = AnimationUtils.loadAnimation(this, R.anim.domain_register_up);
                controlPanel.startAnimation(in);
                controlPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (controlPanel.getVisibility() != View.GONE) {
                Animation out = AnimationUtils.loadAnimation(this, R.anim.domain_register_down);
                controlPanel.startAnimation(out);
                controlPanel.setVisibility(View.GONE);
            }
        }
    }

    private void uncheckAllItems() {
        mContentListView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns adapter indices of the checked rows. Checked list positions are shifted by one from
     * adapter indices, so one is subtracted, the same offset uncheckSpecifiedItem applies. Entries
     * stored as false are skipped.
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray sba = mContentListView.getCheckedItemPositions();

        List<Integer> positions = new ArrayList<Integer>();
        if (sba != null) {
            for (int i = 0; i < sba.size(); i++) {
                int pos = sba.keyAt(i) - 1;
                boolean enabled = sba.valueAt(i);
                if (enabled) {
                    positions.add(pos);
                }
            }
        }

        return positions;
    }

    private void uncheckSpecifiedItem(String domainName, String saleId) {
        SparseBooleanArray sba = mContentListView.getCheckedItemPositions();
        if (sba != null) {
            for (int i = 0; i < sba.size(); i++) {
                int pos = sba.keyAt(i);
                // A row is unchecked when either its domain name or its sale id matches, so one
                // event can clear more than one row.
                DomainEntity entity = ((DomainListRow) adapter.getItem(pos - 1)).entity;
                if (entity != null && (entity.domainName.equals(domainName) || entity.saleId.equals(saleId))) {
                    mContentListView.setItemChecked(pos, false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityTextClick(String url) {
        // Runs the base handling, then counts the tap on the blank page.
        super.onActivityTextClick(url);
        TrackUtils.count("Domain_Con", "Blank_Entry");
    }

    @Override
    public void onActionTextClick(String url) {
        // Links that AliyunUriUtils.isAliyunLink accepts open through a view intent, and nothing
        // happens if no app handles them; other links go to the base class. The tap is counted in
        // both cases.
        if (AliyunUriUtils.isAliyunLink(url)) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            super.onActionTextClick(url);
        }
        TrackUtils.count("Domain_Con", "Blank_Entry");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both bus receivers registered in initView, since both were tagged with this
        // class name.
        Bus.getInstance().unregist(this.getApplicationContext(), DomainManagerListActivity.class.getName());
    }

    /**
     * 设置无结果视图
     */
    private void setNoResultViews() {
        // The general list shows a message with a buy button and, when domain product data is
        // present, a promotion block; search mode shows only a no-match message with no button and
        // no promotion.
        if (!isRefreshWithSearch) {
            this.setNoResultText(getString(R.string.domain_no_result));
            this.setNoResultDescText(getString(R.string.domain_no_result_desc));

            this.isShowButton1(true, getString(R.string.domain_instance_buy), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonSearchActivity.startActivity(DomainManagerListActivity.this, "dbs", null);
                }
            });

            ProductEntity productEntity = Consts.PRODUCTS.get(Products.DOMAIN.getId());
            if (productEntity != null) {
                this.setBlankPageActivityData(new BlankPageActivityEntity(
                        productEntity.activityIcon,
                        productEntity.activityTitle,
                        productEntity.activityUrl,
                        productEntity.detailTitle,
                        productEntity.detailUrl));
            } else {
                this.setBlankPageActivityData(null);
            }
        } else {
            this.setNoResultText("未搜索到符合条件的域名");
            this.setNoResultDescText("");
            this.isShowButton1(false, "", null);
            this.setBlankPageActivityData(null);
        }
    }

    /**
     * 点击批量
     */
    private void onClickBatch() {
        // Does nothing when the list is empty, so batch mode cannot start with no rows.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Toggles batch mode; entering it swaps the add button and icon for the cancel label. Both
        // paths then clear checks and hide the panel, since no row stays selected.
        if (mContentListView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
            mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            cancel.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            moreImageView.setVisibility(View.GONE);
            if (isShowSearchBox) {
                TrackUtils.count("Domain_Con", "BatchManage");
            } else {
                TrackUtils.count("Domain_Renew", "BatchRenew");
            }
        } else {
            mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        uncheckAllItems();
        updatePanelStatus();
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化顶部更多菜单
     */
    private void initHeaderMoreMenu() {
        // Built once; later calls only reuse the existing menu and listener.
        if (headerMoreMenu == null) {
            headerMoreMenu = new ActionViewImpl(DomainManagerListActivity.this, false, 2, -10, 0, 2);

            /*
            批量更多
             */
            ActionItem batchItem = new ActionItem(
                    MORE_ID_BATCH,
                    "批量操作",
                    ContextCompat.getDrawable(DomainManagerListActivity.this, R.drawable.ic_product_batch)
            );
            /*
            点我提问
             */
            ActionItem questionItem = new ActionItem(
                    MORE_ID_QUESTION,
                    "点我提问",
                    ContextCompat.getDrawable(DomainManagerListActivity.this, R.drawable.ic_product_question)
            );
            headerMoreMenu.setRootViewBackground(this.getResources().getDrawable(R.drawable.actionbar_right_bg));
            headerMoreMenu.addActionItem(batchItem);
            headerMoreMenu.addActionItem(questionItem);

            mActionItemClickListener = new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int position, int actionId) {
                    switch (actionId) {
                        case MORE_ID_BATCH:
                            onClickBatch();
                            break;
                        case MORE_ID_QUESTION:
                            AppUtils.INSTANCE.goToCloudDoctorPage(DomainManagerListActivity.this, "domain");
                            TrackUtils.count("Domain_Con", "Q&A");
                            break;
                    }
                }
            };
            headerMoreMenu.setOnActionItemClickListener(mActionItemClickListener);
        }
    }

    /**
     * Payment result action that opens the domain list; it holds no state, so its creator builds a
     * fresh instance without reading the parcel.
     */
    public static class PayResultActionOne extends PayResultAction {
        public PayResultActionOne() {
        }

        @Override
        public String actionString(android.content.Context context) {
            return "查看我的域名";
        }

        @Override
        public void action(Activity activity) {
            DomainManagerListActivity.launch(activity);
            TrackUtils.count("Domain_Reg", "Result_DomainCon");
        }

        /**
         * The raw Creator hands its work to typed helpers that return PayResultActionOne values.
         */
        public static final Parcelable.Creator<PayResultActionOne> CREATOR =
                new Parcelable.Creator() {
                    @Override
                    public Object createFromParcel(Parcel source) {
                        return createActionFromParcel(source);
                    }

                    @Override
                    public Object[] newArray(int size) {
                        return newActionArray(size);
                    }

                    public PayResultActionOne createActionFromParcel(Parcel source) {
                        return new PayResultActionOne();
                    }

                    public PayResultActionOne[] newActionArray(int size) {
                        return new PayResultActionOne[size];
                    }
                };
    }

    /**
     * Payment result action that opens the domain registration page in a web view; like
     * PayResultActionOne, it writes and reads no parcel data.
     */
    public static class PayResultActionTwo extends PayResultAction {
        public PayResultActionTwo() {
        }

        @Override
        public String actionString(android.content.Context context) {
            return "注册新域名";
        }

        @Override
        public void action(Activity activity) {
            WindvaneActivity.launch(activity, "https://m.vendor.example/markets/act/app/domain/reg/2", "域名注册");
            TrackUtils.count("Domain_Reg", "Result_DomainReg");
        }


        /**
         * Same pattern as PayResultActionOne's creator: each call yields a new empty instance or a
         * typed array of the requested size.
         */
        public static final Parcelable.Creator<PayResultActionTwo> CREATOR =
                new Parcelable.Creator() {
                    @Override
                    public Object createFromParcel(Parcel source) {
                        return createActionFromParcel(source);
                    }

                    @Override
                    public Object[] newArray(int size) {
                        return newActionArray(size);
                    }

                    public PayResultActionTwo createActionFromParcel(Parcel source) {
                        return new PayResultActionTwo();
                    }

                    public PayResultActionTwo[] newActionArray(int size) {
                        return new PayResultActionTwo[size];
                    }
                };
    }
}
