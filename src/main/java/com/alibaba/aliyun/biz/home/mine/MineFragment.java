/*
 * Builds the personal tab: a profile header, item rows for balance, vouchers, orders, security and
 * other destinations, a message badge and a grid of community links. onCreateView binds the header
 * fields. onActivityCreated then registers event-bus receivers, wires click handlers, loads data
 * and observes the message store, and it depends on those bound fields. refreshData is the shared
 * reload path, reached at start, when the app returns to the front and on the account-update
 * event. It shows cached account data at once, refreshes it on a worker thread, and fetches
 * unpaid-order counts and the security campaign asynchronously. Most clicks go through onClick,
 * which dispatches on view id to a router path or activity and records a tracking count.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventMessage;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.home.SecurityActivityVo;
import com.alibaba.aliyun.component.datasource.entity.profile.MyYunqiLinkEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.GetSecurityActivity;
import com.alibaba.aliyun.component.datasource.paramset.order.CountUnpaidOrdersRequest;
import com.alibaba.aliyun.component.datasource.paramset.profile.MyYunqiLinkRequest;
import com.alibaba.aliyun.component.test.TestLauncher;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.mercury.task.TaskRunner;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.MoneyUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * Acts as the click listener for most rows; the profile header and the grid items use their own
 * listeners, set in initView, refreshData and initYQZone.
 */
public class MineFragment extends AliyunBaseFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult in judgeSettingPerm and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Cache key read in updateSecurityActivity with the default "false"; when the stored value is
     * absent or equals "false", device status 5 shows the campaign's unsetTip instead of the
     * pattern check.
     */
    public static final String KEY_OF_FIRST_ENABLE_SECURITY = "h37sehrghs835herg";
    /**
     * Header and toolbar views in this group are assigned in onCreateView, so they stay null until
     * the view exists.
     */
    AliyunImageView avatar;
    TextView name;
    TextView email;
    private ItemView myEvent;
    TextView login;
    RelativeLayout profile;
    ImageView messageButton;
    private ItemView testLauncher;
    /**
     * Unlike the header fields, these rows are looked up in initView from mView.
     */
    private ItemView mUserCountView;
    private ItemView mMonthlyConsumptionView;
    private ItemView mUserVoucherView;
    private ItemView mOrderManagerView;
    private ItemView mIdentity;
    private ItemView security;

    /**
     * Badge showing the message count; showOrHideRemind does nothing while it is null.
     */
    TextView mRemindIcon;
    /**
     * Resolved through the router only at the end of onActivityCreated; the null checks in
     * updateSecurityActivity treat a missing service as no pattern set.
     */
    private SecurityService securityService;

    AdaptiveGridView myYQZone;

    /**
     * Observer registered on the message store in onActivityCreated and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver messageUpdater;

    private int showCount = 0;

    /**
     * Passes the simple class name to the base class as the fragment name.
     */
    public MineFragment() {
        setFragmentName(MineFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before refreshData, because loadLocalCache writes into rows such as
        // mUserCountView that only initView assigns.
        initBus();
        initView();
        refreshData();
        // Any change reported by the message store recomputes the badge; the intent contents are
        // ignored.
        messageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };
        MessageCenterDao.registerContentObserver(mActivity, MessageCenterDao.class, messageUpdater);
        // With show set to false, showOrHideRemind changes nothing, so a logged-out user's badge
        // keeps its layout state.
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            showOrHideRemind(false);
        }

        securityService = ARouter.getInstance()
                .navigation(SecurityService.class);
    }

    @Override
    public void onAppToFront() {
        // Reloads everything whenever the app returns to the foreground.
        refreshData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Asks MessageService for the badge string. A null result hides the badge, and any other
     * string, even an empty one, is shown as is. Passing false, or calling before mRemindIcon is
     * bound, leaves the badge untouched.
     */
    private void showOrHideRemind(boolean show) {
        if (show && mRemindIcon != null) {
            String remindStr = ARouter.getInstance().navigation(MessageService.class).calcMessage();
            if (remindStr == null) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setText(remindStr);
                mRemindIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Relies on mView and the fields from onCreateView. It looks up the remaining rows, routes
     * their clicks to onClick and sets hint styling.
     */
    private void initView() {
        messageButton.setOnClickListener(this);
        mMonthlyConsumptionView = (ItemView) mView.findViewById(R.id.monthlyConsumptionView);
        mMonthlyConsumptionView.setOnClickListener(this);

        mUserCountView = (ItemView) mView.findViewById(R.id.userCountView);
        security = (ItemView) mView.findViewById(R.id.security);
        security.setOnClickListener(this);
        // The balance row always shows its hint, which showBalance fills.
        mUserCountView.setHintViewVisibility(View.VISIBLE);
        mUserCountView.setOnClickListener(this);

        mOrderManagerView = (ItemView) mView.findViewById(R.id.orderManagerView);
        mOrderManagerView.setOnClickListener(this);
        mOrderManagerView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.white));

        mUserVoucherView = (ItemView) mView.findViewById(R.id.userVoucherView);
        mUserVoucherView.setOnClickListener(this);

        mIdentity = (ItemView) mView.findViewById(R.id.identity);
        mIdentity.setOnClickListener(this);
        View view = mView.findViewById(R.id.phoneView);
        view.setOnClickListener(this);

        // The security hint starts hidden and styled red; updateSecurityActivity later decides
        // whether to show it and with what text.
        security.setHintTextColor(ContextCompat.getColor(mActivity, R.color.red));
        security.setHintBackground(R.drawable.bg_oval_red_empty);
        security.setHintViewVisibility(View.GONE);
        security.setHintTextSize(12);

        final ItemView invitationView = (ItemView) mView.findViewById(R.id.userInviteCodeView);
        invitationView.setOnClickListener(this);
        // The invitation row gets a click listener but is hidden here.
        invitationView.setVisibility(View.GONE);

        ItemView settingView = (ItemView) mView.findViewById(R.id.settingView);
        settingView.setOnClickListener(this);

        myEvent.setOnClickListener(this);

        initYQZone();

        // Same login-state wiring as refreshData. Logged-out users see the login label and a tap
        // on the header starts login; logged-in users get no header listener.
        if (!isLogin()) {
            login.setVisibility(View.VISIBLE);
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        } else {
            login.setVisibility(View.GONE);
            profile.setOnClickListener(null);
        }

    }

    /**
     * Fills the link grid in two phases. fetchData returns cached entries synchronously; these are
     * used at once, or replaced by built-in defaults when empty. The callback can later swap in
     * fetched data through the same adapter. The column count always equals the number of links
     * shown.
     */
    private void initYQZone() {
        final MineYqZoneAdapter adapter = new MineYqZoneAdapter(mActivity);
        MyYunqiLinkRequest request = new MyYunqiLinkRequest();
        // The synchronous return value serves as the initial list below, while the callback may
        // fire later with fresh data.
        List<MyYunqiLinkEntity> list = DataFetcher.getInstance().fetchData(request, DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, new FetchCallback<List<MyYunqiLinkEntity>>() {
            @Override
            public void onSuccess(List<MyYunqiLinkEntity> data) {
                showYqZoneLinks(data);
            }

            // Empty fetched data hides the grid but keeps the adapter's current list. Non-empty
            // data resets the column count and the adapter contents; for example, three links give
            // three columns.
            public void showYqZoneLinks(List<MyYunqiLinkEntity> data) {
                // Runs the base callback's success handling before the grid is updated.
                super.onSuccess(data);
                if (myYQZone != null) {
                    if (CollectionUtils.isEmpty(data)) {
                        myYQZone.setVisibility(View.GONE);
                    } else {
                        int count = data.size();
                        myYQZone.setNumColumns(count);
                        adapter.setList(data);
                    }
                }
            }
        });
        // A null or empty initial list falls back to the embedded array, so the grid is never
        // built from nothing.
        if (CollectionUtils.isEmpty(list)) {
            // default links used when nothing is cached yet
            String json = "[{\"code\":\"Zhibo\",\"title\":\"我的直播\",\"iconUrl\":\"ic_live_large\",\"targetUrl\":\"aliyun://forward/3eee7702d46660d931751b185f218f11?target_=/yunqi/live&fromApp_=true\"}," +
                    "{\"code\":\"Quiz\",\"title\":\"我的提问\",\"iconUrl\":\"ic_my_question_large\",\"targetUrl\":\"aliyun://forward/b9c71484d543fe617b4c1005045c6f29?target_=/yunqi/question\"}," +
                    "{\"code\":\"Prize\",\"title\":\"我的奖品\",\"iconUrl\":\"ic_reward\",\"targetUrl\":\"https://community.example/roundtable/rewardlist\"}," +
                    "{\"code\":\"Collection\",\"title\":\"我的收藏\",\"iconUrl\":\"ic_my_favorite\",\"targetUrl\":\"https://community.example/users/mark\"}]";
            // Parsing the embedded array yields four entries, so the grid below gets four columns.
            list = JSONArray.parseArray(json, MyYunqiLinkEntity.class);
        }
        // list is non-empty here, from either the cache or the defaults, which lets size() set the
        // column count.
        adapter.setList(list);
        myYQZone.setNumColumns(list.size());
        myYQZone.setAdapter(adapter);
        myYQZone.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handles item taps. The "Quiz" code first tries a Weex page URL read from the app
                // cache. Otherwise, and for every other code, an app-scheme link opens through an
                // ACTION_VIEW intent, and any other URL loads in the H5 web container with the
                // item title.
                MyYunqiLinkEntity data = adapter.getItem(position);
                if(data != null) {
                    if (TextUtils.equals("Quiz", data.code)) {
                        String weexUrl = CacheUtils.app.getString("yunqi:myQuestion", "");
                        if (WeexUtils.isWeexUrl(weexUrl)) {
                            WXPageActivity.launch(mActivity, weexUrl);
                        } else {
                            boolean aliyunLink = CommonUriUtils.isAliyunLink(data.targetUrl);
                            if (aliyunLink) {
                                // If no activity can handle the intent, the exception is swallowed
                                // and the tap does nothing.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.targetUrl));
                                    mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException throwable) {

                                }
                            } else {
                                ARouter.getInstance().build("/h5/windvane", "h5")
                                        .withString("url_", data.targetUrl)
                                        .withString("title_", data.title)
                                        .navigation();
                            }
                        }
                    } else {
                        boolean aliyunLink = CommonUriUtils.isAliyunLink(data.targetUrl);
                        if (aliyunLink) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.targetUrl));
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException throwable) {

                            }
                        } else {
                            ARouter.getInstance().build("/h5/windvane", "h5")
                                    .withString("url_", data.targetUrl)
                                    .withString("title_", data.title)
                                    .navigation();
                        }
                    }

                    // Counted for every non-null item, whichever route opened it.
                    TrackUtils.count("Mine", data.code);
                }
            }
        });
    }

    /**
     * Starts the account service's login flow. On success it routes to the home screen with the
     * mine tab selected, and failure is ignored. Any exception from resolving or calling the
     * service is logged rather than thrown.
     */
    private void login() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            accountService.login(new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    ARouter.getInstance().build("/app/home", "app").withString("tab_", "mine").navigation();
                }

                @Override
                public void onFail(Object data) {

                }
            });

        } catch (Exception e) {
            AppLogger.error("actions_", "我的Tab跳转登陆失败！");
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class in onCreateView.
        return R.layout.fragment_mine_older;
    }

    /**
     * Fills the header, voucher and balance rows from the stored account data, and does nothing
     * when there is no data or no id. Coupons and cash cards are summed as integers: coupon "3"
     * and an empty cashCard give "3". A non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void loadLocalCache() {
        AccountData userInfo = AccountUtils.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.aliyunId)) {
            int coupons = Integer.valueOf(TextUtils.isEmpty(userInfo.coupon) ? "0" : userInfo.coupon);
            int cashCard = Integer.valueOf(TextUtils.isEmpty(userInfo.cashCard) ? "0" : userInfo.cashCard);
            showVoucher(String.valueOf(coupons + cashCard));
            updateAccountBalanceView(userInfo.balance, userInfo.oweBalance);
            avatar.setImageUrl(userInfo.aliyunAvatar);
            name.setText(mActivity.getString(R.string.user_name, userInfo.aliyunName));
            email.setText(userInfo.aliyunId);
        }
    }

    /**
     * Fetches the unpaid-order count without the cache; a null result leaves the badge as it was.
     */
    private void updateUnpayOrder() {
        CountUnpaidOrdersRequest request = new CountUnpaidOrdersRequest();
        DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
            @Override
            public void onSuccess(ParamSetResult data) {
                showUnpaidOrderCount(data);
            }

            public void showUnpaidOrderCount(ParamSetResult data) {
                if (data != null) {
                    int unpayCount = data.intValue;
                    showOrderInfo(unpayCount);
                }
            }
        });
    }

    /**
     * Puts the voucher total into the voucher row hint, with a black span and a trailing space. It
     * returns early on empty text or when the fragment is not added, since it needs mActivity
     * resources.
     */
    private void showVoucher(String coupon) {
        if (TextUtils.isEmpty(coupon) || !isAdded()) {
            return;
        }
        String text = mActivity.getString(R.string.user_vouvher, coupon);
        int start = coupon.indexOf(coupon);
        int end = start + coupon.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text + " ");
        try {
            // Span failures are logged instead of thrown, and the hint is still set, unstyled.
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable tx) {
            AppLogger.error(MineFragment.class.getSimpleName(), "ex: " + tx.getMessage());
        }
        mUserVoucherView.setHint(builder);
    }

    /**
     * Formats the amount with MoneyUtil, wraps it in the currency string and colours the whole
     * text black, from 0 to its full length. Any failure is swallowed and leaves the previous
     * hint.
     */
    private void showBalance(String money) {
        String moneyFormat = MoneyUtil.formatAsConstrainedString(money);
        String text = mActivity.getString(R.string.rmb, moneyFormat);
        int start = text.indexOf(text);
        int end = start + text.length();
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mUserCountView.setHint(builder);
        } catch (Throwable throwable) {
        }
    }

    /*隐藏或显示待付款订单数目*/
    private void showOrderInfo(int count) {
        // Zero or a negative count hides the badge.
        if (count <= 0) {
            mOrderManagerView.setHintViewVisibility(View.GONE);
        } else {
            mOrderManagerView.setHintViewVisibility(View.VISIBLE);
            mOrderManagerView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.white));
            // Three badge styles. 1 to 9 uses a fixed 20dp circle, 10 to 99 a wrapped rounded
            // rectangle padded with spaces, and 100 or more a wider rectangle capped at "99+". For
            // example, 7 shows "7", 42 shows " 42 " and 150 shows "99+".
            if (count > 0 && count < 10) {
                // Converts 20dp to pixels for the display density; at density 2.0 this is 40 px.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // The right margin is in raw pixels, unlike the dp-based size.
                lp.setMargins(0, 0, 16, 0);

                mOrderManagerView.setHintBackground(R.drawable.bg_circle_v5_full);

                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint(String.valueOf(count));
            } else if (count < 100) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 16, 0);

                mOrderManagerView.setHintBackground(R.drawable.bg_rectangle_v5_full_round_10);

                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint(" " + String.valueOf(count) + " ");
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 16, 0);

                mOrderManagerView.setHintBackground(R.drawable.bg_rectangle_v5_full_round_20);

                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint("99+");
            }
        }
    }

    /**
     * Debt takes priority over balance. A positive oweBalance is shown negated, so "12.5" becomes
     * "-12.5"; otherwise the balance is shown, or an empty string when both are empty. A
     * non-numeric oweBalance makes the BigDecimal constructor throw.
     */
    private void updateAccountBalanceView(String balance, String oweBalance) {
        if (!TextUtils.isEmpty(oweBalance) && new BigDecimal(oweBalance).compareTo(new BigDecimal(0)) == 1) {
            showBalance("-" + oweBalance);
        } else if (!TextUtils.isEmpty(balance)) {
            showBalance(balance);
        } else {
            showBalance("");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id not listed here does nothing.
        int id = v.getId();
        if (id == R.id.message_button) {
            // Stores the click time, in milliseconds, as a string before opening the message
            // center.
            CacheUtils.user.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
            MessageCenterActivity.launch(mActivity);
        } else if (id == R.id.monthlyConsumptionView) {
            ARouter.getInstance().build("/mine/consumption/monthly", "mine").navigation(mActivity);
            TrackUtils.count("Mine", "MonthlyConsumption");
        } else if (id == R.id.userCountView) {
            ARouter.getInstance().build("/account/balance", "account").navigation(mActivity);
            TrackUtils.count("Mine", "AccountBalance");
        } else if (id == R.id.orderManagerView) {
            ARouter.getInstance().build("/order/home", "order").navigation(mActivity);
            TrackUtils.count("Mine", "Order");
        } else if (id == R.id.settingView) {
            ARouter.getInstance().build("/mine/setting", "mine").navigation(mActivity);
            TrackUtils.count("Mine", "Setting");
        } else if (id == R.id.userVoucherView) {
            // The voucher page receives the count_ flag set to true.
            ARouter.getInstance().build("/mine/voucher", "mine").withBoolean("count_", true).navigation(mActivity);
            TrackUtils.count("Mine", "Voucher");
        } else if (id == R.id.security) {
            ARouter.getInstance().build("/mine/security", "mine").navigation(mActivity);
            TrackUtils.count("Mine", "Security");
        } else if (id == R.id.identity) {
            ARouter.getInstance().build("/certification/center", "certification").navigation(mActivity);
            TrackUtils.count("Mine", "Auth");
        } else if (id == R.id.userInviteCodeView) {
            TrackUtils.count("Mine", "RefferalCode");
            // Users with a promotion code go to the second referral page, others to the first.
            AccountData userInfo = AccountUtils.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.promotionCode)) {
                ARouter.getInstance().build("/recommend/second", "recommend").navigation(mActivity);
            } else {
                ARouter.getInstance().build("/recommend/first", "recommend").navigation(mActivity);
            }
        } else if (id == R.id.activityView) {
            // Opens the events page directly, without the write-settings check that
            // judgeSettingPerm makes.
            MyEventsActivity.startActivity(mActivity);
            TrackUtils.count("Mine", "Meeting");
        } else if (id == R.id.phoneView) {
            TrackUtils.count("Mine","CallIn");
            dailServiceNumber();
        } else if (id == R.id.testLauncher) {
            TestLauncher.startActivity(mActivity, null);
        }
    }

    private CommonDialog dlg = null;
    private CommonDialog mCommonDialog = null;

    /**
     * Shows a confirmation dialog whose right button opens the dialer prefilled with the phone
     * number from resources, so nothing is dialled until the user confirms. The local dlg hides
     * the field of the same name, and a null dialog is simply not shown.
     */
    private void dailServiceNumber() {
        CommonDialog dlg = CommonDialog.create(mActivity, mCommonDialog, "联系客服", "拨打客服电话90000"
                , "取消", null, "立刻拨打"
                , new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.phone_number)));
                        startActivity(intent);
                    }
                });

        if (dlg != null) {
            dlg.show();
        }

    }

    /**
     * Both receivers are tagged with this class's name, which onDestroy uses to unregister them
     * together. Each one returns early when the fragment is detached, removing or without a view,
     * because its handler touches views.
     */
    private void initBus() {
        EventBus.getInstance().regist(mActivity, "update_account_infoN", new EventReceiver(MineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle result) {
                if (!isAdded() || mView == null || isRemoving()) {
                    return;
                }
                refreshData();
            }
        });
        EventBus.getInstance().regist(mActivity, "security_master_device_has_enabled", new EventReceiver(MineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle result) {
                if (!isAdded() || mView == null || isRemoving()) {
                    return;
                }
                updateSecurityActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, by the shared tag, the receivers added in initBus.
        EventBus.getInstance().unregist(getContext(),
                MineFragment.class.getName());
    }

    /**
     * Checks the API 23 write-settings permission. With it, the events page opens. Without it, a
     * dialog's confirm button opens the system settings screen for this package and expects a
     * result under REQUEST_CODE.
     */
    @TargetApi(23)
    private void judgeSettingPerm() {
        if (!Settings.System.canWrite(mActivity)) {
            AppLogger.debug("Mine", "no setting priviledge");
            CommonDialog dlg = CommonDialog.create(mActivity, mCommonDialog, "", "云栖大会页面需要修改设置项，若要继续访问，请在设置中允许"
                    , "取消", null, "去设置"
                    , new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    });

            if (dlg != null) {
                dlg.show();
            }
        } else {
            AppLogger.debug("Mine", "already have setting priviledge");
            MyEventsActivity.startActivity(mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only REQUEST_CODE results on API 23 or later, where canWrite exists; the
        // permission is read again from the system rather than taken from resultCode.
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有写系统设置的权限
            boolean result = Settings.System.canWrite(mActivity);
            if (result) {//如果已获取到权限，进入我的活动页面
                ToastUtils.showToast("granted");
                MyEventsActivity.startActivity(mActivity);
            } else {
                ToastUtils.showToast("no granted");
            }
        }
    }

    /**
     * Shared reload path. The header wiring follows the current login state each time, since the
     * user can log in or out between calls. For a logged-in user, cached data shows first; the
     * account then refreshes off the main thread, and the cache reloads on the UI thread if the
     * fragment is still attached. Unpaid orders and a new_message event follow. The security hint
     * updates for all users.
     */
    private void refreshData() {
        if (!isLogin()) {
            login.setVisibility(View.VISIBLE);
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        } else {
            login.setVisibility(View.GONE);
            profile.setOnClickListener(null);
        }

        if (isLogin()) {
            loadLocalCache();
            try {
                // Runs the account refresh in the background; exceptions thrown while submitting
                // are ignored.
                new TaskRunner(new Runnable() {
                    @Override
                    public void run() {
                        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                        final AccountData info = accountService.refresh();
                        // Checks attachment before posting, because the fragment may have left its
                        // activity by the time the refresh returns.
                        if (info != null && mActivity != null && isAdded()) {
                            AppMonitor.Alarm.commitSuccess("HomeV2Fragment", "getUserAccountInfo");
                            MainLooper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadLocalCache();
                                }
                            });
                        }
                    }
                }).submit();
            } catch (Exception e) {

            }
            updateUnpayOrder();
            // Broadcasts a new_message event with no payload to other listeners.
            EventBus.getInstance().send(mActivity, new EventMessage("new_message", null));
        }
        updateSecurityActivity();
    }

    /**
     * Sets the security row hint. A campaign counts as active when it is non-null, its extra info
     * is non-empty and its endTime, in milliseconds, is later than now. While one is active,
     * logged-in users with lotteries left see hasLotteryTip, other logged-in users trigger a
     * device status query, and logged-out users see unsetTip. Without an active campaign, the
     * fixed not-set text shows unless a pattern exists for the current uid.
     */
    private void updateSecurityActivity() {
        GetSecurityActivity request = new GetSecurityActivity("app_safecheck_rewards");
        DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<SecurityActivityVo>() {
            @Override
            public void onSuccess(SecurityActivityVo data) {
                showSecurityActivity(data);
            }

            public void showSecurityActivity(final SecurityActivityVo data) {
                if (data != null && MapUtils.isNotEmpty(data.extraInfo) && data.endTime > System.currentTimeMillis()) {
                    if (isLogin()) {
                        if (data.userLotteryCount > 0 && !TextUtils.isEmpty(data.extraInfo.get("hasLotteryTip"))) {
                            security.setHint(data.extraInfo.get("hasLotteryTip"));
                            security.setHintViewVisibility(View.VISIBLE);
                        }else{
                            // Statuses -1 and 4 fall back to the pattern check, status 5 consults
                            // the first-enable flag, and any other status leaves the hint
                            // unchanged.
                            DeviceManager.checkMasterDeviceStatus(new DeviceStatusCallback() {
                                @Override
                                public void getStatus(int status) {
                                    switch (status) {
                                        case -1:
                                        case 4:
                                            if (securityService == null || !securityService.isPatternSet(AppContext.getCurrentUid())) {
                                                security.setHint("未设置");
                                                security.setHintViewVisibility(View.VISIBLE);
                                            } else {
                                                security.setHintViewVisibility(View.GONE);
                                            }
                                            break;
                                        case 5:
                                            //第一次开启安全卫士
                                            final String text = CacheUtils.user.getString(KEY_OF_FIRST_ENABLE_SECURITY, "false");
                                            // While the flag is absent or "false", unsetTip is
                                            // shown if the campaign provides it; otherwise the
                                            // hint stays as it was.
                                            if ("false".equals(text)) {
                                                if (!TextUtils.isEmpty(data.extraInfo.get("unsetTip"))) {
                                                    security.setHint(data.extraInfo.get("unsetTip"));
                                                    security.setHintViewVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (securityService == null || !securityService.isPatternSet(AppContext.getCurrentUid())) {
                                                    security.setHint("未设置");
                                                    security.setHintViewVisibility(View.VISIBLE);
                                                } else {
                                                    security.setHintViewVisibility(View.GONE);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.extraInfo.get("unsetTip"))) {
                            security.setHint(data.extraInfo.get("unsetTip"));
                            security.setHintViewVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (securityService == null || !securityService.isPatternSet(AppContext.getCurrentUid())) {
                        security.setHint("未设置");
                        security.setHintViewVisibility(View.VISIBLE);
                    } else {
                        security.setHintViewVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId. The lookups here fill the fields
        // that initView, showOrHideRemind and refreshData use after onActivityCreated.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        avatar = (AliyunImageView) rootView.findViewById(R.id.avatar);
        name = (TextView) rootView.findViewById(R.id.name);
        email = (TextView) rootView.findViewById(R.id.email);
        myEvent = (ItemView) rootView.findViewById(R.id.activityView);
        login = (TextView) rootView.findViewById(R.id.login);
        profile = (RelativeLayout) rootView.findViewById(R.id.profile);
        messageButton = (ImageView) rootView.findViewById(R.id.message_button);
        mRemindIcon = (TextView) rootView.findViewById(R.id.remind_count);
        testLauncher = (ItemView) rootView.findViewById(R.id.testLauncher);

        myYQZone = (AdaptiveGridView) rootView.findViewById(R.id.my_yq_zone);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so the message store stops notifying
        // this fragment once its view is destroyed.
        MessageCenterDao.unregisterContentOberver(mActivity, messageUpdater);
    }
}
