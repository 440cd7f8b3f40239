/*
 * Shows a floating lucky-draw entry whose image and countdown follow a schedule fetched from the
 * server. start() runs doRequstAd, whose success callback reads the first item, sets luckyStatus,
 * swaps the image for that phase and calls startCountDown; the timer's onTick moves luckyStatus
 * forward as seconds run out, and onFinish requests again, so the cycle repeats until stop().
 * isStart, luckyStatus, mLuckyItemVo and the interval fields are shared between the request
 * callbacks and the timer. Any failure, empty reply or unknown status calls stop(), which hides
 * the view and cancels the timer.
 */
package com.alibaba.aliyun.biz.ad;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.ad.HomeLuckyResultVo;
import com.alibaba.aliyun.component.datasource.paramset.ad.AdLuckyRequest;
import com.alibaba.aliyun.uikit.floatview.FloatView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

//首页幸运抽奖悬浮入口
public class AdFloatView extends FloatView {
    private static final String TAG = "AdFloatView";

    private TextView mCountMin;
    private TextView mCountSec;
    private AliyunImageView mAdImage;
    private View mTextLayout;

    /**
     * Phase code from the server and the timer: -1 before warm-up, 0 warm-up with countdown text,
     * 1 draw running; -2 and any other value end in stop().
     */
    private int luckyStatus = -2;
    /**
     * Route opened on tap; it comes from the last successful reply, and while it is null or empty
     * a tap opens nothing.
     */
    private String target;
    private CountDownTimer mCountDownTimer;

    /**
     * True between start() and stop(); a request reply that arrives while it is false is dropped.
     */
    protected boolean isStart = false;


    HomeLuckyResultVo.HomeLuckyItemVo mLuckyItemVo;

    public AdFloatView(Context context) {
        super(context);
    }

    public AdFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // The two text views show the minutes and seconds left until the draw starts, filled only
        // in the warm-up phase.
        mCountMin = (TextView) mView.findViewById(R.id.countMin);
        mCountSec =
            (TextView) mView.findViewById(R.id.countSec);

        mAdImage = (AliyunImageView) mView.findViewById(R.id.adIv);
        //不需要根据屏幕自适应
        mAdImage.setSkipAutoSize(true);

        mTextLayout = mView.findViewById(R.id.adTv);

        setOnSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                gotoTarget();
                TrackUtils.count("Home", "LuckyDraw");
            }
        });

        // Stays hidden until a request returns an item with a showable status.
        setVisibility(View.GONE);
    }

    @Override
    protected void initParam(Context context) {
        // Places the 57dp view with 15dp to the right edge and 100dp more above the bottom; on a
        // 1080px-wide screen at density 3, leftMargin is 1080 - 216 = 864px. The cast to Activity
        // requires an Activity context.
        RelativeLayout.LayoutParams initMyParam = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        int w = UiKitUtils.getRealWidth((Activity) context);

        int h = UiKitUtils.getRealHeight((Activity) context);

        //初始位置放在右下角
        initMyParam.leftMargin = w - UiKitUtils.dp2px(context, 57 + 15);
        initMyParam.topMargin = h - UiKitUtils.dp2px(context, 57 + 15 + 100);
        mView.setLayoutParams(initMyParam);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_float_boll;
    }


    public boolean isStart() {
        return isStart;
    }

    /**
     * Calling start twice while running would start a second request and timer chain, so the flag
     * blocks it.
     */
    public void start() {
        //防止重复start的case，这是有可能的
        if (!isStart) {
            isStart = true;
            doRequstAd();
        }
    }

    /**
     * Also called from the timer and request callbacks, so a bad status or failed request hides
     * the entry until start() is called again.
     */
    public void stop() {
        isStart = false;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        //直接隐藏了
        this.setVisibility(View.GONE);

    }

    private void gotoTarget() {
        if (!TextUtils.isEmpty(target)) {
            RouterHelper.commonRedirect(mActivity, target);
        }
    }


    /**
     * All deltas from the item are seconds from now. With endTimeDelt 900, beforeTimeDelt 300 and
     * startTimeDelt 600, the timer runs 900s, warm-up begins when 600s are left and the draw when
     * 300s are left.
     */
    private void startCountDown() {

        int totalCountDown = mLuckyItemVo.endTimeDelt;
        // A delta of zero or less means the end has passed; no timer is made and no new request
        // follows, because only onFinish requests again.
        if (totalCountDown <= 0) {
            //先检查是不是小于0的时间，过期了就不再倒计时
            return;
        }
        // These fields are seconds left until the end, compared with the seconds left on each
        // tick; in the example above beforeEndIntever is 600 and startEndIntever is 300.
        totalLeftMillis = totalCountDown;
        beforeEndIntever = mLuckyItemVo.endTimeDelt - mLuckyItemVo.beforeTimeDelt;
        startEndIntever = mLuckyItemVo.endTimeDelt - mLuckyItemVo.startTimeDelt;

        // Cancelling first keeps a repeated request from leaving two timers changing the same
        // state.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        //seconds
        mCountDownTimer = new CountDownTimer(totalCountDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, comparable with the intervals set above.
                totalLeftMillis = (int) millisUntilFinished / 1000;

                //秒级别
                switch (luckyStatus) {
                    // Phase changes happen at most once per tick and only forward, so crossing
                    // both points at once moves one step per second.
                    case -1:
                        //还未开始，检查是否进入预热
                        if (totalLeftMillis <= beforeEndIntever) {
                            luckyStatus = 0;
                            //预热切换
                            onWarmUp();
                        }
                        break;
                    case 0:
                        //预热结束切换到 幸运开始时间
                        if (totalLeftMillis <= startEndIntever) {
                            luckyStatus = 1;
                            //改变UI
                            onLuckyActivityIng();
                        }

                        // Seconds until the draw starts; with 425 left and startEndIntever 300
                        // this is 125, shown as 02 and 05.
                        beforeStartIntever = totalLeftMillis - startEndIntever;
                        mCountMin.setText(String.format("%02d", beforeStartIntever / 60));
                        mCountSec.setText(String.format("%02d", beforeStartIntever % 60));
                        break;
                    case 1:
                        //结束
                        if (totalLeftMillis <= 0) {
                            luckyStatus = -2;
                        }
                        break;
                    //其他状态统一停止
                    default:
                        stop();
                        break;
                }
            }

            // When the end time is reached the server is asked again, which picks up the next
            // round or hides the view.
            @Override
            public void onFinish() {
                //每次完成查询一次接口
                doRequstAd();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Results arrive through the callback; only onSuccess with a non-empty list keeps the view
     * shown.
     */
    private void doRequstAd() {
        Logger.debug(TAG, "doRequstAd begin");

        AdLuckyRequest adRequest = new AdLuckyRequest();

        Mercury.getInstance().fetchData(adRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<HomeLuckyResultVo>() {
            @Override
            public void onSuccess(HomeLuckyResultVo o) {
                HomeLuckyResultVo mHomeLuckyResultVo = o;
                Logger.debug(TAG, "doRequstAd onSuccess");
                if (!isStart) {
                    return;
                }
                if (mHomeLuckyResultVo != null && mHomeLuckyResultVo.homeLuckyItemVoList != null
                    && mHomeLuckyResultVo.homeLuckyItemVoList.size() > 0) {
                    // Only the first item of the list is used.
                    mLuckyItemVo = mHomeLuckyResultVo.homeLuckyItemVoList.get(0);
                    if (mLuckyItemVo == null) {
                        stop();
                        return;
                    }
                    // Shown before the status check; statuses -2 and unknown hide it again through
                    // stop().
                    setVisibility(View.VISIBLE);

                    Logger.debug(TAG, "mLuckyItemVo: " + mLuckyItemVo.toString());

                    try {
                        target = mLuckyItemVo.target;
                        luckyStatus = mLuckyItemVo.luckyStatus;
                        // Sets the image for the starting phase so the timer only needs to handle
                        // later changes.
                        switch (luckyStatus) {
                            case -2:
                                //默认消失
                                stop();
                                return;
                            case -1:
                                beforeWarmUp();
                                break;
                            case 0:
                                //预热
                                onWarmUp();
                                break;
                            case 1:
                                //幸运活动中
                                onLuckyActivityIng();
                                break;
                            default:
                                //default 最后会被隐藏
                                stop();
                                return;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "invalid luckyStatus: " + mLuckyItemVo.luckyStatus);
                        stop();
                    }

                    // Runs for statuses -1, 0 and 1.
                    startCountDown();
                } else {
                    //如果接口调用到成功，有空集合也需要隐藏掉
                    stop();
                }
            }

            @Override
            public void onFail(Object o) {
                Logger.error(TAG, "onFail");

                //接口调用失败，隐藏掉
                stop();
            }

            @Override
            public void onException(HandlerException e) {
                Logger.error(TAG, "onException" + e.getMessage());
                //接口调用exception，隐藏掉

                stop();
            }
        });
    }

    /**
     * Shared between startCountDown and its timer callbacks; all hold seconds, not milliseconds.
     */
    int totalLeftMillis = 0;
    int beforeEndIntever = 0;
    int startEndIntever = 0;
    int beforeStartIntever = 360;

    /**
     * Before warm-up the image from next is shown without the countdown text.
     */
    private void beforeWarmUp() {
        mTextLayout.setVisibility(View.GONE);
        mAdImage.setImageUrl(mLuckyItemVo.next);
    }

    /**
     * Warm-up is the only phase that shows the countdown text layout.
     */
    private void onWarmUp() {
        mTextLayout.setVisibility(View.VISIBLE);
        mAdImage.setImageUrl(mLuckyItemVo.remain);
    }

    private void onLuckyActivityIng() {
        mTextLayout.setVisibility(View.GONE);
        mAdImage.setImageUrl(mLuckyItemVo.ing);
    }

    private int debugStatus = -1;

    private void mockTestData() {
        switch (debugStatus) {
            case -2:
                mLuckyItemVo.luckyStatus = -2;
                mLuckyItemVo.beforeTimeDelt = 300;
                mLuckyItemVo.startTimeDelt = 600;
                mLuckyItemVo.endTimeDelt = 900;
                break;
            case -1:
                mLuckyItemVo.luckyStatus = -1;
                mLuckyItemVo.beforeTimeDelt = 300;
                mLuckyItemVo.startTimeDelt = 600;
                mLuckyItemVo.endTimeDelt = 900;
                break;
            case 0:
                mLuckyItemVo.luckyStatus = 0;
                mLuckyItemVo.beforeTimeDelt = -100;
                mLuckyItemVo.startTimeDelt = 200;
                mLuckyItemVo.endTimeDelt = 500;
                break;
            case 1:
                mLuckyItemVo.luckyStatus = 1;
                mLuckyItemVo.beforeTimeDelt = -400;
                mLuckyItemVo.startTimeDelt = -100;
                mLuckyItemVo.endTimeDelt = 200;
                break;
            default:
                break;
        }
    }


}
