/*
 * Hosts two tabs of vulnerability lists, web and system, for one server instance passed in through
 * the launching Intent. The starting tab comes from a string extra, and each tab fragment gets the
 * instance in its arguments. Patch results that arrive on the event bus as "anknight_patch_update"
 * are routed to the matching tab's fragment. When a fragment reports a change through updateEvent,
 * the activity broadcasts "anknight_update", which marks the server list screen for a reload on
 * its next resume.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SystemFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;

import java.util.Map;
import java.util.UUID;

public class AnKnightPatchActivity extends AliyunBaseActivity implements EventUpdateListener {

    /**
     * Only TAG_FRAGMENT_SYSTEM is compared in onCreate; any other showTab value, TAG_FRAGMENT_WEB
     * included, opens the web tab.
     */
    public static final String TAG_FRAGMENT_WEB = "tab_web";
    public static final String TAG_FRAGMENT_SYSTEM = "tab_system";

    private static final String PARAM_INSTANCE = "param_instance";
    /**
     * Intent extra key for the starting tab string; PARAM_INSTANCE is the key for the instance.
     */
    private static final String TAB_SHOW = "tab_";
    /**
     * Tab positions; they also serve as fragment indexes for getFragment and as switch cases in
     * both inner classes, so they must match the order of TITLES.
     */
    private static final int FRAGMENT_WEB_FLAW = 0;
    private static final int FRAGMENT_SYSTEM_FLAW = 1;

    AliyunHeader mHeader;
    TabSlideView mTabSV;

    private int mCurrentTab = 0;
    private YdInstanceVoEntity mInstanceEntity;

    private static final String[] TITLES = {"Web漏洞", "系统漏洞"};

    /**
     * Key of this activity's bus receiver, so onDestroy removes only that receiver.
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * The entity is stored as a Parcelable extra and read back with getParcelableExtra in
     * onCreate.
     */
    public static void launch(Activity from, YdInstanceVoEntity entity, String showTab) {
        Intent intent = new Intent(from, AnKnightPatchActivity.class);
        intent.putExtra(TAB_SHOW, showTab);
        intent.putExtra(PARAM_INSTANCE, entity);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anknight_tab_detail);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);

        // A null, empty or unrecognized tab string falls back to the web tab.
        String tab = getIntent().getStringExtra(TAB_SHOW);
        if (!TextUtils.isEmpty(tab) && tab.equals(TAG_FRAGMENT_SYSTEM)) {
            mCurrentTab = FRAGMENT_SYSTEM_FLAW;
        } else {
            mCurrentTab = FRAGMENT_WEB_FLAW;
        }
        mInstanceEntity = getIntent().getParcelableExtra(PARAM_INSTANCE);
        initView();
        initBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(getApplicationContext(), uuid);
    }

    private void initView() {
        mHeader.setTitle("补丁管理");
        if (mInstanceEntity != null) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mInstanceEntity.ip)) {
                sb.append(mInstanceEntity.ip);
            }
            if (!TextUtils.isEmpty(mInstanceEntity.instanceName)) {
                sb.append("(").append(mInstanceEntity.instanceName).append(")");
            }
            mHeader.setTitleDesc(sb.toString());
        }
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The builder and listener are set before setCurrentPage, so the starting tab is built and
        // its changes are tracked.
        mTabSV.setTabBuilder(this, new TabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeEventListener());
        mTabSV.setCurrentPage(mCurrentTab);
    }

    private void initBus() {
        Bus.getInstance().regist(getApplicationContext(), "anknight_patch_update", new Receiver(uuid) {
            @Override
            public final void onReceiver(Map<String, Object> parameters, Bundle extraBundle) {
                // Both the parameter map and the bundle must be present. The bundle's
                // "flaw_entity" is read as a web or system flaw type depending on patch_type, and
                // the update is skipped when patch_result is missing.
                if (parameters != null && extraBundle != null) {
                    Integer patchType = (Integer) parameters.get("patch_type");
                    Integer patchResult = (Integer) parameters.get("patch_result");
                    // patch_type: 0 = web flaw, 1 = system flaw
                    if (patchType.intValue() == 0) {
                        WebFlawVoEntity entity = extraBundle.getParcelable("flaw_entity");
                        if (patchResult != null) {
                            updateWebFlaw(patchResult, entity);
                        }
                    } else if (patchType.intValue() == 1) {
                        SystemFlawVoEntity entity = extraBundle.getParcelable("flaw_entity");
                        if (patchResult != null) {
                            updateSystemFlaw(patchResult, entity);
                        }
                    }
                }
            }
        });
    }

    private void updateWebFlaw(int patchResult, WebFlawVoEntity webFlawVoEntity) {
        // getFragment may return null for a tab not created yet; in that case the result is
        // dropped.
        WebFlawFragment webFlawFragment = (WebFlawFragment) mTabSV.getFragment(FRAGMENT_WEB_FLAW);
        if (webFlawFragment != null) {
            webFlawFragment.result(patchResult, webFlawVoEntity);
        }
    }

    private void updateSystemFlaw(int patchResult, SystemFlawVoEntity systemFlawVoEntity) {
        SystemFlawFragment systemFlawFragment = (SystemFlawFragment) mTabSV.getFragment(FRAGMENT_SYSTEM_FLAW);
        if (systemFlawFragment != null) {
            systemFlawFragment.result(patchResult, systemFlawVoEntity);
        }
    }

    /**
     * Called back by the tab fragments through EventUpdateListener; the list screen only sets its
     * update flag on this event.
     */
    @Override
    public void updateEvent() {
        Bus.getInstance().send(getApplicationContext(), new Message("anknight_update", null));
    }

    private final class TabBuilder implements TabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int index) {
            // Indexes past the end get a null title instead of an exception.
            return index >= TITLES.length ? null : TITLES[index];
        }

        @Override
        public Fragment buildFragment(int index) {
            // Each fragment gets this activity as its listener and, when present, the instance
            // under "instance". An index other than the two tab constants returns null.
            AliyunListFragment fragment = null;
            switch (index) {
                case FRAGMENT_WEB_FLAW:
                    fragment = new WebFlawFragment();
                    ((WebFlawFragment)fragment).setListener(AnKnightPatchActivity.this);
                    if (mInstanceEntity != null) {
                        Bundle arg = new Bundle();
                        arg.putParcelable("instance", mInstanceEntity);
                        fragment.setArguments(arg);
                    }
                    break;
                case FRAGMENT_SYSTEM_FLAW:
                    fragment = new SystemFlawFragment();
                    ((SystemFlawFragment)fragment).setListener(AnKnightPatchActivity.this);
                    if (mInstanceEntity != null) {
                        Bundle arg = new Bundle();
                        arg.putParcelable("instance", mInstanceEntity);
                        fragment.setArguments(arg);
                    }
                    break;
            }
            return fragment;
        }

    }

    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            // Keeps mCurrentTab in step with the visible tab; positions other than the two
            // constants leave it unchanged.
            switch (position) {
                // Web漏洞
                case FRAGMENT_WEB_FLAW:
                    mCurrentTab = FRAGMENT_WEB_FLAW;
                    break;
                // 系统漏洞
                case FRAGMENT_SYSTEM_FLAW:
                    mCurrentTab = FRAGMENT_SYSTEM_FLAW;
                    break;
            }
        }
    }
}
