/*
 * Builds a home screen that shows a vertical stack of cards inside a pull-to-refresh scroll view,
 * under a header with scan and message buttons and a search box. onCreate wires the views, puts a
 * loading view in the container and requests the card page from Mercury. The string that fetchData
 * returns is parsed and rendered at once, and the callback later parses and renders the network
 * result. Both paths store the parsed list in mCardList, and onLoadFail and refreshUIAll read it
 * to choose between the cards and an error view. Login events, the error view's retry button and
 * pull-to-refresh all re-run a card request, and what onCreate registers or starts is released in
 * onDestroy.
 */
package com.alibaba.aliyun.cardkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.ad.AdFloatView;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.biz.search.SearchHotKeyRequest;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.aliyun.cardkit.paramset.HomePageRequestV11;
import com.alibaba.aliyun.component.qrcode.ScanQrActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@SPM("a2c3c.10416191")
@Route(path = "/aliyunv4/main")
public class AliyunV4Activity extends AliyunBaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "AliyunV4Activity";
    /**
     * Last list that parsed with a "content" key. An empty string, a parse failure or a missing
     * key leaves it unchanged, so a failed reload keeps the earlier cards in place. A "content"
     * value of null sets it to null, which CollectionUtils.isEmpty treats as empty.
     */
    private List<CardInfo> mCardList;
    private CardManager cardManager;
    private LinearLayout mContainer;
    private ImageView messageButton;
    private ImageView scan;
    private View loadingView, errView;
    private NestedPullToRefreshScrollView pullToRefreshScrollView;
    private TextView mRemindIcon;
    private NestedScrollView scrollView;
    private AdFloatView mAdFloatView;
    private View mActionHeader;//包含ScanCode,MessageIcon的容器，即头部View
    /**
     * A single drawable shared by the scroll listener, which changes its alpha and sets it again
     * as the header background on each change.
     */
    private Drawable mHeaderBackground;
    private Animation fadeIn;
    private Animation fadeOut;
    /**
     * True once scrolling has passed the banner height and full opacity has been applied. It stops
     * that work from repeating on every scroll event below the banner, and it is cleared again as
     * soon as scrollY drops under the banner height.
     */
    private boolean topFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_aliyun_v4);
        initView();
        // Must follow initView, because initCardRequest uses mContainer and loadingView, which
        // initView creates.
        initCardRequest();
        initHotKeyRequest();
        // When the user is not logged in, showOrHideRemind(false) changes nothing, so the badge
        // keeps the state the layout gives it.
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            showOrHideRemind(false);
        }
        initBus();
        // Recomputes the badge whenever the message DAO reports a change. It is registered just
        // below and unregistered in onDestroy.
        messageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };
        MessageCenterDao.registerContentObserver(this, MessageCenterDao.class, messageUpdater);
        // Paired with mAdFloatView.stop() in onDestroy.
        mAdFloatView.start();
    }

    private View getOlympicLogo() {
        // A new view is inflated on each call, because every rebuild clears the container and then
        // appends the logo after the cards.
        View view = LayoutInflater.from(this).inflate(R.layout.card_olympic_logo, null);
        return view;
    }

    private BroadcastReceiver messageUpdater;

    private TextView search;
    private LinearLayout searchArea;

    private void initHotKeyRequest(){
        // The list that fetchData returns is shown at once, and the list handed to onSuccess
        // replaces it later. Both go through loadHotKey.
        List<String> cache = Mercury.getInstance().fetchData(new SearchHotKeyRequest(), new GenericsCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                loadHotKey(response);
            }
        });

        loadHotKey(cache);
    }

    private void loadHotKey(List<String> response) {
        // Only the first key is shown. A null or empty list clears the text, and onClick later
        // sends this text to the search screen as "hotKey".
        if (response != null && response.size() > 0){
            search.setText(response.get(0));
        } else {
            search.setText("");
        }
    }

    private void initView() {
        mActionHeader = findViewById(R.id.action_header);
        scan = (ImageView) findViewById(R.id.scan);
        messageButton = (ImageView) findViewById(R.id.message_button);
        mRemindIcon = (TextView) findViewById(R.id.remind_count);
        search = (TextView) findViewById(R.id.search);
        pullToRefreshScrollView = (NestedPullToRefreshScrollView) findViewById(R.id.scroll_view);
        mAdFloatView = (AdFloatView) findViewById(R.id.ad_float_view);
        searchArea = (LinearLayout) findViewById(R.id.searchArea);
        // Alpha runs from 0 to 255, so 25 gives the search box background about 10% opacity.
        searchArea.getBackground().setAlpha(25);
        searchArea.setOnClickListener(this);
        // mContainer becomes the only child of this inner NestedScrollView, and every card view is
        // added to mContainer.
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        mContainer = new LinearLayout(this);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.body_background));

        View paddingView = new View(this);
        paddingView.setBackgroundColor(ContextCompat.getColor(this, R.color.V2));

        scan.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        scrollView.addView(mContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.smoothScrollTo(0, 0);
        initHeader();
        // A pull reloads both the cards and the search hot key.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                refreshCardData();
                initHotKeyRequest();
            }
        });
        //这里由onCreate()初始化
        errView = getNetworkErrView();
        // Shown by initCardRequest and by the error view's retry button while a request is
        // running.
        loadingView = LayoutInflater.from(this).inflate(R.layout.card_layout_loading, null);
    }

    /**
     * 头部导航栏逻辑
     */
    private void initHeader() {
        // The fade-out runs when a pull starts and the fade-in runs on RESET. The listeners set
        // the header's final visibility in onAnimationEnd, because a view animation on its own
        // does not change visibility.
        fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActionHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActionHeader.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<NestedScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    // Resetting and clearing first makes each new pull event restart the animation
                    // from the beginning instead of joining one that is already running.
                    fadeOut.reset();
                    mActionHeader.clearAnimation();
                    mActionHeader.setAnimation(fadeOut);
                    fadeOut.start();
                } else if (state == PullToRefreshBase.State.RESET) {
                    fadeIn.reset();
                    mActionHeader.clearAnimation();
                    mActionHeader.setAnimation(fadeIn);
                    fadeIn.start();
                }
            }
        });

        mHeaderBackground = ContextCompat.getDrawable(this, R.drawable.bg_rectangle_v1_full);
        // Scroll distance over which the header background goes from transparent to opaque.
        final int bannerHeight = UiKitUtils.dp2px(this, 112);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //Header背景变化
                if (scrollY < bannerHeight) {
                    // Example: at density 3, bannerHeight is 336px. A scrollY of 168 gives an
                    // alpha of 0.5, so setAlpha receives 127.
                    float alpha = calcAlpha(scrollY, bannerHeight);
                    mHeaderBackground.setAlpha((int) (alpha * 255));
                    mActionHeader.setBackground(mHeaderBackground);
                    topFlag = false;
                } else if (scrollY >= bannerHeight && !topFlag) {
                    // Past the banner, full opacity is applied once until the user scrolls back
                    // above the banner.
                    topFlag = true;
                    mHeaderBackground.setAlpha(255);
                    mActionHeader.setBackground(mHeaderBackground);
                }
            }
        });
    }

    // 计算HeaderBackground的透明度
    private float calcAlpha(int current, int total) {
        // Clamps current/total to the range 0 to 1. A total of zero or less returns 1, so there is
        // no division by zero. Examples: (50, 200) gives 0.25, (-10, 200) gives 0, and (300, 200)
        // gives 1.
        if (current >= total || total <= 0) {
            return 1f;
        } else if (current <= 0) {
            return 0;
        }
        return (float) current / (float) total;
    }


    private void initBus() {
        // Login failure and login success both reload the cards. Both receivers are keyed by the
        // class name, and onDestroy uses that key to unregister them.
        Bus.getInstance().regist(this, "login_failed_finish", new Receiver(AliyunV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                doCardListRequest();
            }
        });
        Bus.getInstance().regist(this, "login_success_finish", new Receiver(AliyunV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                //登录成功后刷新Card列表
                doCardListRequest();
            }
        });
    }

    /**
     * 卡片数据
     * */
    protected void initCardRequest() {
        // The loading view stays until a card list renders, which clears the container, or until
        // an error view replaces it.
        cardManager = new CardManager(this, mContainer);
        mContainer.addView(loadingView);
        doCardListRequest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_button) {
            // Stores the current time in milliseconds, as a string, in the user cache when the
            // message center is opened.
            CacheUtils.user.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
            MessageCenterActivity.launch(this);
        } else if (id == R.id.scan) {
            openScanQrUI();
        } else if (id == R.id.searchArea) {
            TrackUtils.count("Home", "Search");
            // Passes the text currently shown in the search box, normally the first hot key, to
            // the search route.
            ARouter.getInstance().build("/aliyun/search").withString("hotKey", search.getText().toString()).navigation(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the start and the two registrations made in onCreate.
        mAdFloatView.stop();
        MessageCenterDao.unregisterContentOberver(this, messageUpdater);
        Bus.getInstance().unregist(this, AliyunV4Activity.class.getName());
    }

    private void openScanQrUI() {
        ScanQrActivity.launchForResult(this);
    }

    @Override
    public boolean iSImmersive() {
        return false;
    }

    //由PullToRefreshScrollView调用
    private void refreshCardData() {
        // Unlike doCardListRequest, this ignores the value that fetchData returns and renders only
        // from the callbacks. Each callback path calls onRefreshComplete, which ends the pull
        // indicator.
        Mercury.getInstance().fetchData(new HomePageRequestV11(), new GenericsCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                parseResult(response);
                refreshUIAll();
            }

            @Override
            public void onFail(Object response) {
                super.onFail(response);
                Logger.error(TAG, "onFail");
                onLoadFail();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.error(TAG, "onException");
                onLoadFail();
            }
        });
    }


    //由initCardRequest()调用
    private void doCardListRequest() {
        // If the returned string parses to a non-empty list, it is rendered at once. When
        // onSuccess arrives, refreshUIAll clears the container and rebuilds it from the new list.
        // If the returned string yields nothing, the loading view stays until a callback fires.
        String cache = Mercury.getInstance().fetchData(new HomePageRequestV11(), new GenericsCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                parseResult(response);
                refreshUIAll();
            }

            @Override
            public void onFail(Object response) {
                super.onFail(response);
                Logger.error(TAG, "onFail");
                onLoadFail();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.error(TAG, "onException");
                onLoadFail();
            }
        });
        parseResult(cache);
        if (CollectionUtils.isNotEmpty(mCardList)) {
            mActionHeader.setVisibility(View.VISIBLE);
            // Removes the loading view, or the previous cards, before assembleAll appends the new
            // ones.
            mContainer.removeAllViews();
            cardManager.setDataList(mCardList);
            cardManager.assembleAll();
            mContainer.addView(getOlympicLogo());
        }
    }

    /**
     * 解析部分
     */
    private void parseResult(String response) {
        // Expects a JSON object whose "content" key holds an array of CardInfo. Any other shape,
        // or an exception while parsing, is logged and ignored.
        if (!TextUtils.isEmpty(response)) {
            try {
                HashMap<String, List<CardInfo>> result = JSON.parseObject(response,
                        new TypeReference<HashMap<String, List<CardInfo>>>() {
                        });
                if (result != null && result.containsKey("content")) {
                    mCardList = result.get("content");
                }
            } catch (Exception e) {
                Logger.error(TAG, "parse raw result error!");
            }
        }
    }

    /**
     * 当网络失败且缓存也失败(无缓存)
     */
    private void onLoadFail() {
        // The refresh indicator is always ended. The error view appears only when no cards are
        // held, so a list from the cache or from an earlier load stays visible. In the error
        // state, pull-to-refresh is turned off and the header is hidden, which leaves the retry
        // button as the way to reload.
        pullToRefreshScrollView.onRefreshComplete();
        if (CollectionUtils.isEmpty(mCardList)) {
            mContainer.removeAllViews();
            mContainer.addView(getNetworkErrView());
            pullToRefreshScrollView.setPullToRefreshEnabled(false);
            mActionHeader.setVisibility(View.GONE);
            Logger.error(TAG, "Empty CardList!");
        }
    }

    /**
     * 当网络接口返回正确时
     */
    private void refreshUIAll() {
        // An empty list on the success path is handled like a failure. Otherwise pull-to-refresh
        // is turned back on, since an error state may have turned it off, and the container is
        // rebuilt.
        pullToRefreshScrollView.onRefreshComplete();
        if (CollectionUtils.isEmpty(mCardList)) {
            mContainer.removeAllViews();
            mContainer.addView(getNetworkErrView());
            pullToRefreshScrollView.setPullToRefreshEnabled(false);
            mActionHeader.setVisibility(View.GONE);
            Logger.error(TAG, "Empty CardList!");
        } else {
            pullToRefreshScrollView.setPullToRefreshEnabled(true);
            mActionHeader.setVisibility(View.VISIBLE);
            mContainer.removeAllViews();
            cardManager.setDataList(mCardList);
            cardManager.assembleAll();
            mContainer.addView(getOlympicLogo());
        }
    }

    /**
     * 网络失败时加载errView
     */
    private View getNetworkErrView() {
        // A new error view is built on each call. Its height is the screen's real height minus
        // 62dp.
        errView = LayoutInflater.from(this).inflate(R.layout.card_layout_error, null);
        errView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry brings back the loading view and runs the same request that
                // initCardRequest runs.
                mContainer.removeAllViews();
                mContainer.addView(loadingView);
                doCardListRequest();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.getRealHeight(this)-UiKitUtils.dp2px(this,62));
        errView.setLayoutParams(params);
        return errView;
    }

    private void showOrHideRemind(boolean ifShow) {
        // Passing false does nothing. With true, a null result from calcMessage hides the badge.
        // An empty string shows an 8dp dot with a 13dp top margin and a 14dp right margin. Any
        // other string is shown as text at 16dp with a 9dp top margin and a 10dp right margin.
        if (ifShow) {
            if (mRemindIcon != null) {
                String result = ARouter.getInstance().navigation(MessageService.class).calcMessage();
                if (result == null) {
                    mRemindIcon.setVisibility(View.GONE);
                } else {
                    mRemindIcon.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRemindIcon.getLayoutParams();
                    // This is android.text.TextUtils, not the ARouter TextUtils imported at the
                    // top, so it is fully qualified here.
                    if (android.text.TextUtils.isEmpty(result)) {
                        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        lp.width = lp.height;
                        lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()),
                                0);
                    } else {
                        mRemindIcon.setText(result);
                        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                        lp.width = lp.height;
                        lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                                0);
                    }
                    mRemindIcon.setLayoutParams(lp);
                }
            }
        }
    }
}
