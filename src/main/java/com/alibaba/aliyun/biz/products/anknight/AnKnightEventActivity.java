/*
 * Shows login-security events for one instance in two swipeable tabs, logins from another location
 * and brute-force cracking. launch packs the instance and a tab tag into the Intent, and onCreate
 * reads them back to pick the starting page. initView then fills the header and hands TabSlideView
 * a TabBuilder and a TabChangeEventListener. Each fragment the builder creates gets this activity
 * as its EventUpdateListener and the instance uuid as an argument. A fragment's updateEvent call
 * therefore turns into an "anknight_update" message on the Bus singleton.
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
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;

/**
 * 登录安全事件页：异地登录与暴力破解两个标签
 */
public class AnKnightEventActivity extends AliyunBaseActivity implements
        EventUpdateListener {
    /**
     * Page indices. They are also the TabSlideView positions and the switch keys in buildFragment,
     * so they must stay 0 and 1 in the same order as TITLES.
     */
    private static final int FRAGMENT_LOGIN_EVENT = 0, FRAGMENT_CRACK_EVENT = 1;

    /**
     * Tags that callers pass to launch. Only TAG_FRAGMENT_CRACK changes the starting page; any
     * other value, including null, opens the login tab.
     */
    public static final String TAG_FRAGMENT_LOGIN = "tab_login", TAG_FRAGMENT_CRACK = "tab_crack";

    private static final String PARAM_INSTANCE = "param_instance";

    /**
     * Indexed by page position; its length sets the tab count.
     */
    private static final String[] TITLES = new String[] { "异地登录", "暴力破解" };
    private static final String TAB_SHOW = "tab_";

    AliyunHeader mHeader;

    TabSlideView mTabSV;

    private YdInstanceVoEntity mInstanceEntity; // 实例信息
    /**
     * Written in onCreate and by TabChangeEventListener, but only read to choose the starting
     * page.
     */
    private int mCurrentTab = FRAGMENT_LOGIN_EVENT;

    public static void launch(Activity from, YdInstanceVoEntity instance,
            String tab) {
        // The instance is read back with getParcelableExtra, so it travels as a Parcelable extra.
        Intent aIntent = new Intent(from, AnKnightEventActivity.class);
        aIntent.putExtra(TAB_SHOW, tab);
        aIntent.putExtra(PARAM_INSTANCE, instance);
        from.startActivity(aIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anknight_tab_detail);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);

        String tab = getIntent().getStringExtra(TAB_SHOW);
        // Example: "tab_crack" gives page 1; "tab_login", "" or a missing extra gives page 0.
        if (!TextUtils.isEmpty(tab) && tab.equals(TAG_FRAGMENT_CRACK)) {
            mCurrentTab = FRAGMENT_CRACK_EVENT;
        } else {
            mCurrentTab = FRAGMENT_LOGIN_EVENT;
        }
        // May be null if the caller passed none; initView and buildFragment then skip the subtitle
        // and the fragment arguments.
        mInstanceEntity = getIntent().getParcelableExtra(PARAM_INSTANCE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mHeader.setTitle("登录安全");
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

        // Builder and listener are attached before setCurrentPage selects the page chosen in
        // onCreate.
        mTabSV.setTabBuilder(this, new TabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeEventListener());
        mTabSV.setCurrentPage(mCurrentTab);
    }

    @Override
    public void updateEvent() {
        // Called back by both fragments; sends the message with no payload, using the application
        // context.
        Bus.getInstance().send(AnKnightEventActivity.this.getApplicationContext(), new Message("anknight_update", null));
    }

    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int index) {
            // Indices other than 0 and 1 leave mCurrentTab unchanged.
            switch (index) {
            case 0:
                mCurrentTab = FRAGMENT_LOGIN_EVENT;
                break;
            case 1:
                mCurrentTab = FRAGMENT_CRACK_EVENT;
                break;
            }
        }
    }

    private final class TabBuilder implements TabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            // Positions past the end give null instead of throwing.
            return position >= TITLES.length ? null : TITLES[position];
        }

        @Override
        public Fragment buildFragment(int index) {
            // Stays null for any index other than the two page constants.
            AliyunListFragment f = null;
            switch (index) {
            case FRAGMENT_LOGIN_EVENT:
                LoginEventFragment lFragment = new LoginEventFragment();
                lFragment.setListener(AnKnightEventActivity.this);
                if (mInstanceEntity != null) {
                    Bundle args = new Bundle();
                    // Passed under "uuid". Without an instance no arguments are set, so the
                    // fragment's getArguments returns null.
                    args.putString("uuid", mInstanceEntity.uuid);
                    lFragment.setArguments(args);
                }
                f = lFragment;
                break;
            case FRAGMENT_CRACK_EVENT:
                CrackEventFragment cFragment = new CrackEventFragment();
                cFragment.setListener(AnKnightEventActivity.this);
                if (mInstanceEntity != null) {
                    Bundle args = new Bundle();
                    args.putString("uuid", mInstanceEntity.uuid);
                    cFragment.setArguments(args);
                }
                f = cFragment;
                break;
            }
            return f;
        }
    }

}
