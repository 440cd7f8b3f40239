/*
 * Hosts the domain console's six tabs in a KTabSlideView and switches the header's search, add,
 * more and cancel buttons to match the selected tab. onCreate reads an optional status filter from
 * the intent, wires up the buttons and the tab listener, and starts a remote config fetch through
 * initData. initTabs then maps the injected targetTab string to a starting index. TabBuilderImpl
 * and TabChangeHandler send the view's callbacks through static helpers into initFragment and
 * selectTab. currentTab is shared state: selectTab writes it, and onClick and dispatchEvent read
 * it to decide which action applies and which fragment receives TabEventListener events.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import viper.ErrorMessageHelper;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/domain/home", extras = -2147483645)
public class DomainHomeActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * A title's position in this array is its tab index, and the same index goes to initFragment.
     * For example, "我是卖家" at index 3 is paired with DomainSellerFragment.
     */
    public static final String[] TAB_TITLES = new String[] {
            "域名列表", "域名信息模版", "我是买家", "我是卖家", "域名回购", "域名抢注"
    };
    /**
     * The TAB_INDEX_* and FRAGMENT_* constants share one numbering, and the code compares
     * currentTab against both families.
     */
    public static final int TAB_INDEX_LIST = 0;
    public static final int TAB_INDEX_TEMPLATE = 1;
    public static final int TAB_INDEX_BUYER = 2;

    public static final int FRAGMENT_DOMAINLIST = 0;
    public static final int FRAGMENT_DOMAIN_TEMPLATE = 1;
    public static final int FRAGMENT_BUYER = 2;
    public static final int FRAGMENT_SELLER = 3;
    public static final int FRAGMENT_BUY_BACK = 4;
    public static final int FRAGMENT_SQUATTING = 5;


    /**
     * These event tags go through dispatchEvent to the current tab's fragment, but only when that
     * fragment implements TabEventListener.
     */
    public static final String DOMAIN_HOME_EVENT_ID_GOTO_SEARCH = "goto_search";

    public static final String DOMAIN_HOME_EVENT_ID_LIST_EDIT = "list_edit";

    public static final String DOMAIN_HOME_EVENT_ID_TEMPLATE_EDIT = "template_edit";
    /**
     * The params key whose Boolean value tells the fragment whether edit mode is on (true) or off
     * (false).
     */
    public static final String DOMAIN_HOME_EVENT_PARAM_EDIT_STAUTS = "editStatus";

    public KAliyunHeader2 header;
    public KTabSlideView tabSlideView;
    public ImageView searchView;
    public ImageView addView;
    public ImageView moreView;
    public TextView cancelView;
    public KActionViewImpl actionView;
    public KActionViewBase.OnActionItemClickListener actionItemClickListener;

    /**
     * Stays -1 until initTabs picks the starting tab. After that it holds the last index passed to
     * selectTab.
     */
    public int currentTab = -1;
    /**
     * Cached so the list tab is built only once, and so onClick can check that it exists before
     * sending a search event. Every other tab gets a new fragment on each build.
     */
    public DomainManagerListFragment managerListFragment;
    /**
     * Both values are set from the intent in onCreate before initTabs runs, so the list fragment's
     * arguments reflect them. statusFilter stays null when the intent has no extras.
     */
    public boolean showSearchBox = true;
    public String statusFilter;

    /**
     * The recognised values are "list", "template", "buyer" and "seller", compared
     * case-insensitively.
     */
    @Autowired(name = "tab_")
    public String targetTab;

    public static String[] getTabTitles() {
        return TAB_TITLES;
    }
    public static Fragment getFragmentAt(DomainHomeActivity activity, int index) {
        return activity.initFragment(index);
    }
    /**
     * Starts two config lookups without waiting for either. The first passes no listener, so only
     * the second lookup's result is acted on: it is parsed as JSON and cached under
     * "biz_dtrade_config::condition".
     */
    private void initData(){
        ViperConfigUtils.getViperConfigItem("biz_domain_trade_config", null);
        ViperConfigUtils.getViperV2ItemByNamespace("biz_dtrade_config", new ViperConfigUtils.ViperNamespaceListener() {

            @Override
            public void onFail(String s) {
                ErrorMessageHelper.handleFail(this, s);
            }

            @Override
            public void onSuccess(String s, String s1) {
                // An empty payload leaves any previously cached config untouched.
                if (TextUtils.isEmpty(s1)) {
                    return;
                }
                // Parse exceptions are caught and ignored, and a null parse result is skipped, so
                // in both cases the cache stays as it was.
                try {
                    //缓存域名买卖流程相关配置文件
                    JSONObject json = JSON.parseObject(s1);
                    if (json != null) {
                        CacheUtils.app.saveObject("biz_dtrade_config::condition", json);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Maps a tab index to a fragment. For example, index 0 returns the cached list fragment with
     * key_isShowSearchBox and key_status arguments, and any index outside 0 to 5 returns null.
     */
    private Fragment initFragment(int position){
        switch (position) {
            case FRAGMENT_DOMAINLIST:
                // Arguments are set only when the fragment is first created, so later changes to
                // showSearchBox or statusFilter don't reach an existing list fragment.
                if (managerListFragment == null) {
                    Bundle bundle = new Bundle();
                    managerListFragment = new DomainManagerListFragment();
                    bundle.putBoolean("key_isShowSearchBox", showSearchBox);
                    bundle.putString("key_status", statusFilter);
                    managerListFragment.setArguments(bundle);
                }
                return managerListFragment;
            case FRAGMENT_DOMAIN_TEMPLATE:
                return new DomainTemplateFragment();
            case FRAGMENT_BUYER:
                return new DomainBuyerFragment();
            case FRAGMENT_SELLER:
                return new DomainSellerFragment();
            case FRAGMENT_BUY_BACK:
                return new DomainBuyBackFragment();
            case FRAGMENT_SQUATTING:
                return new DomainSquattingFragment();
            default:

                return null;
        }
    }
    /**
     * Supplies the tab count, titles and fragments to the KTabSlideView. The count and titles come
     * from TAB_TITLES, so a new tab needs both a title and an initFragment case.
     */
    public class TabBuilderImpl implements KTabSlideView.TabBuilder{
        @Override
        public int getTabCount() {
            return DomainHomeActivity.getTabTitles().length;
        }

        @Override
        public String getTabTitle(int idx) {
            if (idx > DomainHomeActivity.getTabTitles().length) {
                return null;
            }
            return DomainHomeActivity.getTabTitles()[idx];
        }

        @Override
        public Fragment buildFragment(int idx) {
            // Goes through the static getFragmentAt helper, which calls the private initFragment
            // on this activity.
            return DomainHomeActivity.getFragmentAt(DomainHomeActivity.this, idx);
        }
    }
    public static void handleTabChange(DomainHomeActivity activity, int idx) {
        activity.selectTab(idx);
    }
    /**
     * Forwards each page change from the tab view to selectTab, which keeps currentTab and the
     * header buttons in step with the visible page.
     */
    public class TabChangeHandler implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int position) {
            DomainHomeActivity.handleTabChange(DomainHomeActivity.this, position);
        }
    }
    public static void startEditMode(DomainHomeActivity activity) {
        activity.enterEditMode();
    }

    /**
     * Launches with no extras, so onCreate skips the filter block and the list tab opens with its
     * search box shown.
     */
    public static void launch(Activity activity) {
        Intent i = new Intent(activity, DomainHomeActivity.class);
        activity.startActivity(i);
    }

    /**
     * The filter travels as "extra_data_field_type". "renewals" or "redemption" hide the search
     * box and become the list's status filter; any other value makes the status filter "all".
     */
    public static void launch(Activity activity,String filter) {
        Intent i = new Intent(activity, DomainHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_data_field_type",filter);
        i.putExtras(bundle);
        activity.startActivity(i);
    }

    /**
     * Routes through ARouter so the tab name arrives as the "tab_" extra that is copied into
     * targetTab.
     */
    public static void launchToPage(Activity activity, String tab) {
        ARouter.getInstance().build("/domain/home")
                .withString("tab_", tab).navigation(activity);
    }

    /**
     * Example: targetTab "Seller" matches while ignoring case and gives index 3. A null or unknown
     * name falls back to index 0.
     */
    private void initTabs() {
        tabSlideView.setTabBuilder(this, new TabBuilderImpl());
        if ("list".equalsIgnoreCase(targetTab)) {
            currentTab = TAB_INDEX_LIST;
        } else if ("template".equalsIgnoreCase(targetTab)) {
            currentTab = TAB_INDEX_TEMPLATE;
        } else if ("buyer".equalsIgnoreCase(targetTab)) {
            currentTab = TAB_INDEX_BUYER;
        } else if ("seller".equalsIgnoreCase(targetTab)) {
            currentTab = FRAGMENT_SELLER;
        } else {
            currentTab = TAB_INDEX_LIST;
        }
        tabSlideView.setCurrentPage(currentTab);
        // Calls selectTab directly, so currentTab and the header buttons match the starting tab
        // without depending on a page-change event.
        selectTab(currentTab);
    }

    /**
     * Looks up the fragment shown for currentTab and passes the event on only if that fragment
     * implements TabEventListener and the tag is non-empty. Otherwise the event is dropped
     * silently.
     */
    private void dispatchEvent(String tag, Map<String, Object> params) {
        if (tabSlideView.getFragment(currentTab) instanceof TabEventListener) {
            TabEventListener t = (TabEventListener) tabSlideView.getFragment(currentTab);
            if (t != null && !TextUtils.isEmpty(tag)) {
                t.onEvent(tag, params);
            }
        }
    }

    /**
     * Builds the popup menu once and reuses it on later taps. The branch is chosen by action id,
     * not by item order: id 0 enters edit mode and id 1 opens the registration page on the weex
     * route.
     */
    private void initActionView() {
        if (actionView != null) {
            return;
        }

        // 初始化
        actionView =
                new KActionViewImpl(this, false, 2, -10, 0, 2);
        KActionItem buyActionItem = new KActionItem(1, "注册域名",
                ContextCompat.getDrawable(DomainHomeActivity.this, R.drawable.ic_add_white_24dp));
        KActionItem settingActionItem = new KActionItem(0, "批量操作",
                ContextCompat.getDrawable(DomainHomeActivity.this, R.drawable.ic_batch_white));

        actionView.setRootViewBackground(
                ContextCompat.getDrawable(DomainHomeActivity.this, R.drawable.actionbar_right_bg));
        actionView.addActionItem(buyActionItem);
        actionView.addActionItem(settingActionItem);
        actionItemClickListener = new KActionViewBase.OnActionItemClickListener() {
            @Override
            public void onItemClick(KActionViewBase source, int pos, int actionId) {
                if (actionId == 0) {
                    // 批量操作
                    DomainHomeActivity.startEditMode(DomainHomeActivity.this);
                } else if (1 == actionId) {
                    // 注册域名，打开weex页面
                    ARouter.getInstance().build("/weex/activity").withString("url_",
                            "https://app.aliyun.com/app/aliyunapp-console/product-base/domain?wh_weex=true&navigationBar=false")
                            .navigation(DomainHomeActivity.this);
                }
            }
        };
        actionView.setOnActionItemClickListener(actionItemClickListener);
    }

    /**
     * Reverses enterEditMode. It restores paging and the back button, hides cancel, lets selectTab
     * show the current tab's buttons again, and sends editStatus false to the fragment.
     */
    public final void exitEditMode() {
        tabSlideView.setScrollable(true);
        header.setLeftButtonVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        // 把常规控件重新显示
        selectTab(currentTab);
        Map<String, Object> params = new HashMap<>();
        params.put(DOMAIN_HOME_EVENT_PARAM_EDIT_STAUTS, false);
        dispatchEvent(DOMAIN_HOME_EVENT_ID_LIST_EDIT, params);
    }

    /**
     * Reached from the more menu, which only opens on the list tab. Paging is locked so the tab
     * cannot change while the fragment is in edit mode, and the fragment receives editStatus true.
     */
    public final void enterEditMode() {
        // 把常规控件隐藏
        searchView.setVisibility(View.GONE);
        addView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);

        tabSlideView.setScrollable(false);
        cancelView.setVisibility(View.VISIBLE);
        header.setLeftButtonVisibility(View.GONE);

        Map<String, Object> params = new HashMap<>();
        params.put(DOMAIN_HOME_EVENT_PARAM_EDIT_STAUTS, true);
        dispatchEvent(DOMAIN_HOME_EVENT_ID_LIST_EDIT, params);
    }

    /**
     * Each button's action depends on currentTab. A tap on a tab that has no matching branch does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            // Search needs managerListFragment to exist, because the event is meant for it.
            if (currentTab == TAB_INDEX_LIST && managerListFragment != null) {
                dispatchEvent(DOMAIN_HOME_EVENT_ID_GOTO_SEARCH, null);
                TrackUtils.count("Domain_Con","SearchDomain");
            }
        } else if (id == R.id.add) {
            if (currentTab == TAB_INDEX_LIST) {
                DnsMainActivity.launch(this);
            } else if (currentTab == TAB_INDEX_TEMPLATE) {
                dispatchEvent(DOMAIN_HOME_EVENT_ID_TEMPLATE_EDIT, null);
            }else if(currentTab == FRAGMENT_BUY_BACK){
                ARouter.getInstance().build("/weex/activity")
                        .withString("url_",
                                "https://app.aliyun.com/app/aliyunapp-console/domain/demandinforelease?wh_weex=true").navigation();
                TrackUtils.count("Domain_Con","BuyBack_Add");
            }

        } else if (id == R.id.more) {
            // The menu opens only on the list tab and is anchored to the header.
            if (currentTab == TAB_INDEX_LIST) {
                initActionView();
                if (actionView != null) {
                    actionView.show(header);
                }
            }
        } else if (id == R.id.cancel) {
            exitEditMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_home);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        searchView = (ImageView) findViewById(R.id.search);
        addView = (ImageView) findViewById(R.id.add);
        moreView = (ImageView) findViewById(R.id.more);
        cancelView = (TextView) findViewById(R.id.cancel);

        searchView.setVisibility(View.GONE);
        addView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);

        searchView.setOnClickListener(this);
        addView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        header.setTitle("域名服务");
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read before the tabs are built, because initFragment copies showSearchBox and
        // statusFilter into the list fragment's arguments.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String typeFilter = bundle.getString("extra_data_field_type");
            if ("renewals".equals(typeFilter)) {
                // 待续费域名列表
                showSearchBox = false;
                statusFilter = typeFilter;
            }else if("redemption".equals(typeFilter)){
                //赎回域名列表
                showSearchBox  = false;
                statusFilter = typeFilter;
            }else {
                statusFilter = "all";
            }

            // Counted only when extras exist but carry no filter value, for example an ARouter
            // launch that carries only "tab_".
            if (TextUtils.isEmpty(typeFilter)) {
                TrackUtils.count("Console","DOMAINHome");
            }
        }

        if (!showSearchBox) {
            searchView.setVisibility(View.GONE);
        }

        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);

        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        initData();
        initTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the tab and sets the three header icons for it. Search shows only on the list tab,
     * and only when showSearchBox is true; add shows on the template and buy-back tabs. An index
     * outside 0 to 5 updates currentTab but leaves the icons and tracking unchanged.
     */
    public final void selectTab(int position) {
        currentTab = position;

        if (position == TAB_INDEX_LIST) {
            TrackUtils.count("Domain_Con", "DomainList");
            if (showSearchBox) {
                searchView.setVisibility(View.VISIBLE);
            }
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        } else if (position == TAB_INDEX_TEMPLATE) {
            TrackUtils.count("Domain_Con", "OwnerList");
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
        } else if (position == TAB_INDEX_BUYER) {
            TrackUtils.count("Domain_Con", "Buyer");
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        } else if (position == FRAGMENT_SELLER) {
            TrackUtils.count("Domain_Con", "Seller");
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        } else if (position == FRAGMENT_BUY_BACK) {
            TrackUtils.count("Domain_Con", "BuyBack");
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
        } else if (position == FRAGMENT_SQUATTING){
            TrackUtils.count("Domain_Con", "Preregistration");
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }
    }

}
