/*
 * Drives a domain-name search list: it checks the keyword, fetches candidate names, pages them
 * into the adapter, and checks each row's registration status lazily as the row is bound. showView
 * is the hub. A row's isChecked moves from 0 (not requested) to 1 (request in flight), then to 2
 * (result stored) or -1 (failed, retry shown). On a stored result, avail picks one of the
 * DomainSearchType states that bindStatusToHolder draws. Registered names start a second on-sale
 * query that fills ProductType and fixedPrice before the row is redrawn. The full candidate list
 * lives in results and the adapter gets slices of it, while the list view's checked positions, one
 * ahead of adapter positions, drive select-all and the order-price panel.
 */
package com.alibaba.aliyun.biz.products.base.search

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomain
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ListDomainName
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainOnSale
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainOnSaleResult
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI
import com.alibaba.aliyun.widget.DomainSearchLoading
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import java.util.ConcurrentModificationException
import java.util.Locale

/**
 * Takes the search activity, a domain name and the keyword and hands them to KSearchModel; keyWord
 * is what refreshRequest checks and what fillResults compares each candidate against.
 */
class KDomainBuySearch(context: CommonSearchActivity, domainName: String, keyWord: String) :
    KSearchModel(context, domainName, keyWord) {
    /**
     * Full candidate list from the last successful list request, with an exact keyword match moved
     * to the front. The adapter receives subList views of it, so clearing it here invalidates any
     * view handed out earlier.
     */
    val results = mutableListOf<Any>()
    /**
     * Value written into avail when a check response can't be stored (its name doesn't match, or
     * storing threw); such rows are drawn as LoadFail with retry.
     */
    val timeoutCode = 153
    /**
     * Set through setDomainSuffix; when non-empty, showView bolds it inside each domain name, and
     * an empty value means names are shown plain.
     */
    private var domainSuffix = ""

    /**
     * Display states that bindStatusToHolder draws; showView maps each avail code, or a failed
     * request, to one of them.
     */
    private enum class DomainSearchType {
        BlackList,//黑名单状态
        /**
         * Registered and not on sale: price hidden, buy-back shown.
         */
        Reged,
        /**
         * Registrable: checkbox enabled and the domain marked available.
         */
        UnReg,
        TimeOut,//请求超时
        NoExist,//非法域名
        UnOpen,//不开放状态
        PreReg,//预注册状态
        DelPreReg,//删除前注册（可以注册）
        DelPreRegExist,//删除前注册（不可以注册）
        LoadFail,//加载失败
        /**
         * Spinner state, used before a check finishes, after retry and for unknown avail codes.
         */
        Default,
        /**
         * Registered but on sale (ProductType 1 or 2): Buy button and fixed price shown.
         */
        Buy
    }

    /**
     * Logs a tracking count each time the hint is requested, then returns the domain search hint.
     */
    override fun getHintText(context: Context): String {
        TrackUtils.count("Domain_Reg", "CheckActivity")
        return context.getString(R.string.common_search_input_search_domain)
    }

    /**
     * Stores the holder in the view tag, so showView receives a DomainStoreSearchViewHolder for
     * rows built here.
     */
    override fun buildView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.item_list_domain_shop, null).also {
            it.tag = DomainStoreSearchViewHolder(it)
        }
    }

    /**
     * Runs on every bind of a row, so it both draws the row and, for rows still at isChecked 0,
     * starts the status request. Only a CheckDomainResult in a DomainStoreSearchViewHolder is
     * handled; any other pair is left untouched.
     */
    override fun showView(
        list: MutableList<Any>,
        position: Int,
        holder: KSearchModel.ViewHolder,
        adapter: KCommonSearchAdapter,
        listView: ListView
    ) {
        val item = list[position]
        if (item is CheckDomainResult && holder is DomainStoreSearchViewHolder) {
            //设置域名
            if (domainSuffix.isEmpty()) {
                holder.domainName.text = item.domainName
            } else {
                // With suffix ".com" and name "abc.com", index is 3, so characters 3 to 7 are
                // bold. An index of 0 or -1 (suffix at the start or absent) shows the name plain.
                val index = item.domainName.indexOf(domainSuffix)
                if (index > 0) {
                    val spannable = SpannableString(item.domainName)
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        index, item.domainName.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    holder.domainName.text = spannable
                } else {
                    holder.domainName.text = item.domainName
                }
            }

            //初始状态
            bindStatusToHolder(holder, DomainSearchType.Default, "", item)
            //购买事件
            val clickListener = { t: View? ->
                val activity = this@KDomainBuySearch.activity
                val domainItem = item as CheckDomainResult
            DomainTradeDetailActivity.launch(activity,domainItem.domainName,domainItem.ProductType.toString())
            }
            // Buy opens the trade detail with the name and ProductType as a string; the lambda
            // captures this item, so each bind gives a recycled holder a listener for its current
            // row.
            holder.buy.setOnClickListener(clickListener)
            // Buy-back opens one of two weex pages, chosen by a flag cached per user.
            holder.buyBack.setOnClickListener {
                var buybackDomainInfoPage =
                    CacheUtils.user.getObject("buyback_domain_info_page", Boolean::class.java)
                        as Boolean?
                val url: String?
                url = if (buybackDomainInfoPage == null || buybackDomainInfoPage) {
                    // The first tap (flag missing or true) stores false, so every later tap takes
                    // the else branch.
                    CacheUtils.user.saveObject("buyback_domain_info_page", false)
                    "https://app.aliyun.com/app/aliyunapp-console/domain/demandinfoform?wh_weex=true&domain=${item.domainName}"
                } else {
                    "https://app.aliyun.com/app/aliyunapp-console/domain/demandinforelease?wh_weex=true&domain=${item.domainName}"
                }
                // Routes to the weex container activity, passing the chosen page in the url_
                // extra.
                ARouter.getInstance()
                    .build("/weex/activity")
                    .withString("url_", url)
                    .navigation(activity)
                TrackUtils.count("Domain_Reg", "BuyBack");
            }
            // Set before the status switch: Buy replaces it with fixedPrice, Default clears it and
            // Reged hides it.
            holder.domainPrice.text = activity.getString(R.string.rmb, item.price.toString())
            // No branch handles 1, so a row whose request is in flight stays in the Default
            // spinner until a callback redraws it.
            when (item.isChecked) {
                -1 -> bindStatusToHolder(
                    holder,
                    DomainSearchType.LoadFail,
                    activity.getString(R.string.domain_check_timeout),
                    item
                ).also {
                    // Retry puts the row back to 0 and redraws; the next bind of this row sends a
                    // new CheckDomain request.
                    holder.retry.setOnClickListener {
                        item.isChecked = 0
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.Default,
                            activity.getString(R.string.domain_check_unknown_exception),
                            item
                        )
                        adapter.notifyDataSetChanged()
                    }
                }
                0 -> {
                    // Marking the row in flight before sending stops the repeated binds from
                    // scrolling or notifyDataSetChanged from sending duplicate checks.
                    item.isChecked = 1
                    Mercury.getInstance().fetchData(
                        CheckDomain(item.domainName),
                        Conditions.make(false, false, false),
                        object : GenericsCallback<CommonMobileResult<CheckDomainResult>>() {
                            // An exception marks the row failed, so the next bind shows LoadFail
                            // with retry; onRequested is not called on this path.
                            override fun onException(exception: HandlerException?) {
                                super.onException(exception)
                                item.isChecked = -1
                                adapter.notifyDataSetChanged()
                            }

                            override fun onFail(why: Any?) {
                                super.onFail(why)
                                // A rejected request marks the row failed, so it shows LoadFail
                                // with a retry button.
                                item.isChecked = -1
                                adapter.notifyDataSetChanged()
                            }

                            // adapter.onRequestedListener is told after every success, including a
                            // null result, but never from onFail or onException.
                            override fun onSuccess(data: CommonMobileResult<CheckDomainResult>?) {
                                super.onSuccess(data)
                                val result = data?.result
                                if (result != null) {
                                    try {
                                        // Names are compared case-insensitively, so a response
                                        // naming another domain is not stored at this position.
                                        if (result.domainName.equals(
                                                item.domainName,
                                                true
                                            )
                                        ) {
                                            // isChecked 2 on the new object makes the next bind
                                            // draw it by avail; storing it replaces the
                                            // placeholder item in the list.
                                            result.isChecked = 2
                                            list[position] = result
                                        } else {
                                            // This avail value only steers the when below to a
                                            // plain redraw; the row itself fails through
                                            // item.isChecked = -1.
                                            result.avail = timeoutCode
                                            item.isChecked = -1
                                        }
                                    } catch (e: Exception) {
                                        result.avail = timeoutCode
                                        item.isChecked = -1
                                    }
                                    // avail 0 waits on the on-sale query, whose callbacks all
                                    // redraw the list; every other value redraws now.
                                    when (result.avail) {
                                        1 -> adapter.notifyDataSetChanged()
                                        timeoutCode -> adapter.notifyDataSetChanged()
                                        //已注册，查询是否在售
                                        0 -> queryDomainOnSaleFun(list, position, adapter, item.domainName)
                                        else -> adapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // A response without a result counts as a failed request,
                                    // drawn as LoadFail with retry.
                                    item.isChecked = -1
                                    adapter.notifyDataSetChanged()
                                }
                                adapter.onRequestedListener.onRequested()
                            }
                        }
                    )
                }
                // avail of a stored result picks the display state; values not listed fall to
                // Default with the unknown-exception text.
                2 -> when (item.avail) {
                    1 -> {
                        //可以注册
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.UnReg,
                            item.reason,
                            item
                        )
                        // The price is set again after bindStatusToHolder, and platinumTerms
                        // decides whether the premium-price label shows, since UnReg itself hides
                        // that label.
                        holder.domainPrice.text =
                            activity.getString(R.string.rmb, item.price.toString())
                        if (item.platinumTerms) {
                            holder.whiteGold.visibility = View.VISIBLE
                            holder.whiteGold.text =
                                activity.getString(R.string.domain_overflow_price_domain)
                        } else {
                            holder.whiteGold.visibility = View.GONE
                        }
                    }
                    // Rows carrying the timeoutCode value get the same LoadFail view and retry as
                    // a failed request.
                    timeoutCode -> {
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.LoadFail,
                            activity.getString(R.string.domain_check_timeout),
                            item
                        ).also {
                            holder.retry.setOnClickListener {
                                item.isChecked = 0
                                bindStatusToHolder(
                                    holder,
                                    DomainSearchType.Default,
                                    activity.getString(R.string.domain_check_unknown_exception),
                                    item
                                )
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    -3 -> {
                        //黑名单
                        bindStatusToHolder(
                            holder, DomainSearchType.BlackList, item.reason,
                            item
                        )
                    }
                    -1 -> {
                        //请求超时
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.TimeOut,
                            item.reason,
                            item
                        ).also {
                            // Same retry as LoadFail: back to 0 and a fresh request on the next
                            // bind.
                            holder.retry.setOnClickListener {
                                item.isChecked = 0
                                bindStatusToHolder(
                                    holder,
                                    DomainSearchType.Default,
                                    activity.getString(R.string.domain_check_unknown_exception),
                                    item
                                )
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    -2,
                    0 -> {
                        //域名已被注册
                        if (item.ProductType == 1 || item.ProductType == 2) {
                            // ProductType 1 or 2, written by queryDomainOnSaleFun, marks the
                            // registered name as on sale; any other value draws Reged with
                            // buy-back.
                            bindStatusToHolder(
                                holder,
                                DomainSearchType.Buy,
                                item.reason,
                                item
                            )
                        } else {
                            bindStatusToHolder(
                                holder,
                                DomainSearchType.Reged,
                                item.reason,
                                item
                            )
                        }
                    }

                    2 -> {
                        //不开放注册
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.UnOpen,
                            item.reason,
                            item
                        )
                    }
                    // PreReg, DelPreReg and DelPreRegExist are drawn alike by bindStatusToHolder:
                    // price and reason shown, checkbox enabled, domain available.
                    3 -> {
                        //预注册
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.PreReg,
                            item.reason,
                            item
                        )
                    }
                    4 -> {
                        //删除前注册（可以注册）
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.DelPreReg,
                            item.reason,
                            item
                        )
                    }
                    5 -> {
                        //删除前注册（不可以注册）
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.DelPreRegExist,
                            item.reason,
                            item
                        )
                    }
                    // Status 10 ignores item.reason; bindStatusToHolder shows a fixed unavailable
                    // text and "--" as the price.
                    10 -> {
                        //非法域名
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.NoExist,
                            item.reason,
                            item
                        )
                    }
                    else -> {
                        //未知异常
                        bindStatusToHolder(
                            holder,
                            DomainSearchType.Default,
                            activity.getString(R.string.domain_check_unknown_exception),
                            item
                        )
                    }
                }
            }
            // List-view checked positions run one ahead of adapter positions, so row p reads
            // checked state p + 1.
            holder.checkBox.isChecked = listView.isItemChecked(position + 1)
        }
    }

    /**
     * Multi-choice makes the list view keep checked positions, which resetSelectAll and
     * listItemClick read.
     */
    override fun isMultiChoice(): Boolean {
        return true
    }

    /**
     * Tells the activity whether any registrable row exists and whether all of them are checked.
     */
    override fun resetSelectAll(adapter: KCommonSearchAdapter) {
        //重置全选状态
        var unregCount = 0
        var selectAll = true
        // Every adapter item must be a CheckDomainResult, or the cast throws. Only avail == 1 rows
        // are counted, and the loop stops at the first such row that is not checked in the list view.
        for (i in 0 until adapter.count) {
            val data = adapter.getItem(i) as CheckDomainResult
            if (data.avail == 1) {
                unregCount++
                if (!activity.contentListView.isItemChecked(i + 1)) {
                    selectAll = false
                    break
                }
            }
        }
        // Registrable rows at 0 and 2 with row 2 unchecked: the loop breaks at i = 2 with
        // unregCount 2, so setSelectedAll(true, false). With no avail 1 rows it is
        // setSelectedAll(false, true).
        activity.setSelectedAll(unregCount != 0, selectAll)
    }

    override fun setDomainSuffix(suffix: String) {
        this.domainSuffix = suffix
    }

    /**
     * Sends the list request only for valid input; invalid input has already shown a toast and
     * neither dataSuccess nor dataException is called.
     */
    override fun refreshRequest(adapter: KCommonSearchAdapter) {
        if (isValidDomainInput(keyWord)) {
            val listRequest = ListDomainName(keyWord)
            Mercury.getInstance().fetchData(
                OneConsoleContainerRequest(
                    listRequest.appName(),
                    listRequest.action(),
                    listRequest.buildJsonParams()
                ),
                object : GenericsCallback<CommonMobileResult<List<String>?>>() {
                    // fillResults replaces results and the first page; dataSuccess is told more
                    // pages exist unless hasNoMoreResults finds a short page.
                    override fun onSuccess(data: CommonMobileResult<List<String>?>?) {
                        super.onSuccess(data)
                        fillResults(data, adapter, false)
                        activity.dataSuccess(!hasNoMoreResults(data))
                    }

                    // Both failure paths report dataException and leave results and the adapter
                    // unchanged.
                    override fun onFail(why: Any?) {
                        super.onFail(why)
                        activity.dataException()
                    }

                    override fun onException(exception: HandlerException?) {
                        super.onException(exception)
                        activity.dataException()
                    }
                })
        }
    }

    /**
     * Serves the next page from results without a request; the slice always starts at index 15.
     */
    override fun refreshMoreRequest(adapter: KCommonSearchAdapter) {
        activity.currentPage()
        // Fifteen or fewer results means no second page, so dataSuccess(false) and the adapter is
        // not touched.
        if (results.size > 15) {
            activity.dataSuccess(true)
            //切换显示单页的个数
            if (activity.pageSize() != 10) activity.setPageSize(10)
            // With pageSize forced to 10, end is 25: 40 results give subList(15, 25), 20 results
            // are capped to subList(15, 20).
            var end = activity.pageSize() + 15
            end = if (results.size > end) end else results.size
            adapter.setMoreList(
                results.subList(
                    15,
                    end
                )
            )
        } else {
            activity.dataSuccess(false)
        }
    }

    /**
     * 是否是有效的输入
     */
    private fun isValidDomainInput(keyword: String?): Boolean {
        // Checks run in order; the first one that fails shows its toast and returns false.
        val key = keyword
        if (key == null || key.isEmpty()) {
            KAliyunUI.showToast(activity.getString(R.string.common_search_error_empty))
            return false
        }
        // Rejects input that starts with the punycode prefix xn--.
        if (key.startsWith("xn--")) {
            KAliyunUI.showToast(activity.getString(R.string.common_search_error_xn))
            return false
        }
        if (key.startsWith("-") || key.endsWith("-")) {
            KAliyunUI.showToast(activity.getString(R.string.common_search_error_invalid))
            return false
        }
        if (key.equals("www.", true)
            || key.equals("http://www.", true)
            || key.equals("http://", true)
        ) {
            KAliyunUI.showToast(activity.getString(R.string.common_search_error_scheme))
            return false
        }
        return true
    }

    /**
     * 根据域名的真实状态填充数据
     */
    private fun bindStatusToHolder(
        holder: DomainStoreSearchViewHolder,
        type: DomainSearchType,
        reason: String,
        domain: CheckDomainResult
    ) {
        // Each state sets the row's view visibilities itself, since a recycled holder keeps what
        // its last binding left. Every branch also sets domain.available, which listItemClick
        // reads when it sums the order price.
        when (type) {
            //预注册状态
            DomainSearchType.PreReg -> {
                // Like UnReg: price and reason shown, checkbox enabled, domain available, retry
                // and buy buttons gone.
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = true
                domain.available = true
                holder.retry.visibility = View.GONE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
            }

            //删除前注册（可以注册）
            DomainSearchType.DelPreReg -> {
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = true
                domain.available = true
                holder.retry.visibility = View.GONE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //删除前注册（不可以注册）
            DomainSearchType.DelPreRegExist -> {
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = true
                domain.available = true
                holder.retry.visibility = View.GONE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //加载失败或者请求超时
            DomainSearchType.LoadFail,
            DomainSearchType.TimeOut -> {
                // Price hidden, checkbox disabled and retry visible; showView attaches the retry
                // listener after this call returns.
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.GONE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.retry.visibility = View.VISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //不开放注册的域名
            DomainSearchType.UnOpen -> {
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.GONE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = false
                domain.available = false
                // INVISIBLE keeps the retry slot's layout space, unlike the GONE used in the
                // selectable states.
                holder.retry.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //非法域名
            DomainSearchType.NoExist -> {
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                // Price shows "--" and the status text is fixed, so the reason passed in is
                // ignored.
                holder.domainPrice.text = "--"
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text =
                    activity.getString(R.string.domain_check_status_un_available)
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.retry.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //黑名单
            DomainSearchType.BlackList -> {
                // Drawn like NoExist, but the server's reason is shown as the status text.
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.domainPrice.text = "--"
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.retry.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //可注册
            DomainSearchType.UnReg -> {
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text = reason
                holder.checkBox.isEnabled = true
                domain.available = true
                holder.retry.visibility = View.GONE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }

            //可购买
            DomainSearchType.Buy -> {
                // Registered but on sale: checkbox disabled, Buy visible, and the price switches
                // to fixedPrice from the on-sale query.
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.VISIBLE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text =
                    activity.getString(R.string.domain_check_status_registered)
                holder.saleStatus.text = activity.getText(R.string.domain_check_status_on_sale)
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.retry.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.buy.visibility = View.VISIBLE
                holder.buyBack.visibility = View.GONE
                holder.whiteGold.visibility = View.VISIBLE
                // ProductType 2 and 1 pick different seller labels; any other value hides the
                // label, though showView only routes 1 or 2 here.
                if (domain.ProductType == 2) {
                    holder.whiteGold.text =
                        activity.getString(R.string.domain_seller_type_fix_price)
                } else if (domain.ProductType == 1) {
                    holder.whiteGold.text =
                        activity.getString(R.string.domain_seller_type_fix_price_selected)
                } else {
                    holder.whiteGold.text = ""
                    holder.whiteGold.visibility = View.GONE
                }

                //domain.fixedPrice：域名在售价格
                holder.domainPrice.text = activity.getString(R.string.rmb, domain.fixedPrice)
                holder.saleStatus.visibility = View.VISIBLE
            }

            //已注册
            DomainSearchType.Reged -> {
                // Price hidden and buy-back shown; the regStatus colour set here is the only
                // colour change among the states.
                holder.runningStatus.visibility = View.GONE
                holder.domainPrice.visibility = View.GONE
                holder.regStatus.visibility = View.VISIBLE
                holder.regStatus.text =
                    activity.getString(R.string.domain_check_status_registered)
                holder.regStatus.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.text_subtler
                    )
                )
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.retry.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.VISIBLE
                holder.saleStatus.visibility = View.GONE
            }

            //默认状态和未知异常
            DomainSearchType.Default -> {
                // Spinner visible and texts cleared; regStatus is INVISIBLE, so its space in the
                // row is kept.
                holder.runningStatus.visibility = View.VISIBLE
                holder.checkBox.isEnabled = false
                domain.available = false
                holder.domainPrice.text = ""
                holder.regStatus.text = ""
                holder.regStatus.visibility = View.INVISIBLE
                holder.tag.visibility = View.GONE
                holder.adsContent.visibility = View.GONE
                holder.whiteGold.visibility = View.GONE
                holder.retry.visibility = View.GONE
                holder.buy.visibility = View.GONE
                holder.buyBack.visibility = View.GONE
                holder.saleStatus.visibility = View.GONE
            }
        }
    }

    //查询域名是否有对应的在售信息
    private fun queryDomainOnSaleFun(
        list: MutableList<Any>,
        position: Int,
        adapter: KCommonSearchAdapter,
        domain: String
    ) {
        // Builds the one-console request from QueryDomainOnSale's product, apiName and params.
        // Every callback redraws, so a row waiting on this query is repainted whatever the
        // outcome.
        val saleRequest = QueryDomainOnSale(domain)
        Mercury.getInstance().fetchData(
            CommonOneConsoleRequest(
                saleRequest.product(),
                saleRequest.apiName(),
                null,
                saleRequest.buildJsonParams()
            ),
            Conditions.make(false, true, false),
            object : GenericsCallback<CommonOneConsoleResult<QueryDomainOnSaleResult>>() {
                // On failure ProductType is left as it was, so the row draws as Reged unless it
                // already held 1 or 2.
                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    adapter.notifyDataSetChanged()
                }

                override fun onSuccess(response: CommonOneConsoleResult<QueryDomainOnSaleResult>?) {
                    super.onSuccess(response)
                    // Without sale data the row is only redrawn and stays in its registered state.
                    val saleInfo = response?.data
                    if (saleInfo != null) {
                        try {
                            // When list is a subList view of results that fillResults has since
                            // cleared, this read throws ConcurrentModificationException, which the
                            // catch absorbs.
                            val domainItem = list[position] as CheckDomainResult
                            domainItem.ProductType = saleInfo.productType
                            domainItem.fixedPrice = saleInfo.price
                        } catch (e: ConcurrentModificationException) {
                            // A new search has replaced the list, so this result has no row.
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Registrable rows update the order panel; other rows are unchecked in the list view or open
     * the whois page.
     */
    override fun listItemClick(item: Any, position: Int, adapter: KCommonSearchAdapter) {
        if (item is CheckDomainResult) {
            //可注册
            if (item.avail == 1) {
                // The panel is recomputed from all checked positions, not just the tapped row.
                if (activity.contentListView.checkedItemCount > 0) {

                    val checkedSparseArray: SparseBooleanArray = activity.contentListView.checkedItemPositions

                    val count = checkedSparseArray.size()

                    var orderPrice = .0
                    var checkCount = 0
                    for (i in 0 until count) {
                        if (checkedSparseArray.valueAt(i)) {
                            //check的position，不是data的position。
                            val checkedItem = adapter.getItem(checkedSparseArray.keyAt(i) -1)
                            if (checkedItem is CheckDomainResult) {
                                if (checkedItem.available) {
                                    orderPrice += checkedItem.price
                                    checkCount++
                                }
                            }
                        }
                    }
                    // The panel gets the formatted count, an enabled flag of true and the total as
                    // a Double string, e.g. "85.0".
                    activity.updatePanelStatus(
                        String.format(
                            Locale.getDefault(), activity.getString(R.string.common_search_domain_buy_imm_suffix),
                            checkCount
                        ), true,
                        orderPrice.toString()
                    )
                } else {
                    // With nothing checked the panel shows count 0, disabled, with an empty price.
                    activity.updatePanelStatus(
                        String.format(
                            Locale.getDefault(), activity.getString(R.string.common_search_domain_buy_imm_suffix), 0
                        ), false, ""
                    )
                }
            } else {
                // Only a stored registered result is handled here: on-sale names are just
                // unchecked, others open the whois detail.
                if (item.isChecked == 2 && (item.avail == 0 || item.avail == -2)) {
                    if (item.ProductType == 1 || item.ProductType == 2) {
                        activity.contentListView.setItemChecked(position, false)
                    } else {
                        //跳到whois界面
                        DomainWhoisDetailActivity.launch(activity, item.domainName)
                    }
                } else {
                    //不在注册域名和预注册域名点击后,如果之前是选择状态需取消
                    activity.contentListView.setItemChecked(position, false)
                }
            }
            // Redraws every row so checkboxes and states match the list view after the change.
            adapter.notifyDataSetChanged()
        }
    }

    private fun fillResults(
        result: CommonMobileResult<List<String>?>?,
        adapter: KCommonSearchAdapter,
        isMore: Boolean
    ) {
        // Only a non-null list replaces results; a null response leaves results and the adapter as
        // they were.
        if (result != null && result.result != null) {
            results.clear()
            val collections = result.result
            var hasContainKeyword = false
            collections?.forEach {
                // Keyword "abc.com" with candidates ["abc.net", "abc.com"] gives results
                // ["abc.com", "abc.net"]; the match is compared case-insensitively.
                if (it.equals(keyWord, true)) {
                    hasContainKeyword = true
                    results.add(0, CheckDomainResult().also { item -> item.domainName = it })
                } else {
                    results.add(CheckDomainResult().also { item -> item.domainName = it })
                }
            }
            // The first page is a subList view of results capped by pageSize: 40 results with
            // pageSize 15 give indices 0 to 14.
            adapter.setList(results.subList(0, minOf(activity.pageSize(), results.size)))
            // Recomputed for the new page, whose rows have not been checked yet.
            resetSelectAll(adapter)
            //如果结果中没有包含原输入，则取消高亮
            if (!hasContainKeyword) {
                adapter.setLight(-1)
            }
        }
    }

    /**
     * 是否没有更多数据的标志,有更多数据返回false
     */
    private fun hasNoMoreResults(result: CommonMobileResult<List<String>?>?): Boolean {
        // With pageSize 15, a response of 15 names returns false (more may follow); 7 names, or a
        // null response, returns true.
        return !(result != null && result.result?.size == activity.pageSize())
    }

    /**
     * Looks up each row view once; every lookup uses !!, so a layout missing any of these ids
     * throws a NullPointerException when the holder is built.
     */
    private class DomainStoreSearchViewHolder(view: View) : KSearchModel.ViewHolder() {
        val content: RelativeLayout = view.findViewById(R.id.content)!!
        val tag: TextView = view.findViewById(R.id.tag)!!
        val adsContent: LinearLayout = view.findViewById(R.id.ads_textView)!!
        val checkBox: CheckBox = view.findViewById(R.id.checkbox)!!
        val domainName: TextView = view.findViewById(R.id.domainName)!!
        val regStatus: TextView = view.findViewById(R.id.regStatus)!!
        val saleStatus: TextView = view.findViewById(R.id.saleStatus)!!
        val whiteGold: TextView = view.findViewById(R.id.white_gold_textView)!!
        val domainPrice: TextView = view.findViewById(R.id.domainPrice)!!
        val runningStatus: DomainSearchLoading = view.findViewById(R.id.runningStatus)!!
        val retry: TextView = view.findViewById(R.id.retry)!!
        val buy: TextView = view.findViewById(R.id.buy)!!
        val buyBack: TextView = view.findViewById(R.id.buyBack)!!
    }
}
