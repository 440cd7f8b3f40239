/*
 * Shows a paged list of domains from a console query API, with optional filter and sort criteria
 * and a multi-select mode for batch renewal or redemption orders. The filter state lives in fields
 * (keyword, expireStart/expireEnd, statusFilter, sort, domainType). Three request builders
 * (fetchFirstPage, requestData, requestRefreshData) each turn these fields into a
 * QueryAdvancedDomainList request and pass the result to a callback that fills the adapter.
 * onActivityResult sets the filters from the search-params screen, and requestRefreshData resets
 * them in search mode. In multi-select mode, checked ListView positions (offset by one header row)
 * drive the summary panel and the confirm button, and bus receivers uncheck deleted order items
 * and refresh after payment.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainManagerListAdapter;
import com.alibaba.aliyun.biz.products.dmanager.DomainSearchParamsActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryAdvancedDomainList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryAdvancedDomainListResult;
import com.alibaba.aliyun.consts.DomainFromEnum;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SPM("a2c3c.10418687")
public class DomainManagerListFragment extends AliyunListFragment<DomainManagerListAdapter> implements TabEventListener {
    /**
     * Sort orders offered by the search screen; the enum travels through Intent extras as a
     * Serializable value and is read back in onActivityResult.
     */
    public enum SortType {
        ST_EXPIRE_UP(0),
        ST_EXPIRE_DOWN(1),
        ST_REGISTER_UP(2),
        ST_REGISTER_DOWN(3),;
        ;

        /**
         * Numeric id from 0 to 3, matching declaration order; getTypeById matches against it.
         */
        private int id;

        SortType(int id) {
            this.id = id;
        }

        public int getType() {
            return id;
        }

        /**
         * Returns the localized label shown in sortText; every constant has a case, so the
         * empty-string default is returned only for a constant not listed in the switch.
         */
        public String Name(Context c) {
            String name = "";
            switch (this) {
                case ST_EXPIRE_UP:
                    name = c.getString(R.string.domain_search_sort_expire_up);
                    break;
                case ST_EXPIRE_DOWN:
                    name = c.getString(R.string.domain_search_sort_expire_down);
                    break;
                case ST_REGISTER_UP:
                    name = c.getString(R.string.domain_search_sort_register_up);
                    break;
                case ST_REGISTER_DOWN:
                    name = c.getString(R.string.domain_search_sort_register_down);
                    break;
                default:
                    break;
            }
            return name;
        }

        /**
         * Rejects ids outside 0..3 up front, then scans values() for a match; for example 2
         * returns ST_REGISTER_UP and 7 returns null.
         */
        public static SortType getTypeById(int id) {
            if (id < 0 || id > 3) return null;
            SortType[] dt = SortType.values();
            for (SortType d : dt) {
                if (d.getType() == id) {
                    return d;
                }
            }
            return null;
        }

    }

    ;
    /**
     * Passed to startActivityForResult for the search-params screen and matched in
     * onActivityResult to read the chosen filters.
     */
    public static final int REQUEST_CODE_FOR_SEARCH_PARAM = 1000;

    /**
     * Intent extra keys shared with the search-params screen, used both to send the current
     * filters and to read the chosen ones back.
     */
    public static final String EXTRA_PARAM_KEYWORD = "extra_data_field_keyword";
    public static final String EXTRA_PARAM_STATUS = "extra_data_field_type";
    public static final String EXTRA_PARAM_EXPIRE_START = "extra_data_field_expire_start";
    public static final String EXTRA_PARAM_EXPIRE_END = "extra_data_field_expire_end";
    public static final String EXTRA_PARAM_SORT = "extra_data_field_sort";
    public static final String EXTRA_PARAM_DOMAIN_TYPE = "extra_data_field_domain_type";

    /**
     * Fragment argument keys read in onActivityCreated: whether search mode (filter chips and
     * filter reset) is on, and an initial status filter.
     */
    public static final String KEY_SHOW_SEARCHBOX = "key_isShowSearchBox";
    public static final String KEY_STATUS = "key_status";


    /**
     * Created lazily in getAdapter and shares the checkedStates map with this fragment.
     */
    public DomainManagerListAdapter adapter;

    /**
     * Bottom panel with the selection summary and the confirm button, shown only while at least
     * one checked domain counts as renewable or redeemable.
     */
    public RelativeLayout controlPanel;
    public TextView summaryText;
    public TextView confirmButton;

    /**
     * True when the list reflects search filters; it picks the empty-view text and makes doRefresh
     * reapply the filters instead of running the base refresh.
     */
    public boolean searching = false;

    // 已选择的item
    public HashMap<Long, Boolean> checkedStates = new HashMap<>();

    /**
     * Default sort; the "no filter" tests in applySearchFilters and onActivityResult require
     * ST_EXPIRE_UP together with every other filter empty.
     */
    public SortType sort = SortType.ST_EXPIRE_UP;

    /**
     * Chips that summarize the active filters; in search mode, tapping the container reopens the
     * search screen.
     */
    public RelativeLayout searchResultView;
    public TextView statusText;
    public TextView expireText;
    public TextView keywordText;
    public TextView typeText;
    public TextView sortText;

    /**
     * Expiry range bounds in epoch milliseconds (formatted through new Date); null or values of
     * zero or less are sent as null in requests.
     */
    public Long expireStart;
    public Long expireEnd;
    public String keyword;
    /**
     * "renewals" maps to DomainStatus 1 and "redemption" to 2; anything else, including null or
     * empty, sends 0.
     */
    public String statusFilter;
    public String domainType;

    /**
     * Saved in onDestroyView and reapplied in initView, so a recreated view keeps its selection
     * mode.
     */
    public int choiceMode = ListView.CHOICE_MODE_NONE;

    /**
     * Formats the expiry bounds as year-month-day for the expiry chip.
     */
    public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    // is search or trade
    public boolean isSearch = true;

    public DomainManagerListFragment() {
        this.setFragmentName(DomainManagerListFragment.class.getSimpleName());
    }

    /**
     * Turns the ListView's checked positions into adapter indices by subtracting one for the
     * header row; for example entries {1 true, 4 false, 5 true} give [0, 4]. False entries are
     * skipped because the sparse array keeps unchecked keys. A null array, as ListView returns
     * when no choice mode is set, yields an empty list.
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
        List<Integer> result = new ArrayList<Integer>();

        if (booleanArray == null) {
            return result;
        }

        for (int i = 0; i < booleanArray.size(); i++) {
            int position = booleanArray.keyAt(i) - 1;// list header view
            boolean isChecked = booleanArray.valueAt(i);
            if (isChecked) {
                result.add(position);
            }
        }

        return result;
    }

    /**
     * Registers two receivers on the application context, tagged with this class name;
     * onDestroyView unregisters by the same tag.
     */
    private void registBusReceiver() {
        // 删除订单刷新界面
        Bus.getInstance().regist(DataProviderFactory.getApplicationContext(), "del_domain_order_item",
                new Receiver(DomainManagerListFragment.class.getName()) {

                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle bundle) {
                        // A deletion event may carry the domain name and the sale id, and
                        // unselectDomain unchecks a row matching either one; the summary is
                        // recomputed even when the map is null or empty.
                        if (data != null && !data.isEmpty()) {
                            Object domainName = data.get("del_domain_name");
                            Object saleId = data.get("del_sale_id");
                            DomainManagerListFragment.this.unselectDomain(domainName != null ? (String) domainName
                                    : null, saleId != null ? (String) saleId : null);
                        }

                        updateSelectionSummary();
                    }
                });

        // 付款成功了，刷新界面
        Bus.getInstance()
                .regist(DataProviderFactory.getApplicationContext(), "domain_pay_success",
                        new Receiver(DomainManagerListFragment.class.getName()) {

                            @Override
                            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                                // doRefresh reapplies the active filters when searching, so the
                                // reload after payment keeps the current search.
                                DomainManagerListFragment.this.doRefresh();
                            }
                        });
    }

    /**
     * Binds views, wires the confirm and chip clicks, restores the choice mode and sets the
     * empty-view text; it relies on rootView and listView already being created by the base class.
     */
    private void initView() {
        controlPanel = (RelativeLayout) rootView.findViewById(R.id.controlPanel);
        summaryText = (TextView) rootView.findViewById(R.id.sumary);

        confirmButton = (TextView) rootView.findViewById(R.id.confirm);

        searchResultView = (RelativeLayout) rootView.findViewById(R.id.search_result);
        keywordText = (TextView) rootView.findViewById(R.id.param_keyword);
        statusText = (TextView) rootView.findViewById(R.id.param_status);
        expireText = (TextView) rootView.findViewById(R.id.param_expire);
        sortText = (TextView) rootView.findViewById(R.id.param_sort);
        typeText = (TextView) rootView.findViewById(R.id.param_type);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored outside multi-select mode.
                if (listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }

                ArrayList<OrderParamsVO> orderParamsList = new ArrayList<OrderParamsVO>();

                List<Integer> positions = getCheckedPositions();
                if (positions != null && positions.size() > 0) {
                    for (int position : positions) {
                        Domain domain = (Domain) adapter.getItem(position);
                        OrderParamsVO order = new OrderParamsVO();

                        // Status "1" or "3" becomes a renew order and "2" a redeem order; a domain
                        // with any other status is still added, with action left unset.
                        if ("1".equals(domain.domainStatus) || "3".equals(domain.domainStatus)) {
                            order.action = "renew";
                        } else if ("2".equals(domain.domainStatus)) {
                            order.action = "redeem";
                        }

                        order.domainName = domain.domainName;
                        // The expiry is sent as the raw epoch number in string form, and period is
                        // left null.
                        order.expireDate = String.valueOf(domain.expirationDateLong);
                        order.owner = domain.registrantOrganization;
                        order.productId = domain.productId;
                        order.saleId = domain.instanceId;
                        order.period = null;
                        orderParamsList.add(order);
                    }
                }

                // The confirmation screen opens even when no rows are checked; the tracking event
                // differs between search and renewal modes.
                DomainListConfirmOrderActivity.launch(getActivity(), orderParamsList, DomainFromEnum.MANAGER.getValue());
                if (isSearch) {
                    TrackUtils.count("Domain_Con", "BatchConfirm");
                } else {
                    TrackUtils.count("Domain_Renew", "RenewConfirm");
                }
            }
        });

        // Both branches hide the chips at first; they appear only when applySearchFilters finds a
        // non-default filter, and only search mode reopens the search screen on tap.
        if (isSearch) {
            searchResultView.setVisibility(View.GONE);
            searchResultView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSearchActivity();
                    TrackUtils.count("Domain_Con", "SearchChange");
                }
            });
        } else {
            searchResultView.setVisibility(View.GONE);
        }

        // Restores the mode saved in onDestroyView; on first creation this is CHOICE_MODE_NONE.
        listView.setChoiceMode(choiceMode);

        updateEmptyView();
    }

    /**
     * Counts checked domains by status: "1" and "3" count as renewals, "2" as redemptions, others
     * count in neither. For 2 renewals and 1 redemption the text is a prefix, then 2 with the
     * renewal label, a comma, then 1 with the redemption label. The panel shows only when the
     * total is positive.
     */
    private void updateSelectionSummary() {
        List<Integer> positions = getCheckedPositions();
        StringBuilder summary = new StringBuilder();
        boolean visable = false;
        if (positions != null && positions.size() > 0) {
            int renewalCount = 0;
            int redemptionCount = 0;
            for (int position : positions) {
                Domain domain = (Domain) adapter.getItem(position);
                if ("1".equals(domain.domainStatus) || "3".equals(domain.domainStatus)) {
                    renewalCount++;
                } else if ("2".equals(domain.domainStatus)) {
                    redemptionCount++;
                }
            }

            if (renewalCount + redemptionCount > 0) {
                visable = true;
                summary.append("共");
            }

            if (renewalCount > 0) {
                summary.append(renewalCount);
                summary.append("个续费域名");
            }

            if (redemptionCount > 0) {
                if (renewalCount > 0) {
                    summary.append(",");
                }
                summary.append(redemptionCount);
                summary.append("个赎回域名");
            }
        }

        summaryText.setText(summary.toString());

        // The slide animation starts only on an actual visibility change, so repeated calls while
        // already shown or hidden don't replay it.
        if (visable) {
            if (controlPanel.getVisibility() != View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.domain_register_up);
                controlPanel.startAnimation(anim);
                controlPanel.setVisibility(View.VISIBLE);
            }
        } else if (controlPanel.getVisibility() != View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.domain_register_down);
            controlPanel.startAnimation(anim);
            controlPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // Copies the ListView's checked state for this position onto the row checkbox, then
        // redraws and recomputes the summary.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            CheckBox picker = (CheckBox) view.findViewById(R.id.checkbox);
            picker.setChecked(listView.isItemChecked(position));
            adapter.notifyDataSetChanged();
            updateSelectionSummary();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public DomainManagerListAdapter getAdapter() {
        // Built once and reused; it receives listView so rows can read checked state, plus the
        // search-mode flag.
        if (adapter == null) {
            adapter = new DomainManagerListAdapter(getActivity(), checkedStates);
            adapter.setListView(listView);
            adapter.setShowSearchBox(isSearch);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_list;
    }

    /**
     * Loads page 1 with the current filters, up to the pager's page size, and marks the list as
     * showing search results.
     */
    public void fetchFirstPage() {
        // searching is set before updateEmptyView so an empty result shows the no-match text
        // rather than the buy prompt.
        searching = true;
        updateEmptyView();

        // Any earlier selection is dropped because the rows are about to be replaced.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            clearChecked();
            updateSelectionSummary();
        }

        QueryAdvancedDomainList listReq = new QueryAdvancedDomainList();
        listReq.KeyWord = keyword;
        // Bounds of zero or less mean unset and are sent as null.
        listReq.StartExpirationDate = expireStart != null && expireStart > 0 ? expireStart : null;
        listReq.EndExpirationDate = expireEnd != null && expireEnd > 0 ? expireEnd : null;
        if ("renewals".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("1");
        else if ("redemption".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("2");
        else
            listReq.DomainStatus = Integer.valueOf("0");
        // Each sort sets one of the two sort flags and nulls the other: expiry up sends true and
        // expiry down false; register up sends false and register down true.
        if (sort != null) {
            switch (sort) {
                case ST_EXPIRE_UP:
                    listReq.ExpirationDateSort = true;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_EXPIRE_DOWN:
                    listReq.ExpirationDateSort = false;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_REGISTER_UP:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = false;
                    break;
                case ST_REGISTER_DOWN:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = true;
                    break;
                default:
                    break;
            }
        }
        // The domain type is added only when set, so a null leaves the request's own default.
        if (domainType != null) {
            listReq.ProductDomainType = domainType;
        }
        // Always page 1; LoadListCallback replaces the adapter list with the result.
        listReq.PageNum = 1;
        listReq.PageSize = page.getPageSize();

        CommonOneConsoleRequest rds1 = new CommonOneConsoleRequest(
                listReq.product(),
                listReq.apiName(), null, listReq.buildJsonParams());

        Mercury.getInstance().fetchData(rds1, Conditions.make(isFirstIn(), true, false),
                new LoadListCallback());
    }

    /**
     * Sends the current filters so the search screen can prefill them; the result comes back in
     * onActivityResult under REQUEST_CODE_FOR_SEARCH_PARAM.
     */
    public final void startSearchActivity() {
        Intent searchParam = new Intent(getActivity(), DomainSearchParamsActivity.class);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_EXPIRE_START, expireStart);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_EXPIRE_END, expireEnd);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_KEYWORD, keyword);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_STATUS, statusFilter);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_SORT, sort);
        searchParam.putExtra(DomainManagerListFragment.EXTRA_PARAM_DOMAIN_TYPE, domainType);
        startActivityForResult(searchParam, REQUEST_CODE_FOR_SEARCH_PARAM);
    }

    @Override
    public void doRefresh() {
        // While searching, a refresh reruns applySearchFilters, which keeps the filters; otherwise
        // the base refresh runs.
        if (searching) {
            applySearchFilters();
        } else {
            super.doRefresh();
        }
    }

    /**
     * Outside search mode the empty view offers a buy button; in search mode it shows a fixed
     * no-match message with no button.
     */
    public final void updateEmptyView() {
        if (!searching) {
            setNoResultsText(getString(R.string.domain_no_result));
            setNoResultsDescText(getString(R.string.domain_no_result_desc));
            setActionButton(true, getString(R.string.domain_instance_buy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // env_code is read as a string defaulting to "-1"; 0 and 1 open different
                    // check pages in the in-app web view, and any other value does nothing.
                    int envCode = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
                    if (envCode == 0) {
                        //上线环境
                        ARouter.getInstance().build("/h5/windvane")
                                .withString("url_", "https://domain.example/check")
                                .navigation(getActivity());

                    } else if (envCode == 1) {
                        //预发环境
                        ARouter.getInstance().build("/h5/windvane")
                                .withString("url_", "https://pre-domain.example/check")
                                .navigation(getActivity());
                    }
                }
            });
            setBlankPageActivityData(null);
        } else {
            setNoResultsText("未搜索到符合条件的域名");
            setNoResultsDescText("");
            setActionButton(false, "", null);
            setBlankPageActivityData(null);
        }
    }

    /**
     * Does nothing unless isSearch. When every filter is at its default it hides the chips and
     * reloads unfiltered. Otherwise it sets each chip's visibility and text, then fetches page 1
     * with the filters.
     */
    public final void applySearchFilters() {
        if (!isSearch)
            return;

        // The default test: no expiry bounds, no keyword, no status, the default sort and no type.
        if (expireStart <= 0 && expireEnd <= 0 && keyword == null && statusFilter == null && sort == SortType.ST_EXPIRE_UP && domainType == null) {
            searching = true;
            searchResultView.setVisibility(View.GONE);

            // fetch latest data
            requestRefreshData();

        } else {
            searchResultView.setVisibility(View.VISIBLE);

            String status = null;
            if ("renewals".equals(statusFilter))
                status = getResources().getString(R.string.domain_search_param_renew);
            else if ("redemption".equals(statusFilter))
                status = getResources().getString(R.string.domain_search_param_redeem);

            if (!TextUtils.isEmpty(status)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(status);
            } else {
                statusText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(keyword)) {
                keywordText.setText(keyword);
                keywordText.setVisibility(View.VISIBLE);
            } else {
                keywordText.setVisibility(View.GONE);
            }

            // The range chip shows only when both bounds are positive; a start with no end hides
            // the chip even though the request still sends the start.
            if (expireStart > 0 && expireEnd > 0) {
                expireText.setVisibility(View.VISIBLE);
                expireText.setText(String.format(getResources().getString(R.string.date_cursor_format), sf.format(new Date(expireStart)), sf.format(new Date(expireEnd))));
            } else {
                expireText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(domainType)) {
                typeText.setVisibility(View.VISIBLE);
                // "other" in any letter case shows a localized label; other types are shown as
                // they are.
                if (domainType.equalsIgnoreCase("other"))
                    typeText.setText(hostActivity.getString(R.string.domain_search_domain_other));
                else
                    typeText.setText(domainType);
            } else {
                typeText.setVisibility(View.GONE);
            }

            if (sort != null) {
                sortText.setVisibility(View.VISIBLE);
                sortText.setText(sort.Name(hostActivity));
            } else {
                sortText.setVisibility(View.GONE);
            }

            fetchFirstPage();
        }
    }

    /**
     * Clears the ListView's choices and redraws so the row checkboxes follow.
     */
    public final void clearChecked() {
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the checked entries, whose keys are list positions that include the header, and
     * unchecks each row whose domain matches by name or by instance id; list position 3 maps to
     * adapter item 2.
     */
    public final void unselectDomain(String name, String saleId) {
        SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
        if (booleanArray != null) {
            for (int i = 0; i < booleanArray.size(); i++) {
                int position = booleanArray.keyAt(i); // 包含了header
                Domain domain = (Domain) adapter.getItem(position - 1);
                if (domain != null && (domain.domainName.equals(name) || domain.instanceId.equals(saleId))) {
                    // In multiple-choice mode, unchecking stores false under the key instead of
                    // removing it, so the array's size and index i stay valid during the loop.
                    listView.setItemChecked(position, false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read before initView, because initView and getAdapter branch on
        // isSearch; resetFirstIn comes before the first load.
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            isSearch = getArguments().getBoolean(KEY_SHOW_SEARCHBOX, true);
            // The default status is an empty string, which the request builders send as
            // DomainStatus 0.
            statusFilter = getArguments().getString(KEY_STATUS, "");
        }

        resetFirstIn();

        initView();
        registBusReceiver();

        // The first load; in search mode it reruns applySearchFilters with the current fields.
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_FOR_SEARCH_PARAM:
                searching = true;

                // A cancel or a missing Intent clears search mode and reloads unfiltered.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // Missing long extras default to 0, which the default test treats as unset.
                    expireStart = bundle.getLong(DomainManagerListFragment.EXTRA_PARAM_EXPIRE_START, 0l);
                    expireEnd = bundle.getLong(DomainManagerListFragment.EXTRA_PARAM_EXPIRE_END, 0l);
                    keyword = bundle.getString(DomainManagerListFragment.EXTRA_PARAM_KEYWORD, null);
                    statusFilter = bundle.getString(DomainManagerListFragment.EXTRA_PARAM_STATUS, null);
                    sort = (SortType) bundle.getSerializable(DomainManagerListFragment.EXTRA_PARAM_SORT);
                    domainType = bundle.getString(DomainManagerListFragment.EXTRA_PARAM_DOMAIN_TYPE, null);

                    // Same default test as applySearchFilters; when it passes, searching is
                    // cleared and the list reloads unfiltered.
                    if (expireStart <= 0 && expireEnd <= 0 && keyword == null && statusFilter == null && sort == SortType.ST_EXPIRE_UP && domainType == null) {
                        searching = false;
                        requestRefreshData();
                    } else applySearchFilters();

                } else {
                    searching = false;
                    requestRefreshData();
                }

                break;

            // Request code 10 triggers a refresh only on RESULT_OK.
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    doRefresh();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Saves the choice mode for initView when the view is recreated, then unregisters the
        // receivers by the tag used in registBusReceiver.
        choiceMode = listView.getChoiceMode();

        Bus.getInstance().unregist(hostActivity, DomainManagerListFragment.class.getName());
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> data) {
        // "list_edit" switches multi-select on or off from the boolean under "editStatus", and
        // "goto_search" opens the search screen.
        if ("list_edit".equals(eventName)) {
            setEditStatus((boolean) data.get("editStatus"));

        } else if ("goto_search".equals(eventName)) {
            startSearchActivity();
        }
    }

    @Override
    public void requestData() {
        // Load-more request: the same filter mapping, asking for the page after the pager's
        // current one (current page 2 requests PageNum 3); LoadMoreCallback appends the result.
        QueryAdvancedDomainList listReq = new QueryAdvancedDomainList();
        listReq.KeyWord = keyword;
        listReq.StartExpirationDate = expireStart != null && expireStart > 0 ? expireStart : null;
        listReq.EndExpirationDate = expireEnd != null && expireEnd > 0 ? expireEnd : null;
        if ("renewals".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("1");
        else if ("redemption".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("2");
        else
            listReq.DomainStatus = Integer.valueOf("0");
        if (sort != null) {
            switch (sort) {
                case ST_EXPIRE_UP:
                    listReq.ExpirationDateSort = true;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_EXPIRE_DOWN:
                    listReq.ExpirationDateSort = false;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_REGISTER_UP:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = false;
                    break;
                case ST_REGISTER_DOWN:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = true;
                    break;
                default:
                    break;
            }
        }
        if (domainType != null) {
            listReq.ProductDomainType = domainType;
        }
        listReq.PageNum = page.getCurrentPage() + 1;
        listReq.PageSize = page.getPageSize();

        CommonOneConsoleRequest rds1 = new CommonOneConsoleRequest(
                listReq.product(),
                listReq.apiName(), null, listReq.buildJsonParams());
        Mercury.getInstance().fetchData(rds1, Conditions.make(false, false, false),
                new LoadMoreCallback());
    }

    /**
     * Entering edit mode clears choices, switches to multiple choice and records a tracking event.
     * Leaving it switches to no choice and hides the panel at once, without animation. The summary
     * and checkboxes are then refreshed.
     */
    public void setEditStatus(boolean editStatus) {
        listView.clearChoices();
        if (editStatus) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            if (isSearch)
                TrackUtils.count("Domain_Con", "BatchManage");
            else
                TrackUtils.count("Domain_Renew", "BatchRenew");
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            controlPanel.setVisibility(View.GONE);
        }

        updateSelectionSummary();

        clearChecked();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestRefreshData() {
        // Full reload of page 1. In search mode every filter is reset to its default first, so the
        // request is unfiltered; in renewal mode the filters are kept, including the status from
        // the arguments.
        updateEmptyView();

        if (isSearch) {
            searchResultView.setVisibility(View.GONE);
            statusFilter = null;
            keyword = null;
            expireStart = null;
            expireEnd = null;
            sort = SortType.ST_EXPIRE_UP;
            domainType = null;
        }

        // A selection is cleared before reloading, since the row positions will change.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            clearChecked();
            updateSelectionSummary();
        }

        QueryAdvancedDomainList listReq = new QueryAdvancedDomainList();
        listReq.KeyWord = keyword;
        listReq.StartExpirationDate = expireStart != null && expireStart > 0 ? expireStart : null;
        listReq.EndExpirationDate = expireEnd != null && expireEnd > 0 ? expireEnd : null;
        if ("renewals".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("1");
        else if ("redemption".equals(statusFilter))
            listReq.DomainStatus = Integer.valueOf("2");
        else
            listReq.DomainStatus = Integer.valueOf("0");
        if (sort != null) {
            switch (sort) {
                case ST_EXPIRE_UP:
                    listReq.ExpirationDateSort = true;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_EXPIRE_DOWN:
                    listReq.ExpirationDateSort = false;
                    listReq.RegistrationDateSort = null;
                    break;
                case ST_REGISTER_UP:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = false;
                    break;
                case ST_REGISTER_DOWN:
                    listReq.ExpirationDateSort = null;
                    listReq.RegistrationDateSort = true;
                    break;
                default:
                    break;
            }
        }
        if (domainType != null) {
            listReq.ProductDomainType = domainType;
        }
        listReq.PageNum = 1;
        // Uses the pageSize field, the same value RefreshListCallback compares against, rather
        // than page.getPageSize().
        listReq.PageSize = pageSize;

        CommonOneConsoleRequest rds1 = new CommonOneConsoleRequest(
                listReq.product(),
                listReq.apiName(), null, listReq.buildJsonParams());
        Mercury.getInstance().fetchData(rds1, Conditions.make(false, false, false),
                new RefreshListCallback());
    }

    /**
     * Replaces the adapter contents; a page with fewer than pageSize domains, or with no data,
     * counts as the last one. With pageSize 20, a reply of 12 domains ends paging.
     */
    public class RefreshListCallback extends RefreshCallback<CommonOneConsoleResult<QueryAdvancedDomainListResult>> {
        @Override
        public void bindAdapterData(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            // If any level of the response is null, the adapter is left as it was and
            // onLoadComplete is not called.
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null) {
                adapter.setList(data.data.data.domain);
                onLoadComplete();
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null
                    && data.data.data.domain.size() >= pageSize)
                return false;
            return true;
        }
    }

    /**
     * Appends the next page through setMoreList; a reply shorter than the pager's page size counts
     * as the last page.
     */
    public class LoadMoreCallback extends GetMoreCallback<CommonOneConsoleResult<QueryAdvancedDomainListResult>> {
        @Override
        public void bindAdapterData(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null) {
                adapter.setMoreList(data.data.data.domain);
                onLoadComplete();
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null
                    && data.data.data.domain.size() >= page.getPageSize())
                return false;
            return true;
        }
    }

    /**
     * Callback for fetchFirstPage; it works like RefreshListCallback but compares with
     * page.getPageSize().
     */
    public class LoadListCallback extends RefreshCallback<CommonOneConsoleResult<QueryAdvancedDomainListResult>> {
        @Override
        public void bindAdapterData(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null) {
                adapter.setList(data.data.data.domain);
                onLoadComplete();
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<QueryAdvancedDomainListResult> data) {
            if (data != null && data.data != null && data.data.data != null && data.data.data.domain != null
                    && data.data.data.domain.size() >= page.getPageSize())
                return false;
            return true;
        }
    }
}
