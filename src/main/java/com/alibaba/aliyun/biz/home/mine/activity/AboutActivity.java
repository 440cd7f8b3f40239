/*
 * Shows the About screen: a header with a back button, the app version, and a list of rows that
 * each open a web page through the /h5/windvane route. The row list is fetched from the remote
 * config namespace settings_about_config. A non-empty entries array is cached and rendered. An
 * empty payload, an empty entries array, a parse error or a failed request falls back to the
 * cached list, and then to two built-in rows when the cache is also empty. The avatar also counts
 * rapid taps into a flag.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.viper.ViperConfigUtils;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AliyunBaseActivity {
    ImageView avatar;
    LinearLayout itemContainer;
    /**
     * Tap-counter state for the avatar listener. lastClickTime starts at 0, so the first tap
     * always counts as slow and resets the count.
     */
    private int countsOfClick = 0;
    private boolean secretEntrance = false;
    private long lastClickTime = 0;
    private long currentClickTime = 0;
    /**
     * Rows to render. Remote entries are appended to this list, so it must start empty;
     * loadLocalConfig and buildDefaultConfig replace it wholesale instead.
     */
    private List<ConfigItem> config = new ArrayList<ConfigItem>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        // initView must run before loadConfig, because buildView writes into itemContainer, which
        // initView looks up.
        renderHeader();
        initView();
        loadConfig();
    }

    private void renderHeader() {
        KAliyunHeader2 header = findViewById(R.id.aliyun_header);
        header.setTitle(getString(R.string.text_about_us));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
    }

    private void loadLocalConfig() {
        // Reads the list that loadConfig last saved under the same key; the TypeReference gives
        // the cache the generic element type so items come back as ConfigItem.
        config = (List<ConfigItem>) CacheUtils.app.getObject("about_page_config_item_list", new TypeReference<ArrayList<ConfigItem>>() {
        }.getType());
        if (config == null || config.size() == 0) {
            //default config.
            buildDefaultConfig();
        }
        buildView(config);
    }

    /**
     * Replaces config with exactly two rows, privacy and legal terms. The privacy URL is used as
     * returned, so an empty one leaves that row doing nothing on tap; the legal row gets a fixed
     * address when its configured URL is empty.
     */
    private void buildDefaultConfig() {
        config = new ArrayList<>();
        ConfigItem privacy = new ConfigItem();
        privacy.id = "about_privacy";
        privacy.title = getString(R.string.text_about_privacy_title);
        privacy.url = ViperConsts.getPrivacyConfig();
        config.add(privacy);

        ConfigItem law = new ConfigItem();
        law.id = "about_law";
        law.title = getString(R.string.text_about_law_title);
        law.url = ViperConsts.getAboutLaw();
        if (TextUtils.isEmpty(law.url)) {
            law.url = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html";
        }
        config.add(law);
    }

    private void loadConfig() {
        // Asynchronous: the callbacks choose between remote and local rows, and every failure
        // branch ends in loadLocalConfig so the screen still gets rows.
        ViperConfigUtils.getViperV2ItemByNamespace("settings_about_config", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onSuccess(String namespace, String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = JSON.parseObject(data);
                        if (json == null) {
                            return;
                        }
                        JSONArray entries = json.getJSONArray("entries");
                        if (entries == null || entries.isEmpty()) { loadLocalConfig(); return; }
                        for (int i = 0; i < entries.size(); i++) {
                            JSONObject object = entries.getJSONObject(i);
                            // Each entry is mapped onto ConfigItem by field name (id, title, url)
                            // and appended to config.
                            ConfigItem item = object.toJavaObject(ConfigItem.class);
                            config.add(item);
                        }

                        // Only a non-empty list is saved, so the list that loadLocalConfig
                        // restores holds real rows.
                        if (config != null && config.size() > 0) {
                            CacheUtils.app.saveObject("about_page_config_item_list", config);
                        }
                        buildView(config);
                    } catch (Exception e) {
                        // Any exception from parsing or mapping drops to the cached or built-in
                        // rows.
                        loadLocalConfig();
                    }

                } else {
                    loadLocalConfig();
                }
            }

            @Override
            public void onFail(String error) {
                loadLocalConfig();
            }
        });
    }

    private void buildView(List<ConfigItem> config) {
        // Clears earlier rows so that a second call does not duplicate them.
        itemContainer.removeAllViews();
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        for (ConfigItem item : config) {
            // Null entries and the ids collection_list and share_list are skipped. The match
            // ignores case, so an id of SHARE_LIST is hidden too.
            if (item == null || "collection_list".equalsIgnoreCase(item.id) || "share_list".equalsIgnoreCase(item.id)) {
                continue;
            }
            ItemView itemView = new ItemView(this);
            itemView.setItemContent(item.title);
            // The lambda captures the item. An empty url makes the row do nothing; otherwise the
            // url and title go to the /h5/windvane route under the keys url_ and title_.
            itemView.setOnClickListener(v -> {
                if (TextUtils.isEmpty(item.url)) {
                    return;
                }
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", item.url)
                        .withString("title_", item.title)
                        .navigation();
            });
            itemView.setPositionType(ItemView.PositionType.BOTTOM);
            itemView.setShowIcon(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.addView(itemView, params);
        }
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        ItemView version = (ItemView) findViewById(R.id.version);
        // The hint is the version name prefixed with V; for example, a name of 5.2.0 shows V5.2.0.
        version.setHint("V" + AppTools.getVersionName(this));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap less than 500 ms after the previous one increments the count, and a slower
                // tap resets it to 0. Since the first tap always resets, it takes 9 taps in a row,
                // each within 500 ms of the last, to push the count past 7. The count then
                // restarts at 0 and secretEntrance becomes true, staying true for the life of the
                // activity.
                currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < 500) {
                    countsOfClick++;
                    if (countsOfClick > 7) {
                        countsOfClick = 0;
                        if (!secretEntrance) {
                            secretEntrance = true;

                        }
                    }
                } else {
                    countsOfClick = 0;
                }
                lastClickTime = currentClickTime;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plain row model; its public fields let fastjson fill it from a remote entry and let the
     * cache store and restore it.
     */
    public static class ConfigItem {
        public String id;
        public String title;
        public String url;
    }
}
