/*
 * Binds list rows for four search screens, chosen by the launching intent's "searchType" extra:
 * DNS domains ("ds"), domain logs ("dls"), record logs ("drrs") and domain availability results
 * ("dbs"). getView inflates a layout and tags a holder once per new view, then fills it from
 * mList, cast to the type that screen stores. For "dbs" each row runs a small state machine in its
 * isChecked field: at 0, getView itself sends a CheckDomain request, the callback stores the
 * response back into mList at that position and calls notifyDataSetChanged, and the next bind maps
 * avail to a DomainSearchType that applyStatus draws. A response with avail 0 starts a second sale
 * query, whose product type and fixed price decide between the on-sale and registered displays,
 * and retry buttons reset isChecked to 0 so the next bind checks again.
 */
package com.alibaba.aliyun.biz.products.base.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordLogType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainOnSale;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainOnSaleResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.widget.DomainSearchLoading;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.List;

/**
 * Every bind casts mList entries to the type its screen expects (DnsDomainType, DnsDomainLogType,
 * DnsRecordLogType or CheckDomainResult), so the list for a screen must hold only that type or the
 * cast throws ClassCastException.
 */
public class CommonSearchAdapter extends AliyunArrayListAdapter{
    /**
     * Log tag for the sale-query failures that getView logs.
     */
    public static final String tag="CommonSearchAdapter";
    public LayoutInflater inflater;
    /**
     * Recycled "dbs" rows at any other position get a white background on bind; at -1 no position
     * matches, so every recycled row is reset.
     */
    public int lightPosition=-1;
    public Activity activity;
    /**
     * Part of each "dbs" domain name shown in bold; a null or empty value turns bolding off.
     */
    public String domainSuffix;
    /**
     * Called after each CheckDomain response that reaches onSuccess; it may be null, and the
     * adapter checks for that before calling it.
     */
    public OnRequestedListener listener;
    /**
     * Read once in the constructor; getView's switches handle "ds", "dls", "drrs" and "dbs".
     */
    public String searchType;

    /**
     * States a "dbs" row can show. The bind maps avail 1 to UnReg, 10 to NoExist, -3 to BlackList,
     * -1 to TimeOut, 2 to UnOpen, 3 to PreReg, 4 to DelPreReg, 5 to DelPreRegExist and errorCode
     * to LoadFail; 0 and -2 become Buy when ProductType is 1 or 2 and Reged otherwise.
     */
    public enum DomainSearchType{
        BlackList,//骨灰域名
        Reged,//已注册
        UnReg,//未注册
        TimeOut,//网络超时
        NoExist,//不存在该域名
        UnOpen,//不开放
        PreReg,//预注册
        DelPreReg,//可删除预订
        DelPreRegExist,//可删除预订-已经存在
        LoadFail,//加载失败
        Default,//正在检查
        Buy,//可购买
    }

    /**
     * Lets the screen react each time a domain-check response arrives, for example to track
     * progress.
     */
    public static interface OnRequestedListener {
        void onRequested();
    }

    /**
     * searchType is taken from the activity's intent here and never reread, so every row this
     * adapter creates uses the layout picked at construction.
     */
    public CommonSearchAdapter(Activity activity,OnRequestedListener listener) {
        super(activity);
        this.activity=activity;
        this.listener=listener;
        inflater=LayoutInflater.from(activity);
        searchType=this.activity.getIntent().getStringExtra("searchType");
    }

    public final static String requestKey="domainSearchRequestF";
    /**
     * Sentinel avail value this adapter writes into a response it can't match to its row; the bind
     * switch draws it as LoadFail with a retry button.
     */
    public static final int errorCode=2457;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder = null;
        DnsDomainViewHolder dnsDomainViewHolder = null;//dnsDomain专用holder
        LogViewHolder logViewHolder = null;

        // A new view gets its layout and holder here; the holder is stored as the view's tag so
        // recycled views skip the findViewById calls.
        if (convertView == null) {
            switch (searchType){
                case "ds":
                    // Inflating with a null parent means the layout's root layout parameters are
                    // not applied against the ListView.
                    convertView = inflater.inflate(R.layout.item_resolve_domain_list_cell, null);
                    dnsDomainViewHolder = new DnsDomainViewHolder(convertView);
                    convertView.setTag(dnsDomainViewHolder);
                    break;
                case "dls":
                case "drrs":
                    convertView = inflater.inflate(R.layout.item_dns_domain_log, null);
                    logViewHolder = new LogViewHolder(activity, convertView);
                    convertView.setTag(logViewHolder);
                    // Record-log rows hide the domain-name line once, at inflation. Recycled views
                    // keep that state, because the mode never changes for this adapter.
                    if (TextUtils.equals("drrs", searchType)) {
                        logViewHolder.domainNameView.setVisibility(View.GONE);
                    }
                    break;
                case "dbs":
                    convertView = inflater.inflate(R.layout.item_list_domain_shop, null);
                    viewHolder = new SearchViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
            }

        }else {
            // Reuse assumes the tag holds the holder type for the current mode, which holds
            // because searchType is fixed after construction.
            switch (searchType){
                case "ds":
                    dnsDomainViewHolder=(DnsDomainViewHolder)convertView.getTag();
                    break;
                case "dls":
                case "drrs":
                    logViewHolder=(LogViewHolder)convertView.getTag();
                    break;
                case "dbs":
                    viewHolder = (SearchViewHolder) convertView.getTag();
                    // Only rows other than lightPosition are reset to white, so a recycled view
                    // does not carry another row's background into this position.
                    if (position != lightPosition) {
                        viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    break;
            }
        }

        //--------------------------------------------------------------------------------------------------------
        //                                              写入UI数据--start
        //--------------------------------------------------------------------------------------------------------

        switch (searchType){
            // DNS domain rows: the badges follow the item's boolean flags, and the version code is
            // turned into a display name by DnsVersion.
            case "ds":
                final DnsDomainType itemDomain=(DnsDomainType) mList.get(position);
                dnsDomainViewHolder.domainNameView.setText(itemDomain.domainName);
                dnsDomainViewHolder.wanwangView.setVisibility(itemDomain.aliDomain ? View.VISIBLE : View.GONE);
                dnsDomainViewHolder.vipView.setVisibility(itemDomain.vip ? View.VISIBLE : View.GONE);
                // The logic is inverted here: the DNS-change badge shows when wanwangDns is false.
                dnsDomainViewHolder.dnsChangeView.setVisibility(itemDomain.wanwangDns ? View.GONE : View.VISIBLE);
                // The count is appended straight to the prefix string, for example a prefix
                // followed by 12.
                dnsDomainViewHolder.recordCountView.setText(mContext.getString(R.string.dns_record_count_prefix) + itemDomain.recordCount);
                dnsDomainViewHolder.versionView.setText(mContext.getString(R.string.dns_version_prefix) + DnsVersion.getVersionName(activity, itemDomain.versionCode));
                break;
            case "dls":
                final DnsDomainLogType itemDomainLog=(DnsDomainLogType) mList.get(position);
                logViewHolder.domainNameView.setText(itemDomainLog.domainName);
                logViewHolder.actionItem.setContent(itemDomainLog.message);
                logViewHolder.timeItem.setContent(TimeUtils.parseTimeHHMM(itemDomainLog.actionTime));
                // Domain logs replace both a null and an empty client IP with a literal
                // placeholder; the record-log branch below replaces only null, so an empty IP
                // there shows as blank.
                String ip=TextUtils.isEmpty(itemDomainLog.clientIp) ? "未知":itemDomainLog.clientIp;
                logViewHolder.ipItem.setContent(ip);
                break;
            case "drrs":
                final DnsRecordLogType itemDomainLog2=(DnsRecordLogType) mList.get(position);
                logViewHolder.actionItem.setContent(itemDomainLog2.message);
                logViewHolder.timeItem.setContent(TimeUtils.parseTimeHHMM(itemDomainLog2.actionTime));
                // Uses a string resource for the unknown IP, unlike the literal in the "dls"
                // branch.
                String ip2=itemDomainLog2.clientIp==null ? activity.getString(R.string.search_unknown):itemDomainLog2.clientIp;
                logViewHolder.ipItem.setContent(ip2);
                break;
            case "dbs":
                final CheckDomainResult item=(CheckDomainResult) mList.get(position);
                // Bolds from the first match of the suffix to the end of the name. For example,
                // name "shop.com" with suffix ".com" gives index 4, so characters 4 to 8 (".com")
                // are bold.
                if(!TextUtils.isEmpty(domainSuffix)){
                    int index=item.domainName.indexOf(domainSuffix);
                    // The match must start after index 0, so a name that equals the suffix, or
                    // begins with it, is shown plain. A value of -1 (no match) is also shown
                    // plain.
                    if(index>0){
                        SpannableString style=new SpannableString(item.domainName);
                        style.setSpan(new StyleSpan(Typeface.BOLD),index,item.domainName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.domainNameView.setText(style);
                    }else{
                        viewHolder.domainNameView.setText(item.domainName);
                    }
                }else{
                    viewHolder.domainNameView.setText(item.domainName);
                }
                // From here, searchType names this local enum value and not the String field.
                // Drawing the Default state first clears whatever state the recycled holder last
                // showed.
                DomainSearchType searchType = DomainSearchType.Default;
                String statusText = "";

                // The branches below overwrite this state. A row with isChecked 1 (request in
                // flight) matches none of them, so it keeps the loading display until the callback
                // redraws.
                applyStatus(viewHolder, searchType, statusText, item);

                // The holder is copied into an effectively final local so the retry lambdas can
                // capture it.
                final SearchViewHolder holder = viewHolder;

                // Listeners are set again on every bind so a recycled view's buttons act on the
                // current row's item, not the one it showed before.
                viewHolder.buyButton.setOnClickListener(v -> openTradeDetail(item, v));
                viewHolder.buyBackButton.setOnClickListener(v -> openBuyBack(item, v));

                //price
                viewHolder.priceView.setText(mContext.getString(R.string.rmb,Integer.valueOf((int)item.price)));

                // isChecked -1 comes from a failed, empty or mismatched check. It shows LoadFail,
                // and retry clears the flag back to 0.
                if (item.isChecked == -1) {
                    //超时
                    applyStatus(viewHolder, DomainSearchType.LoadFail,activity.getString(R.string.domain_check_timeout), item);
                    viewHolder.retryButton.setOnClickListener(v -> resetAndRetry(item,holder,v));
                }
                else if (item.isChecked == 2) {
                    switch (item.avail) {
                        case 1:
                            //未注册
                            applyStatus(viewHolder, DomainSearchType.UnReg, item.reason, item);
                            // Sets the price again after UnReg has made priceView visible; the
                            // text matches what was set above.
                            viewHolder.priceView.setText(mContext.getString(R.string.rmb, Integer.valueOf((int)item.price)));

                            // This must come after applyStatus, because the UnReg branch hides
                            // whiteGoldText and this is the only place that shows it for
                            // unregistered names.
                            if(item.platinumTerms){
                                //加价域名
                                viewHolder.whiteGoldText.setVisibility(View.VISIBLE);
                                viewHolder.whiteGoldText.setText(activity.getString(R.string.domain_overflow_price_domain));
                            }else{
                                viewHolder.whiteGoldText.setVisibility(View.GONE);
                            }
                            break;
                        case 10:
                            //不存在该域名
                            applyStatus(viewHolder, DomainSearchType.NoExist, item.reason, item);
                            break;
                        // Codes -2 and 0 render the same way; only code 0 triggered the sale query
                        // that fills ProductType and fixedPrice.
                        case -2:
                            if(item.ProductType==1||item.ProductType==2){
                                applyStatus(viewHolder, DomainSearchType.Buy, item.reason, item);
                            }else{
                                applyStatus(viewHolder, DomainSearchType.Reged, item.reason, item);
                            }
                            break;
                        case -3:
                            //骨灰
                            applyStatus(viewHolder, DomainSearchType.BlackList, item.reason, item);
                            break;
                        case -1:
                            applyStatus(viewHolder, DomainSearchType.TimeOut, item.reason, item);
                            // A TimeOut row retries through the same reset as the other retry
                            // handlers.
                            viewHolder.retryButton.setOnClickListener(v -> resetAndRetryOnError(item,holder,v));
                            break;
                        case 0:
                            if(item.ProductType==1||item.ProductType==2){
                                applyStatus(viewHolder, DomainSearchType.Buy, item.reason, item);
                            }else{
                                applyStatus(viewHolder, DomainSearchType.Reged, item.reason, item);
                            }
                            break;
                        case 2:
                            //不开放
                            applyStatus(viewHolder, DomainSearchType.UnOpen, item.reason, item);
                            break;
                        case 3:
                            //预订
                            applyStatus(viewHolder, DomainSearchType.PreReg, item.reason, item);
                            break;
                        case 4:
                            applyStatus(viewHolder, DomainSearchType.DelPreReg, item.reason, item);
                            break;
                        case 5:
                            applyStatus(viewHolder, DomainSearchType.DelPreRegExist, item.reason, item);
                            break;

                        // The case label is allowed because errorCode is a static final
                        // compile-time constant.
                        case errorCode:
                            //加载失败
                            applyStatus(viewHolder, DomainSearchType.LoadFail,activity.getString(R.string.domain_check_timeout), item);
                            viewHolder.retryButton.setOnClickListener(v -> resetAndRetryOnTimeout(item,holder,v));
                            break;
                        // searchType here is the local, still Default, so an unknown avail code
                        // keeps the loading display; the Default branch does not show the text
                        // passed in.
                        default:
                            //未知状态
                            applyStatus(viewHolder, searchType, activity.getString(R.string.domain_check_unknown_exception), item);
                            break;
                    }
                }else if (item.isChecked == 0) {
                    //检查
                    item.isChecked = 1;
                    // The callback runs later. By then the list may have been replaced or
                    // reordered, so position is checked again against the domain name below.
                    Mercury.getInstance().fetchData(new CheckDomain(item.domainName), Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<CheckDomainResult>>() {
                        @Override
                        public void onSuccess(CommonMobileResult<CheckDomainResult> checkDomainResultCommonMobileResult) {
                            // A missing response or result marks the row failed; the redraw then
                            // shows LoadFail with a retry button.
                            if (checkDomainResultCommonMobileResult == null || checkDomainResultCommonMobileResult.result == null) {
                                item.isChecked = -1;
                                notifyDataSetChanged();
                            } else {
                                final CheckDomainResult result = checkDomainResultCommonMobileResult.result;
                                // position is the one captured at bind time. mList.get can throw
                                // if the list has since shrunk, and the cast can fail if it now
                                // holds another type; the catch below handles both.
                                try {
                                    //判断返回的域名和当前的域名是否一致
                                    if (TextUtils.equals(((CheckDomainResult) mList.get(position)).domainName, result.domainName)) {
                                        result.isChecked = 2;
                                        // The response object takes the row's place, so later
                                        // fields such as ProductType must be written to the object
                                        // now stored in mList, not to item.
                                        getAdapterListForUpdate(CommonSearchAdapter.this).set(position, result);
                                    } else {
                                        // Setting errorCode sends the switch below to its default
                                        // redraw; the row itself shows LoadFail because
                                        // item.isChecked is -1.
                                        result.avail=errorCode;
                                        item.isChecked = -1;
                                    }
                                } catch (Exception e) {
                                    result.avail=errorCode;
                                    item.isChecked = -1;
                                }
                                // Every branch redraws. Only avail 0 does more, so the row first
                                // appears as registered and may switch to on-sale once the sale
                                // query answers.
                                switch (result.avail) {
                                    case 1:
                                        notifyDataSetChanged();
                                        break;
                                    case 10:
                                    case -2:
                                        notifyDataSetChanged();
                                        break;
                                    case -3:
                                        //骨灰
                                        notifyDataSetChanged();
                                        break;
                                    case -1:
                                        notifyDataSetChanged();
                                        break;
                                    case 0:
                                        // Reached only when the response matched and was stored,
                                        // because both failure paths above overwrite avail with
                                        // errorCode; item.domainName therefore equals the stored
                                        // result's name.
                                        QueryDomainOnSale productStatus=new QueryDomainOnSale(item.domainName);
                                        CommonOneConsoleRequest request=new CommonOneConsoleRequest(productStatus.product(),productStatus.apiName(),null,productStatus.buildJsonParams());
                                        // The sale query uses a CommonOneConsoleRequest built from
                                        // the request object's product, API name and JSON
                                        // parameters.
                                        Mercury.getInstance().fetchData(request, Conditions.make(false, true, false), new GenericsCallback<CommonOneConsoleResult<QueryDomainOnSaleResult>>() {
                                            @Override
                                            public void onException(HandlerException e) {
                                                // On exception or failure the row is only redrawn,
                                                // keeping whatever ProductType the stored response
                                                // had.
                                                super.onException(e);
                                                Log.e(tag, "onException: " + e.getMessage());
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(Object o) {
                                                super.onFail(o);
                                                Log.e(tag, "onFail: " + o);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onSuccess(CommonOneConsoleResult<QueryDomainOnSaleResult> queryDomainOnSaleResultCommonOneConsoleResult) {
                                                super.onSuccess(queryDomainOnSaleResultCommonOneConsoleResult);
                                                QueryDomainOnSaleResult result= queryDomainOnSaleResultCommonOneConsoleResult.data;
                                                // With no data the row is redrawn as registered.
                                                if(result==null){
                                                    notifyDataSetChanged();
                                                    return;
                                                }
                                                // Reads the row at this position now, if it still
                                                // holds this domain. After
                                                // the replace above, that is the stored result, so
                                                // ProductType and fixedPrice land on the object the
                                                // next bind renders.
                                                Object current = position < mList.size() ? mList.get(position) : null;
                                                if (!(current instanceof CheckDomainResult) || !TextUtils.equals(((CheckDomainResult) current).domainName, item.domainName)) return;
                                                CheckDomainResult checkResult=(CheckDomainResult) current;
                                                // On the next bind, avail 0 shows Buy when
                                                // ProductType is 1 or 2 and Reged otherwise;
                                                // fixedPrice is the price the Buy branch prints.
                                                checkResult.ProductType=result.getProductType();
                                                checkResult.fixedPrice=result.getPrice();
                                                notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    case 2:
                                        //不开放
                                        notifyDataSetChanged();
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        //预订
                                        notifyDataSetChanged();
                                        break;
                                    case errorCode:
                                    default:
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                            // Runs after every onSuccess, including null and mismatched responses,
                            // but not from onException below.
                            if(getRequestedListener(CommonSearchAdapter.this)!=null){
                                getRequestedListener(CommonSearchAdapter.this).onRequested();
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            item.isChecked = -1;
                            notifyDataSetChanged();
                        }
                    });
                }


                // The check state is read from the ListView at position + 1, one past this
                // adapter's position.
                if (getListView().isItemChecked(position + 1)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                break;
        }


        //--------------------------------------------------------------------------------------------------------
        //                                              写入UI数据--end
        //--------------------------------------------------------------------------------------------------------
        return convertView;
    }

    /**
     * ProductType is passed as a decimal string; for example 2 becomes "2".
     */
    public final void openTradeDetail(CheckDomainResult item, View view) {
        DomainTradeDetailActivity.launch(mContext,item.domainName,String.valueOf(item.ProductType));
    }

    /**
     * Chooses between two web pages using a cached user flag. An explicit false opens the release
     * page; null or true opens the form page and stores false, so the first tap gets the form and
     * later taps get the release page.
     */
    public static void openBuyBack(CheckDomainResult item, View view) {
        Boolean isDomainInfo= (Boolean) CacheUtils.user.getObject("buyback_domain_info_page",Boolean.class);
        String url="";
        if(isDomainInfo!=null && !isDomainInfo){
            url="https://app.example/app/console-app/domain/demandinforelease?wh_weex=true&domain=" + item.domainName;
        }else{
            url="https://app.example/app/console-app/domain/demandinfoform?wh_weex=true&domain=" + item.domainName;
            CacheUtils.user.saveObject("buyback_domain_info_page",false);
        }
        // Opens the web-page route, passing the chosen address in the "url_" extra.
        ARouter.getInstance().build("/weex/activity")
                .withString("url_", url)
                .navigation();
        // Counted on every tap, whichever page was chosen.
        TrackUtils.count("Domain_Reg","BuyBack");
    }

    /**
     * Clears the failure so the next bind sends a new CheckDomain request. The holder is redrawn
     * as loading right away, and notifyDataSetChanged triggers that bind.
     */
    public final void resetAndRetry(CheckDomainResult item,SearchViewHolder viewHolder,View view){
                                        item.isChecked = 0;
                                        DomainSearchType searchType = DomainSearchType.Default;
                                        applyStatus(viewHolder, searchType,activity.getString(R.string.domain_check_unknown_exception), item);
                                        notifyDataSetChanged();
                                    }
    /**
     * Same behaviour as resetAndRetry; the bind wires it to the errorCode case.
     */
    public final void resetAndRetryOnTimeout(CheckDomainResult item,SearchViewHolder viewHolder,View view){
                                    item.isChecked = 0;
                                    DomainSearchType searchType = DomainSearchType.Default;
                                    applyStatus(viewHolder, searchType,activity.getString(R.string.domain_check_unknown_exception), item);
                                    notifyDataSetChanged();
                                }
    /**
     * Same behaviour as resetAndRetry; the bind wires it to the avail -1 case.
     */
    public final void resetAndRetryOnError(CheckDomainResult item,SearchViewHolder viewHolder,View view){
                                    item.isChecked = 0;
                                    DomainSearchType searchType = DomainSearchType.Default;
                                    applyStatus(viewHolder, searchType,activity.getString(R.string.domain_check_unknown_exception), item);
                                    notifyDataSetChanged();
                                }
    //----------------------------------------------------------------------------------------------------------------------
    // utility
    //----------------------------------------------------------------------------------------------------------------------
    public final void showStatusWithoutResult(SearchViewHolder holder,DomainSearchType st,String text){
        applyStatus(holder, st, text,null);
    }

    /**
     * Each branch writes visibility for nearly every child view, because holders are recycled
     * across rows in different states. Every branch also writes item.available when an item is
     * given.
     */
    public final void applyStatus(SearchViewHolder holder,DomainSearchType st,String text,CheckDomainResult item){
        // A null st throws NullPointerException, as with any switch on an enum. Branches differ
        // mainly in whether the checkbox is enabled, whether retry keeps its space (INVISIBLE) or
        // gives it up (GONE), and which buttons show.
        switch (st) {
            case UnReg:
                // 未注册
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(text);
                holder.checkBox.setEnabled(true);
                if (item != null) item.available = true;
                holder.retryButton.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;

            // Ignores text and shows a fixed registered label in a muted colour; only the buy-back
            // button is offered.
            case Reged:
                //已注册
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(activity.getString(R.string.domain_check_status_registered));
                holder.regStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtler));
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                // INVISIBLE keeps the retry button's space in the layout while hiding it, unlike
                // GONE.
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.VISIBLE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // Blacklisted names show "--" in place of a price but keep the reason text.
            case BlackList:
                //骨灰
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText("--");
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(text);
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // Both failure states hide the price and show the retry button, whose click handler is
            // set by getView.
            case TimeOut:
            case LoadFail:
                //网络超时 or 加载失败
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.regStatusView.setText(text);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // Ignores text and shows a fixed unavailable label with "--" for the price.
            case NoExist:
                // 不存在该域名
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText("--");
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(activity.getString(R.string.domain_check_status_un_available));
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // Shows the reason text with no price and no selectable checkbox.
            case UnOpen:
                //不开放
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(text);
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // These three share one case label. DelPreReg draws first and breaks; the other two
            // fall through to the shared drawing below.
            case PreReg:
            case DelPreRegExist:
            case DelPreReg:
                // DelPreReg marks the item available but leaves the checkbox disabled, so it can't
                // be selected here.
                if (st == DomainSearchType.DelPreReg) {
                    holder.runningStatus.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.regStatusView.setVisibility(View.VISIBLE);
                    // When the text equals this exact literal, a fixed hint is appended; any other
                    // text is shown unchanged.
                    if ("可删除预订".equals(text)) {
                        holder.regStatusView.setText(text + "，请前往PC端操作");
                    }else {
                        holder.regStatusView.setText(text);
                    }
                    holder.checkBox.setEnabled(false);
                    if (item != null) item.available = true;
                    holder.retryButton.setVisibility(View.GONE);
                    holder.tagView.setVisibility(View.GONE);
                    holder.adsLayout.setVisibility(View.GONE);
                    holder.whiteGoldText.setVisibility(View.GONE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.buyBackButton.setVisibility(View.GONE);
                    holder.whiteGoldText.setVisibility(View.GONE);
                    holder.saleStatusView.setVisibility(View.GONE);
                    break;
                }
                // 可预订/可边境预订
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                if ("可删除预订".equals(text)) {
                    holder.regStatusView.setText(text + "，请前往PC端操作");
                }else {
                    holder.regStatusView.setText(text);
                }
                holder.checkBox.setEnabled(true);
                if (item != null) item.available = true;
                holder.retryButton.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            // Ignores text: it shows the fixed registered and on-sale labels, the buy button, and
            // fixedPrice in place of the checked price.
            case Buy:
                //可购买  --return 0 -- 已注册
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText(activity.getString(R.string.domain_check_status_registered));
                holder.saleStatusView.setText(activity.getString(R.string.domain_check_status_on_sale));
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.VISIBLE);
                // ProductType 2 and 1 get different labels; any other value, or a null item, hides
                // the label.
                if(item != null && item.ProductType==2){
                    holder.whiteGoldText.setText("一口价域名");
                }else if(item != null && item.ProductType==1){
                    holder.whiteGoldText.setText("一口价优选");
                }else{
                    holder.whiteGoldText.setText("");
                    holder.whiteGoldText.setVisibility(View.GONE);
                }
                // fixedPrice is formatted through the rmb string resource; a null item leaves the
                // price empty.
                holder.priceView.setText(item != null ? mContext.getString(R.string.rmb,item.fixedPrice) : "");
                holder.saleStatusView.setVisibility(View.VISIBLE);
                break;

            // Shows the loading indicator and blanks the status and price texts. priceView's
            // visibility is not touched, so it keeps the visibility of the holder's previous
            // state.
            case Default:
                //正在检查
                holder.runningStatus.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = false;
                holder.priceView.setText("");
                holder.regStatusView.setText("");
                holder.regStatusView.setVisibility(View.INVISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
            default:
                //可能存在异常，点击可查看详情
                holder.runningStatus.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.regStatusView.setVisibility(View.VISIBLE);
                holder.regStatusView.setText("该域名可能存在异常，点击可查看详情");
                holder.checkBox.setEnabled(false);
                if (item != null) item.available = true;
                holder.retryButton.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
                holder.adsLayout.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.buyBackButton.setVisibility(View.GONE);
                holder.whiteGoldText.setVisibility(View.GONE);
                holder.saleStatusView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Takes effect at the next bind; this method does not redraw.
     */
    public void setDomainSuffix(String suffix){
        this.domainSuffix=suffix;
    }

    /**
     * Takes effect at the next bind of a recycled view; this method does not redraw.
     */
    public void setLight(int position){
        lightPosition=position;
    }

    /**
     * Looks up every child of a "dbs" row once, at inflation. applyStatus then sets the visibility
     * of most of these views on each bind.
     */
    public static class SearchViewHolder {
        public TextView domainNameView;
        public TextView regStatusView;
        public TextView priceView;
        public TextView saleStatusView;
        public TextView tagView;
        public DomainSearchLoading runningStatus;
        public CheckBox checkBox;
        public TextView retryButton;//重新检查
        public TextView whiteGoldText;
        public TextView buyButton;//购买按钮，已注册，有售卖--可购买
        public TextView buyBackButton;//回购按钮，已注册
        public RelativeLayout contentLayout;//内容布局
        public LinearLayout adsLayout;
        public TextView adsTextView;

        public SearchViewHolder(View v) {
            contentLayout = (RelativeLayout) v.findViewById(R.id.content);
            tagView = (TextView) v.findViewById(R.id.tag);
            adsLayout= (LinearLayout) v.findViewById(R.id.ads_linearLayout);
            adsTextView= (TextView) v.findViewById(R.id.ads_textView);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            domainNameView = (TextView) v.findViewById(R.id.domainName);
            regStatusView = (TextView) v.findViewById(R.id.regStatus);
            saleStatusView = (TextView) v.findViewById(R.id.saleStatus);
            whiteGoldText = (TextView) v.findViewById(R.id.white_gold_textView);
            priceView = (TextView) v.findViewById(R.id.domainPrice);
            runningStatus = (DomainSearchLoading) v.findViewById(R.id.runningStatus);
            retryButton = (TextView) v.findViewById(R.id.retry);
            buyButton = (TextView) v.findViewById(R.id.buy);
            buyBackButton = (TextView) v.findViewById(R.id.buyBack);
        }
    }

    /**
     * Child views of a DNS domain row, filled from DnsDomainType flags and counts.
     */
    public static class DnsDomainViewHolder {
        public TextView domainNameView;
        public TextView wanwangView;//是否为万网域名
        public TextView vipView;//是否会员域名
        public TextView dnsChangeView;//是否DNS被修改
        public TextView recordCountView;//解析记录数
        public TextView versionView;//权威版本

        public DnsDomainViewHolder(View v) {
            domainNameView = (TextView) v.findViewById(R.id.domainName);
            wanwangView = (TextView) v.findViewById(R.id.isWanwang);
            vipView = (TextView) v.findViewById(R.id.isVip);
            dnsChangeView = (TextView) v.findViewById(R.id.isDnsChange);
            recordCountView = (TextView) v.findViewById(R.id.recordCount);
            versionView = (TextView) v.findViewById(R.id.version);
        }
    }

    /**
     * Child views of a log row, shared by domain logs and record logs.
     */
    public static class LogViewHolder {
        public TextView domainNameView;
        public List_1 actionItem;
        public List_1 timeItem;
        public List_1 ipItem;

        /**
         * Titles are fixed for the life of the holder, so each bind only sets content.
         */
        public LogViewHolder(Context context, View v) {
            domainNameView = (TextView) v.findViewById(R.id.domainName);
            actionItem = (List_1) v.findViewById(R.id.action);
            timeItem = (List_1) v.findViewById(R.id.time);
            ipItem = (List_1) v.findViewById(R.id.ip);

            actionItem.setTitle(context.getString(R.string.domain_log_action));
            timeItem.setTitle(context.getString(R.string.domain_log_time));
            ipItem.setTitle(context.getString(R.string.domain_log_ip));
        }
    }

    /**
     * These three accessors all return the live backing list, so writes through them change what
     * the adapter shows after the next notifyDataSetChanged. The check callback uses
     * getAdapterListForUpdate to store responses.
     */
    public static List getAdapterList(CommonSearchAdapter adapter) {
        return adapter.mList;
    }
    public static List getAdapterListForUpdate(CommonSearchAdapter adapter) {
        return adapter.mList;
    }
    public static List getAdapterListForLookup(CommonSearchAdapter adapter) {
        return adapter.mList;
    }
    /**
     * Returns the listener given to the constructor, which may be null; callers check for that
     * before use.
     */
    public static OnRequestedListener getRequestedListener(CommonSearchAdapter adapter) {
        return adapter.listener;
    }
}
