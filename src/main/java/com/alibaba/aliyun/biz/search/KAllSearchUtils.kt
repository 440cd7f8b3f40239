/*
 * Holds process-wide search helpers: turning <em>-marked result text into colored spans, keeping a
 * list of recent searches, and caching product config entries. The history lives in the in-memory
 * searchHistory list. Each save writes that whole list to the user cache when an account is logged
 * in and to the app cache otherwise, so cached entries not first read in by loadSearchHistory are
 * overwritten. productInfoMap is filled asynchronously by loadProductInfo and stays empty until
 * that fetch succeeds.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ProductConfigResult
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView2
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.TypeReference

import org.xml.sax.XMLReader

object KAllSearchUtils {
    private val SEARCH_HISTORY_KEY = "all_search_history"
    private const val MAX_HISTORY_SIZE = 5//最大历史搜索条数
    /**
     * Newest search first; saveHistory keeps names unique and persistHistory trims the list to
     * MAX_HISTORY_SIZE.
     */
    val searchHistory = mutableListOf<CommonSearchHistoryView2.HistoryObject>()
    /**
     * Keyed by each config entry's exts.code.value; once it is non-empty, loadProductInfo does not
     * fetch again.
     */
    val productInfoMap = mutableMapOf<String, ProductConfigResult.DataBean.InfoListBean>()
    /**
     * 高亮显示
     */
    fun setHighLightText(
            context: Context?,
            tv: TextView?,
            text: String?
    ) {
        if (text.isNullOrEmpty() || context == null)
            return
        // A leading highlight gets a placeholder "B" in front, so the highlight does not start at
        // offset 0. For example, "<em>ecs</em> vm" becomes "B<highlight>ecs</highlight> vm", and
        // the span covers 1 to 4.
        val isBold: Boolean = text.startsWith("<em>")
        val temp = text.replace("<em>", "<highlight>")
        val htmlText = (if (isBold) "B" else "") + temp.replace("</em>", "</highlight>")
        tv?.text = Html.fromHtml(
                htmlText,
                null, HighLightTagHandler(context)
        ).run {
            //要去掉前面是<em>的情况下后面添加的B字符
            if (isBold)
                // Cuts off the placeholder; the span moves back with the text, so in the example
                // it covers "ecs" at 0 to 3.
                subSequence(1, this.length)
            else
                this
        }
    }

    /**
     * Same tag conversion as setHighLightText but without the placeholder step, and the spanned
     * text is returned instead of being set on a view.
     */
    fun getHighLightText(context: Context, text: String): Spanned =
            Html.fromHtml(
                    text.replace("<em>", "<highlight>").replace("</em>", "</highlight>"),
                    null, HighLightTagHandler(context)
            )

    /**
     * Html.fromHtml calls handleTag for each custom highlight tag; the opening call records where
     * the highlight begins and the closing call colors everything written since then.
     */
    class HighLightTagHandler(val context: Context) : Html.TagHandler {
        // Only one start offset is kept, so each closing tag pairs with the most recent opening
        // tag.
        private var highlightStart: Int = 0
        private var highlightEnd: Int = 0

        override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
            if ("highlight".equals(tag, ignoreCase = true)) {
                if (opening) {
                    highlightStart = output?.length ?: 0
                } else {
                    highlightEnd = output?.length ?: 0
                    // With exclusive flags on both ends, text inserted later at either edge is not
                    // colored.
                    output?.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.link
                            )
                        ),
                        highlightStart,
                        highlightEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }


    fun cleanSearchHistory() {
        val service = ARouter.getInstance().navigation(AccountService::class.java)
        searchHistory.clear()
        // Only the store for the current login state is emptied; the other store keeps its
        // entries.
        if (service.isLogin) {
            CacheUtils.user.saveObject(SEARCH_HISTORY_KEY, searchHistory)
        } else {
            CacheUtils.app.saveObject(SEARCH_HISTORY_KEY, searchHistory)
        }
    }

    fun getIconUrl(productCode: String?): String {
        // A null or empty code falls back to a shared default icon; otherwise the code is used as
        // the image file name.
        return if (productCode.isNullOrEmpty())
            "https://cdn.example/productidentity/publiccloud.png"
        else "https://cdn.example/productidentity/${productCode}.png"
    }

    fun loadProductInfo() {
        if (productInfoMap.isNotEmpty())
            return
        val api = CommonJsonAPI("https://config.example/delivery/12398226.json")
        Mercury.getInstance().fetchData(
            api, Conditions.make(true, true, false),
            object : GenericsCallback<ProductConfigResult>() {
                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                }

                override fun onSuccess(response: ProductConfigResult?) {
                    super.onSuccess(response)
                    // Any missing part of the response leaves the map unchanged, so a later call
                    // fetches again.
                    if (response != null && response.data != null && response.isSuccess && response.data.infoList != null) {
                        val list = response.data.infoList
                        for (bean in list) {
                            if (bean.exts != null && bean.exts.productCode != null) {
                                try {
                                    // An exception while reading the key skips only this entry; a
                                    // later entry with the same key replaces an earlier one.
                                    productInfoMap[bean.exts.code.value] = bean
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            })
    }

    fun loadSearchHistory(): List<CommonSearchHistoryView2.HistoryObject> {
        // Replaces the in-memory list with what the store for the current login state holds; with
        // nothing cached, the list stays empty.
        searchHistory.clear()
        val cache = if (ARouter.getInstance().navigation(AccountService::class.java)
                .isLogin
        )
            CacheUtils.user.getObject(
                SEARCH_HISTORY_KEY,
                object : TypeReference<List<CommonSearchHistoryView2.HistoryObject>>() {}.type
            ) as List<CommonSearchHistoryView2.HistoryObject>?
        else
            CacheUtils.app.getObject(
                SEARCH_HISTORY_KEY,
                object : TypeReference<List<CommonSearchHistoryView2.HistoryObject>>() {}.type
            ) as List<CommonSearchHistoryView2.HistoryObject>?
        cache?.run {
            searchHistory.addAll(this)
        }
        // Returns a copy, so callers cannot change searchHistory through the result.
        return searchHistory.toList()
    }

    fun saveHistory(searchKey: String) {
        val iterator = searchHistory.iterator()
        // removeIf needs API 24; older devices remove matches through the iterator created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchHistory.removeIf { it.name == searchKey }
        } else {
            while (iterator.hasNext()) {
                if (iterator.next().name == searchKey) {
                    iterator.remove()
                }
            }
        }
        val h = CommonSearchHistoryView2.HistoryObject().apply {
            name = searchKey
        }
        // For example, with [a,b,c,d,e], saving "c" gives [c,a,b,d,e], and saving "f" gives
        // [f,c,a,b,d,e] before trimming.
        searchHistory.add(0, h)
        persistHistory()
    }

    private fun persistHistory() {
        // Drops everything past the fifth entry, so [f,c,a,b,d,e] becomes [f,c,a,b,d].
        if (searchHistory.isNotEmpty() && searchHistory.size > MAX_HISTORY_SIZE) {
            searchHistory.subList(MAX_HISTORY_SIZE, searchHistory.size).clear()
        }
        if (ARouter.getInstance().navigation(AccountService::class.java).isLogin)
            CacheUtils.user.saveObject(SEARCH_HISTORY_KEY, searchHistory)
        else
            CacheUtils.app.saveObject(SEARCH_HISTORY_KEY, searchHistory)
    }
}
