/*
 * Hosts a two-tab screen, personal and enterprise, where each tab is a DomainTemplateListFragment
 * given template type "1" or "2". The starting tab comes from the "tab_" extra that launch sets,
 * mapped through name2index. TabChangeHandler keeps mCurrentFragmentIndex in step with the visible
 * tab, so the add button's edit event reaches only the current tab's fragment. Activity results
 * are passed on to the fragments that are attached.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Route(extras = -2147483647, path = "/domain/template")
public class DomainTemplateManagerActivity extends AliyunBaseActivity {
    public static final String DOMAIN_TEMPLATE_MANAGER_EVENT_ID_EDIT = "template_edit";
    /**
     * Position order must match FRAGMENT_PERSONAL and FRAGMENT_ENTERPRISE, since getTabTitle and
     * buildFragment both index by tab position.
     */
    private static final String[] TITLES = {"个人", "企业"};
    private static final int FRAGMENT_PERSONAL = 0;
    private static final int FRAGMENT_ENTERPRISE = 1;

    /**
     * Stays -1 when the intent has no extras, and the range check in onCreate then turns it into
     * the personal tab.
     */
    private int mCurrentFragmentIndex = -1;
    TabSlideView mTabSV;
    /**
     * 添加模板
     */
    ImageView add;
    public static final String TAB_PERSONAL = "personal";
    public static final String TAB_ENTERPRISE = "enterprise";
    /**
     * Maps the tab names accepted by launch to tab indexes.
     */
    public static final Map<String, Integer> name2index = new HashMap<String, Integer>() {{
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        put(TAB_PERSONAL, FRAGMENT_PERSONAL);
        put(TAB_ENTERPRISE, FRAGMENT_ENTERPRISE);
    }};

    public DomainTemplateManagerActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * @param context    NOT NULLABLE
     * @see #TAB_ENTERPRISE
     * @see #TAB_PERSONAL
     */
    public static void launch(Context context, String preffered) {
        // The preferred name travels in the "tab_" extra, and onCreate maps a null or unknown name
        // to the personal tab.
        ARouter.getInstance().build("/domain/template", "domain").withString("tab_", preffered)
                .navigation(context);
    }

    AliyunHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_template_manager);
        header = (AliyunHeader) findViewById(R.id.common_header);
        add = ((ImageView) findViewById(R.id.add));
        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);

        // 判断启动的是否为特定的tab
        if (null != getIntent() && null != getIntent().getExtras()) {
            String tab = getIntent().getStringExtra("tab_");
            if (TextUtils.isEmpty(tab)) {
                tab = TAB_PERSONAL;
            }

            // Example: "enterprise" gives 1, while an unknown name such as "foo" gets null from
            // the map and falls back to 0.
            mCurrentFragmentIndex = name2index.get(tab) == null ? FRAGMENT_PERSONAL : name2index.get(tab);
        }

        // Catches the -1 default and anything outside the two tabs.
        if (mCurrentFragmentIndex < FRAGMENT_PERSONAL || mCurrentFragmentIndex > FRAGMENT_ENTERPRISE) {
            mCurrentFragmentIndex = FRAGMENT_PERSONAL;
        }

        // The builder and listener are installed before the starting page is selected.
        mTabSV.setTabBuilder(this, new TemplateTabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeHandler());
        mTabSV.setCurrentPage(mCurrentFragmentIndex);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle("域名信息模板");
        add.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The edit event is sent with no parameters to the fragment of the visible tab.
                fireEvent(DOMAIN_TEMPLATE_MANAGER_EVENT_ID_EDIT, null);
            }
        });
    }

    private void fireEvent(String eventId, Map<String, Object> params) {
        // Only the fragment of the current tab receives the event. The cast means each tab's
        // fragment has to implement TabEventListener, as the template list does.
        com.alibaba.aliyun.biz.products.ecs.home.TabEventListener listener = (com.alibaba.aliyun.biz.products.ecs.home.TabEventListener) mTabSV.getFragment(mCurrentFragmentIndex);
        // A missing fragment or an empty event id means nothing is sent.
        if (null != listener && !TextUtils.isEmpty(eventId)) {
            listener.onEvent(eventId, params);
        }
    }

    private class TemplateTabBuilder implements TabSlideView.TabBuilder {

        private TemplateTabBuilder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int tabPosition) {
            return (tabPosition > TITLES.length) ? null : TITLES[tabPosition];
        }

        @Override
        public Fragment buildFragment(int tabPos) {
            // Both tabs use the same list fragment and differ only in the type argument; any other
            // position yields null.
            Fragment fragment;
            switch (tabPos) {
                case FRAGMENT_PERSONAL: {
                    Bundle args = new Bundle();
                    args.putString("domain_template_type", "1");
                    fragment = new DomainTemplateListFragment();
                    fragment.setArguments(args);
                    break;
                }
                case FRAGMENT_ENTERPRISE: {
                    Bundle args = new Bundle();
                    args.putString("domain_template_type", "2");
                    fragment = new DomainTemplateListFragment();
                    fragment.setArguments(args);
                    break;
                }
                default:
                    fragment = null;
            }
            return fragment;
        }
    }

    private class TabChangeHandler implements TabSlideView.TabChangeListener {

        private TabChangeHandler() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void tabChangeEvent(int currentTab) {
            // Keeps fireEvent aimed at the fragment the user is looking at.
            mCurrentFragmentIndex = currentTab;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed straight to the fragments rather than handled here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // A null or empty fragment list ends the method.
        if (!CollectionUtils.isNotEmpty(fragments)) {
            return;
        }

        //尝试通知Fragment
        for (Fragment fragment : fragments) {
            // Fragments that are detached or being removed do not receive the result.
            if (null != fragment && fragment.isAdded() && !fragment.isRemoving()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
