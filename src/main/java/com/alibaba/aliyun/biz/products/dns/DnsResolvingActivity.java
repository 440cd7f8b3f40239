/*
 * Shows one DNS domain as a five-tab console screen. Each tab is a fragment that receives the
 * domain, verification code and instance id as arguments. onCreate wires the header and the tab
 * listener, then calls loadDomainInfo. When the verification code or instance id is missing,
 * loadDomainInfo fetches them, and setupTabs installs the tabs only after that request ends, so
 * the fragments are built with the filled-in values. Each tab change shows or hides the search and
 * add buttons. An add click may first ask the server whether the domain is resolvable. A bus
 * receiver, registered in onCreate and removed in onDestroy, updates syncTabState.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dns.record.search.search.DnsDomainResolvingSearchActivity;
import com.alibaba.aliyun.biz.products.dns.record.search.search.DnsSearchActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsDomainDetailFragment;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsProtectFragment;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListFragment;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsResolvingLogFragment;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomainResolvable;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResolvableResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

@Route(path = "/dns/resolve")
public class DnsResolvingActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Key into the bus params map read by the receiver in registerSyncReceiver; paired with
     * SYNC_TAB_INDEX.
     */
    public static final String SYNC_TAB_STATE = "SYNC_TAB_STATE";
    public static final String SYNC_TAB_INDEX = "SYNC_TAB_INDEX";

    public KAliyunHeader2 headerView;
    public ImageView searchButton;
    public ImageView addButton;

    /**
     * Array order defines the tab indices 0 to 4, which must match the branches in
     * createTabFragment and updateToolbarForTab.
     */
    public static final Integer[] tabTitleIds = {
            R.string.dns_resolving_tab_domain,
            R.string.dns_resolving_tab_dns,
            R.string.dns_resolving_tab_protect,
            R.string.dns_resolving_tab_qps,
            R.string.dns_resolving_tab_log
    };

    public KTabSlideView tabSlideView;

    /**
     * The router fills these fields from launch extras whose keys equal the annotation names, the
     * same keys startActivity writes.
     */
    @Autowired(name = "domain_")
    public String domain;
    @Autowired(name = "vcode_")
    public String verificationCode;
    @Autowired(name = "instanceid_")
    public String instanceId;
    @Autowired(name = "ref_")
    public String refSource;

    /**
     * Set only by the bus receiver, and only when the event names tab index 3.
     */
    public boolean syncTabState = false;
    /**
     * Request codes checked in onActivityResult; only LIST_TO_DETAIL results are passed on to a
     * fragment.
     */
    public static final int LIST_TO_DETAIL = 1;
    public static final int RECORD_TO_DETAIL = 2;

    /**
     * Gives KTabSlideView the tab count, each title from tabTitleIds, and a new fragment per
     * position.
     */
    public class TabAdapter implements KTabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return tabTitleIds.length;
        }

        @Override
        public String getTabTitle(int position) {
            if(position > tabTitleIds.length) return null;
            return getString(tabTitleIds[position]);
        }

        @Override
        public Fragment buildFragment(int position) {
            return createTabFragment(position);
        }
    }

    /**
     * Builds the fragment for tab 0 to 4 and hands every tab the same three argument keys the
     * activity itself was launched with. The values are copied into the Bundle when the tab is
     * built, so they must be final before setupTabs runs.
     */
    private Fragment createTabFragment(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        if(position == 0) fragment = new DnsDomainDetailFragment();
        else if(position == 1) fragment = new DnsRecordListFragment();
        else if(position == 2) fragment = new DnsProtectFragment();
        else if(position == 3) fragment = new DnsAnalysisFragment();
        else if(position == 4) fragment = new DnsResolvingLogFragment();
        bundle.putString("domain_", domain);
        bundle.putString("vcode_", verificationCode);
        bundle.putString("instanceid_", instanceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class TabChangeHandler implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int position) {
            updateToolbarForTab(position);
        }
    }

    /**
     * Resets both header buttons on every tab switch. Tab 1 and tab 4 each install their own
     * search listener, so the same button opens the record search on tab 1 and the resolving-log
     * search on tab 4. The add button is shown only on tab 1 and routes to this activity's
     * onClick.
     */
    private void updateToolbarForTab(int position) {
        if(position == 0) {//域名详情
            TrackUtils.count("DNS_Con", "DomainDetail");
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else if(position == 1) {//DNS列表
            TrackUtils.count("DNS_Con", "DNSList");
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DnsSearchActivity.launch(DnsResolvingActivity.this, domain);
                }
            });
            addButton.setVisibility(View.VISIBLE);
            // Passing the activity sends the click to onClick, which acts only when the view id is
            // R.id.add.
            addButton.setOnClickListener(this);
        } else if(position == 2) {
            TrackUtils.count("DNS_Con", "DNSDefend");
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else if (position == 3) {//云解析统计
            TrackUtils.count("DNS_Con", "DNSStatistic");
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else if(position == 4) {//云解析日志
            TrackUtils.count("DNS_Con", "DNSLog");
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.count("DNS_Con", "SearchDNSList");
                    DnsDomainResolvingSearchActivity.startActivity(DnsResolvingActivity.this,domain);
                }
            });
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes under a tag equal to the class name; onDestroy unregisters with the same tag.
     */
    private void registerSyncReceiver() {
        Bus.getInstance().regist(this, "DNS_OPERATE_SYNC", new Receiver(DnsResolvingActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                Boolean enable = (Boolean) params.get(SYNC_TAB_STATE);
                // Example: params {SYNC_TAB_STATE: true, SYNC_TAB_INDEX: 3} set syncTabState to
                // true, while an index of 1 leaves it unchanged.
                int position = (int) params.get(SYNC_TAB_INDEX);
                // only the statistics tab (index 3) syncs its state
                if (3 == position) {
                    syncTabState = enable;
                }
            }
        });
    }

    /**
     * Passes a null ref, so setupTabs opens tab 1 and onClick opens the add screen without a
     * resolvability check.
     */
    public static void startActivity(Activity activity, String domain, String verificationCode, String instanceId) {
        startActivity(activity, domain, verificationCode, instanceId, null);
    }

    public static void startActivity(Activity activity, String domain, String verificationCode, String instanceId, String refSource) {
        Intent intent = new Intent(activity, DnsResolvingActivity.class);
        intent.putExtra("domain_", domain);
        intent.putExtra("instanceid_", instanceId);
        intent.putExtra("vcode_", verificationCode);
        intent.putExtra("ref_", refSource);
        activity.startActivity(intent);
    }

    /**
     * Fetches the domain info only when either value is empty; otherwise it builds the tabs at
     * once. Each callback outcome (exception, failure, success) ends in setupTabs, so the tabs
     * always appear, even when the fetch fails.
     */
    public final void loadDomainInfo() {
        if (TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(instanceId)) {
            DescribeDomainInfo describeDomainInfo = new DescribeDomainInfo();
            describeDomainInfo.domainName = domain;
            describeDomainInfo.needDetailAttributes = false;

            // Picks the loading style passed to DefaultCallback from the app's dark-mode state.
            int type = DarkModeUtil.isAppDarkMode(this) ? 4 : 5;
            CommonOneConsoleRequest request =
                    new CommonOneConsoleRequest(describeDomainInfo.product(), describeDomainInfo.apiName(), null, describeDomainInfo.buildJsonParams());
            // Sends the domain info request built from DescribeDomainInfo with detail attributes
            // turned off.
            Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<DescribeDomainInfoResult>>(this, "", getString(R.string.msg_loading), type) {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    DnsResolvingActivity.this.setupTabs();
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                    DnsResolvingActivity.this.setupTabs();
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeDomainInfoResult> result) {
                    super.onSuccess(result);
                    // When the result or its data is null, both fields keep their earlier values
                    // before the tabs are built.
                    if (result != null && result.data != null) {
                        // The returned values are written into the launch intent extras and the
                        // verificationCode and instanceId fields.
                        getIntent().putExtra("vcode_", result.data.versionCode);
                        getIntent().putExtra("instanceid_", result.data.instanceId);
                        verificationCode = result.data.versionCode;
                        instanceId = result.data.instanceId;
                    }
                    DnsResolvingActivity.this.setupTabs();
                }
            });
        } else {
            setupTabs();
        }
    }

    /**
     * Installs the adapter, then opens tab 0 when the ref source is "VIP" and tab 1 (the record
     * list) in every other case, including null.
     */
    public final void setupTabs() {
        tabSlideView.setTabBuilder(this, new TabAdapter());
        if("VIP".equals(refSource)) {
            tabSlideView.setCurrentPage(0);
        } else {
            tabSlideView.setCurrentPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_domain_resolving);
        headerView = (KAliyunHeader2) findViewById(R.id.common_header);
        searchButton = (ImageView) findViewById(R.id.search);
        // Both buttons start hidden until a tab change makes them visible.
        searchButton.setVisibility(View.GONE);
        addButton = (ImageView) findViewById(R.id.add);
        addButton.setVisibility(View.GONE);
        // The header title is the domain the router injected before onCreate ran.
        headerView.setTitle(domain);
        headerView.showLeft();
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);
        // The listener is set before loadDomainInfo builds the tabs, so the first page selection
        // can already reach it.
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        loadDomainInfo();
        registerSyncReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver so the bus holds no callback to a destroyed activity.
        Bus.getInstance().unregist(this, DnsResolvingActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A LIST_TO_DETAIL result goes to the tab-0 fragment. The null checks cover the case where
        // the tabs are not built yet because the domain info request has not finished.
        switch (requestCode) {
            case LIST_TO_DETAIL:
                if(tabSlideView != null && tabSlideView.getFragment(0) != null) {
                    tabSlideView.getFragment(0).onActivityResult(requestCode, resultCode, data);
                }
                break;
            case RECORD_TO_DETAIL:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; clicks from other views are ignored.
        if (v.getId() != R.id.add) {
            return;
        }
        // For the "DOMAIN" ref, the server must first confirm the domain is resolvable. A null
        // result shows the unresolvable toast. A false resolvable shows the server's reason, or
        // nothing when the reason is empty.
        if ("DOMAIN".equals(refSource)) {
            int type = DarkModeUtil.isAppDarkMode(this) ? 4 : 5;
            Mercury.getInstance().fetchData(new CheckDomainResolvable(domain), new DefaultCallback<CommonMobileResult<CheckDomainResolvableResult>>(this, "", getString(R.string.waiting), type) {
                @Override
                public void onSuccess(CommonMobileResult<CheckDomainResolvableResult> result) {
                    super.onSuccess(result);
                    if (result == null || result.result == null) {
                        AliyunUI.showNewToast(getString(R.string.dns_add_record_unresolvable), 2, 0);
                        return;
                    }
                    if (result.result.resolvable) {
                        launchAddRecord();
                    } else {
                        if (!TextUtils.isEmpty(result.result.reason)) {
                            AliyunUI.showNewToast(result.result.reason, 2, 0);
                        }
                    }
                }
            });
        } else {
            launchAddRecord();
        }
    }

    /**
     * Opens the record detail screen with 0 and the current domain, then counts the AddDNS event.
     */
    public final void launchAddRecord() {
        DnsRecordDetailActivity.launch(DnsResolvingActivity.this, 0, domain);
        TrackUtils.count("DNS_Con", "AddDNS");
    }
}
