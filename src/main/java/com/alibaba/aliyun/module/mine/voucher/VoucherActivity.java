/*
 * Shows a two-tab screen, first vouchers and then cash cards, opened through the "/mine/voucher"
 * route. onCreate sets up the header and can add counts from the current account to the tab
 * titles. It then wires a TabSlideView to a builder that makes each tab's fragment once and to a
 * listener that changes the header's right-side action. mGameEntityList holds one cached
 * title/target pair per tab, in tab order, and tab changes index it by position. The header action
 * starts from the voucher entry.
 */
package com.alibaba.aliyun.module.mine.voucher;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.QueryVoucherEntity;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayList;
import java.util.List;

@Route(
        path = "/mine/voucher",
        name = "代金券储值卡列表",
        extras = -2147483647
)
public class VoucherActivity extends AliyunBaseActivity {

    /**
     * Intent extra keys: TAB_FLAG carries a tab name, where TAB_CARD opens the second tab, and
     * PARAM_COUNT is a boolean that asks for counts in the titles.
     */
    public static final String TAB_FLAG = "tab_";
    public static final String TAB_VOUCHER = "voucher";
    public static final String TAB_CARD = "cashcard";
    public static final String PARAM_COUNT = "count_";

    /**
     * Instance array, so counts appended in onCreate change only this activity's copy; index 0 and
     * 1 match FRAGMENT_VOUCHER and FRAGMENT_CARD, and its length is the tab count.
     */
    private String[] TITLES = new String[]{"代金券", "储值卡"};

    TabSlideView mTabSV;

    VoucherFragment mVoucherFragment;
    CashCardFragment mCashCardFragment;

    AliyunHeader mHeader;

    private final int FRAGMENT_VOUCHER = 0;
    private final int FRAGMENT_CARD = 1;

    /**
     * Header action entries indexed by tab position: voucher entry at 0, card entry at 1, filled
     * by initVoucherGame.
     */
    List<QueryVoucherEntity> mGameEntityList = new ArrayList<>(2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_voucher);
        setTitle();

        Intent intent = getIntent();
        String tab = intent.getStringExtra(TAB_FLAG);
        boolean show = intent.getBooleanExtra(PARAM_COUNT, false);

        // Any exception while reading the account leaves both titles without counts, and a null
        // current user does the same.
        if (show) {
            try {
                ARouter router = ARouter.getInstance();
                AccountService accountService = router.navigation(AccountService.class);
                AccountEntity entity = accountService.getCurrentUser();
                if (entity != null) {
                    // An empty coupon value shows as "(0)"; a coupon value of "3" makes the first
                    // title its text followed by "(3)".
                    TITLES[0] += "(" + (TextUtils.isEmpty(entity.account.coupon) ? "0" : entity.account.coupon) + ")";
                    TITLES[1] += "(" + (TextUtils.isEmpty(entity.account.cashCard) ? "0" : entity.account.cashCard) + ")";
                }
            } catch (Exception e) {
                // fail to get title count
            }
        }

        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);
        mTabSV.setTabBuilder(this, new TabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeEventListener());

        // Any other tab value, including a missing extra, keeps the first tab.
        if (TAB_CARD.equals(tab)) {
            mTabSV.setCurrentPage(1);
        }

        initVoucherGame();
    }

    private void setTitle() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle("卡券");
        mHeader.showLeft();
        mHeader.hideRight();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoucherActivity.this.finish();
            }
        });
    }

    /**
     * Reads each tab's action label and target from the app cache; a missing key gives an empty
     * string, which makes buildHeaderRight hide the action for that tab.
     */
    private void initVoucherGame() {
        String title, target;
        QueryVoucherEntity voucherGameEntity = new QueryVoucherEntity();
        title = CacheUtils.app.getString("card:voucherTitle", "");
        target = CacheUtils.app.getString("card:voucherTarget", "");
        voucherGameEntity.title = title;
        voucherGameEntity.target = target;

        QueryVoucherEntity cardGameEntity = new QueryVoucherEntity();
        title = CacheUtils.app.getString("card:saveCardTitle", "");
        target = CacheUtils.app.getString("card:saveCardTarget", "");
        cardGameEntity.title = title;
        cardGameEntity.target = target;

        // The add order must match the tab positions, because tabChangeEvent uses the position as
        // the list index.
        mGameEntityList.add(voucherGameEntity);
        mGameEntityList.add(cardGameEntity);

        // The header starts with the voucher entry's action.
        buildHeaderRight(voucherGameEntity);
    }

    private final class TabBuilder implements TabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            return position > TITLES.length ? null : TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }

    }

    /**
     * Each fragment is created on first request and reused afterwards; a position other than 0 or
     * 1 returns null.
     */
    private Fragment initFragment(int position) {
        AliyunListFragment fragment = null;
        switch (position) {
            case FRAGMENT_VOUCHER:
                if (mVoucherFragment == null) {
                    mVoucherFragment = new VoucherFragment();
                }
                fragment = mVoucherFragment;
                break;
            case FRAGMENT_CARD:
                if (mCashCardFragment == null) {
                    mCashCardFragment = new CashCardFragment();
                }
                fragment = mCashCardFragment;
                break;
        }

        return fragment;
    }

    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int position) {
            if (mHeader != null) {
                // The tab position is used directly as the list index, so entry 1 belongs to the
                // card tab.
                QueryVoucherEntity entity = mGameEntityList.get(position);
                buildHeaderRight(entity);
            }
        }
    }

    /**
     * An entry without both a title and a target hides the header's right-side action and
     * returns early.
     */
    private void buildHeaderRight(final QueryVoucherEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.title) ||
                TextUtils.isEmpty(entity.target)) {
            mHeader.setRightTextVisibility(View.GONE);
            return;
        }

        // When both fields are present, the entity's title becomes the right-side text. A click
        // records a tracking event and navigates to the entity's target, passing the title along.
        // Each call replaces the click handler, so the action always follows the last entry passed
        // in.
        mHeader.setRightText(entity.title);
        mHeader.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Voucher", "Exchange");
                Helper.commonNavigator(VoucherActivity.this, entity.target, entity.title);
            }
        });
    }

}
