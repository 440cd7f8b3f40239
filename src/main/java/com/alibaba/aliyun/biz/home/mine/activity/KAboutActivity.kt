/*
 * Shows the about screen: a header whose back button closes the activity, the app version, a text
 * view that opens a fixed web address, and a list of entries that each open a web page through the
 * router. onCreate renders the header and the static views first, then asks the remote config
 * namespace for the entry list. A non-empty entries array is appended to config, cached and
 * rendered. An empty value, a missing or empty array, a parse exception or a failure renders the
 * cached list instead, or four built-in entries when the cache holds nothing.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.listitem.ItemView
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.utils.viper.ViperConfigUtils
import com.alibaba.aliyun.utils.viper.ViperConsts as ViperUrls
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.AppTools as AppUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.fastjson.JSONArray

@Route(path = "/mine/about", name = "关于我们页面")
class KAboutActivity : AliyunBaseActivity() {
    /**
     * Holds the entries to render. It starts as an empty list so the success path in loadConfig
     * can append to it, and loadLocalConfig and buildDefaultConfig replace it wholesale.
     */
    private var config: ArrayList<ConfigItem>? = ArrayList<ConfigItem>()
    private var lawConfig: String? = null

    companion object {
        private const val COLLECTION_URL =
            "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?aliAppName=Aliyun#/pinfolist/home"
        private const val COLLECTION_URL_PRE =
            "https://market.wapa.taobao.com/app/msd/m-privacy-center/index.html?aliAppName=Aliyun#/pinfolist/home"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        renderHeader()
        initView()
        // Fills the entry list last; each outcome of this call reaches buildView, either directly
        // or through loadLocalConfig.
        loadConfig()
    }

    /**
     * 初始化顶部栏
     */
    private fun renderHeader() {
        val header = findViewById<KAliyunHeader2>(R.id.common_header)
        header.setTitle(this.getString(R.string.text_about_us))
        header.showLeft()
        header.setLeftButtonClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Reads back the list that loadConfig caches under the same key; a null or empty result is
     * replaced by the built-in entries, so config is non-null by the time buildView is called.
     */
    private fun loadLocalConfig() {
        config =
            CacheUtils.app.getObject(
                "about_page_config_item_list",
                ConfigTypeReference().type
            ) as ArrayList<ConfigItem>?
        if (config == null) {
            buildDefaultConfig()
        } else if (config!!.isEmpty()) {
            buildDefaultConfig()
        }
        buildView(config!!)
    }

    /**
     * Builds the fallback entries in a fixed order: privacy, law, user agreement, product service
     * agreement. Titles come from string resources and URLs from ViperUrls getters, and the list
     * is stored in config rather than returned.
     */
    private fun buildDefaultConfig() {
        var list = ArrayList<ConfigItem>()
        var privacy = ConfigItem()
        privacy.id = "about_privacy"
        privacy.title = getString(R.string.text_about_privacy_title)
        privacy.url =
            ViperUrls.getPrivacyConfig()
        list.add(privacy)

        var law = ConfigItem()
        law.id = "about_law"
        law.title = getString(R.string.text_about_law_title)
        law.url =
            ViperUrls.getAboutLaw()
        list.add(law)

        var user_agreement = ConfigItem()
        user_agreement.id = "user_agreement";
        user_agreement.title = getString(R.string.text_about_user_agreement)
        user_agreement.url = ViperUrls.getUserAgreement()
        list.add(user_agreement)

        var product_service_agreement = ConfigItem()
        product_service_agreement.id = "product_service_agreement";
        product_service_agreement.title = getString(R.string.text_about_product_service_agreement)
        product_service_agreement.url = ViperUrls.getProductAgreement()
        list.add(product_service_agreement)

        config = list
    }

    private fun loadConfig() {
        ViperConfigUtils.getViperV2ItemByNamespace(
            "settings_about_config",
            object : ViperConfigUtils.ViperNamespaceListener {
                override fun onSuccess(key: String, value: String) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Any exception while parsing or converting an entry is caught below
                            // and falls back to the local list.
                            val obj = JSON.parseObject(value)
                            if (obj != null) {
                                var array: JSONArray? = obj.getJSONArray("entries")
                                // A missing or empty entries array falls back to the cached or
                                // default list.
                                if (array != null && !array.isEmpty()) {
                                    // Entries are appended to whatever config already holds; with
                                    // the initial empty list, a response with 3 entries gives a
                                    // 3-entry list that is cached and shown.
                                    val list = this@KAboutActivity.config
                                    if (list != null) {
                                        val size = array.size
                                        for (i in 0 until size) {
                                            val itemObj = array.getJSONObject(i);
                                            var item =
                                                itemObj.toJavaObject(ConfigItem::class.java)
                                            list.add(item)
                                        }
                                        // This saved list is what loadLocalConfig reads back when
                                        // a later fetch fails or returns nothing usable.
                                        if (list.size > 0) CacheUtils.app.saveObject(
                                            "about_page_config_item_list",
                                            list
                                        )
                                        this@KAboutActivity.buildView(list)
                                    }
                                } else {
                                    this@KAboutActivity.loadLocalConfig()
                                }
                            }
                        } catch (e: Exception) {
                            this@KAboutActivity.loadLocalConfig()
                        }
                    } else {
                        this@KAboutActivity.loadLocalConfig()
                    }
                }

                override fun onFail(message: String) {
                    this@KAboutActivity.loadLocalConfig()
                }
            })
    }

    /**
     * Clears the container first so repeated calls replace rows instead of duplicating them.
     * Entries whose id equals collection_list or share_list, ignoring case, are skipped; every
     * other entry becomes a row that shows its title and opens its URL on click.
     */
    private fun buildView(itemConfigs: List<ConfigItem>) {
        findViewById<LinearLayout>(R.id.item_container).removeAllViews()

        val accountService =
            ARouter.getInstance().navigation(
                AccountService::class.java
            )
        for (item in itemConfigs) {
            if (item == null) continue
            if ("collection_list".equals(item.id, ignoreCase = true)
                || "share_list".equals(item.id, ignoreCase = true)
            ) {
                continue
            }
            val itemView = ItemView(this)
            itemView.setItemContent(item.title)
            itemView.setOnClickListener(ItemClickListener(item))
            itemView.setPositionType(ItemView.PositionType.BOTTOM)
            itemView.setShowIcon(false)
            var params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            findViewById<LinearLayout>(R.id.item_container).addView(itemView, params)
        }
    }

    /**
     * Shows the version name prefixed with V, so 1.2.3 becomes V1.2.3, and opens a fixed web
     * address with an ACTION_VIEW intent when the text view is tapped.
     */
    private fun initView() {
        //set version
        val itemView = findViewById<ItemView>(R.id.version)
        itemView.setHint("V" + AppUtils.getVersionName(this))
        findViewById<TextView>(R.id.beian_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://beian.miit.gov.cn/#/home")
                this@KAboutActivity.startActivity(intent)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Keeps the generic ArrayList<ConfigItem> type at runtime so the cache can deserialize the
     * stored list with its element type.
     */
    class ConfigTypeReference : TypeReference<ArrayList<ConfigItem>>()
    /**
     * One entry of the list, filled either by buildDefaultConfig or by fastjson from a remote
     * entries object; every field may stay null when the source omits it.
     */
    class ConfigItem {
        var id: String? = null
        var title: String? = null
        var url: String? = null
    }

    /**
     * Opens the entry's URL in the router's /h5/windvane page, passing the title along; an entry
     * with a null or empty URL does nothing on click.
     */
    internal class ItemClickListener(private val item: ConfigItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (TextUtils.isEmpty(item.url)) {
                return;
            }
            ARouter
                    .getInstance().build("/h5/windvane")
                    .withString("url_", item.url)
                    .withString("title_", item.title)
                    .navigation()
        }
    }
}
