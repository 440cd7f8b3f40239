/*
 * Runs a floating ad ball in its own window, hidden at first, and asks Mercury for ad data as soon
 * as its views are found, with AdRequestCallback taking the reply. initBus registers three bus
 * events and a screen-state receiver; each handler object is given this service and reaches it
 * through the package-visible methods. luckyItem holds the fetched item and feeds both the
 * countdown and the image switches. Teardown of the timer and receiver is done by dismiss on
 * request and repeated, with null checks, in onDestroy.
 */
package com.alibaba.aliyun.biz.ad;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.ad.HomeLuckyResultVo;
import com.alibaba.aliyun.component.datasource.paramset.ad.AdLuckyRequest;
import com.alibaba.aliyun.module.mine.service.FloatBollService;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppLog;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

/**
 * 悬浮窗
 */
public class AdBollService extends FloatBollService {

    TextView countMinView;
    TextView countSecView;
    View adView;
    AliyunImageView adImageView;
    /**
     * startCountDown and the three show*Ad methods dereference this, so it must be set before any
     * of them runs.
     */
    HomeLuckyResultVo.HomeLuckyItemVo luckyItem;
    CountDownTimer countDownTimer;
    //锁屏事件
    private MyLockScreenReceiver lockScreenReceiver;
    /**
     * openAdUrl redirects only when this is non-empty, so null or "" makes it a no-op.
     */
    String adUrl;
    public static final String MSG_SHOW = "show";
    public static final String MSG_HIDDEN = "hidden";
    /**
     * Starting window offset, replaced by the width_ and height_ extras; despite the names, these
     * values become the window's x and y.
     */
    private int bollWidth = 50;
    private int bollHeight = 50;
    int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int layoutHeight = -3;
    /**
     * Second counts set by startCountDown; all stay 0 until a countdown with a positive end time
     * starts.
     */
    int endTime = 0;
    int beforeTime = 0;
    int startTime = 0;
    int angle = 360;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the current offset and only defers to the superclass.
        if (intent != null) {
            bollWidth = intent.getIntExtra("width_", 50);
            bollHeight = intent.getIntExtra("height_", 50);
            mLayoutParams.x = bollWidth;
            mLayoutParams.y = bollHeight;
            // Moves the already attached window; each missing extra falls back to 50.
            mWindowManager.updateViewLayout(windowsLayout, mLayoutParams);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void initLayoutParams() {
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = bollWidth;
        mLayoutParams.y = bollHeight;
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.ad_float_boll;
    }

    @Override
    protected void initView() {
        super.initView();
        adView = windowsLayout.findViewById(R.id.adTv);
        countMinView = (TextView) windowsLayout.findViewById(R.id.countMin);
        countSecView = (TextView) windowsLayout.findViewById(R.id.countSec);
        adImageView = (AliyunImageView) windowsLayout.findViewById(R.id.adIv);

        setOnClickListener(new AdClickListener(this));
        // The ball starts hidden; in this class only setBallVisible(true) makes it visible again.
        windowsLayout.setVisibility(View.GONE);
        requestAd();
    }


    @Override
    protected void initBus() {
        // The two public message names and the stop message each get their own handler, all bound
        // to this service and its class name.
        EventBus.getInstance().regist(
                this,
                MSG_SHOW,
                new ShowEventHandler(this, AdBollService.class.getName()));
        EventBus.getInstance().regist(
                this,
                MSG_HIDDEN,
                new HiddenEventHandler(this, AdBollService.class.getName()));
        EventBus.getInstance().regist(
                this,
                "msg_stop_ad_boll",
                new StopEventHandler(this, AdBollService.class.getName()));

        //锁屏事件
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        lockScreenReceiver = new MyLockScreenReceiver();
        lockScreenReceiver.setChangeListener(new ScreenChangeHandler(this));
        registerReceiver(lockScreenReceiver, intentFilter);
    }

    final void openAdUrl() {
        if (!TextUtils.isEmpty(adUrl)) {
            RouterHelper.commonRedirect(this, adUrl);
        }
    }

    final void startCountDown() {
        // A zero or negative endTimeDelt schedules nothing and leaves countDownTimer null, which
        // the teardown null checks allow for.
        int totalTime = luckyItem.endTimeDelt;
        if (totalTime > 0) {
            endTime = totalTime;
            // With endTimeDelt 600, beforeTimeDelt 120 and startTimeDelt 300, endTime is 600,
            // beforeTime 480 and startTime 300.
            beforeTime = luckyItem.endTimeDelt - luckyItem.beforeTimeDelt;
            startTime = luckyItem.endTimeDelt - luckyItem.startTimeDelt;
            // Seconds become milliseconds with one tick each second, so 600 gives a 600000 ms
            // timer.
            countDownTimer = new AdCountDownTimer(this, totalTime * 1000, 1000l);
            countDownTimer.start();
        }
    }


    final void requestAd() {
        AppLog.error("AdBollService", "doRequstAd begin");
        AdLuckyRequest request = new AdLuckyRequest();
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new AdRequestCallback(this));
    }

    final void setBallVisible(boolean visible) {
        windowsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void showNextAd() {
        adView.setVisibility(View.GONE);
        // The next and ing images hide adView; only the remain image shows it.
        adImageView.setImageUrl(CommonUriUtils.parseSchema(luckyItem.next).toString());
    }

    final void showRemainAd() {
        adView.setVisibility(View.VISIBLE);
        adImageView.setImageUrl(CommonUriUtils.parseSchema(luckyItem.remain).toString());
    }

    final void showIngAd() {
        adView.setVisibility(View.GONE);
        adImageView.setImageUrl(CommonUriUtils.parseSchema(luckyItem.ing).toString());
    }

    final void dismiss() {
        // The timer exists only if a countdown was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        windowsLayout.setVisibility(View.GONE);
        // Clearing the field after unregistering lets onDestroy skip a second unregisterReceiver,
        // which would throw IllegalArgumentException.
        unregisterReceiver(lockScreenReceiver);
        lockScreenReceiver = null;
        // Stopping the service leads to onDestroy, whose null checks keep this teardown from
        // running twice.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (lockScreenReceiver != null) {
            unregisterReceiver(lockScreenReceiver);
            lockScreenReceiver = null;
        }
    }
}
