/*
 * Base flow for loading and showing one ad slot. startProcess sets up the view and builds the
 * query from screen size and location id, then hands off to the subclass's process, which picks a
 * cached or fetched ad. updateAdStatus refreshes the material and checks the ad's show rule before
 * calling showAdView. doAdFeedback reports actions for whichever ad getAdvertiseVo returns, and
 * subclasses own the current ad and material.
 */
package com.alibaba.aliyun.biz.ad.entity;

import android.app.Activity;
import android.view.View;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.ad.AdTool;
import com.alibaba.aliyun.biz.ad.datasource.OperateAd;
import com.alibaba.aliyun.biz.ad.showrule.ShowRule;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

public abstract class AdProcesser {

    protected View mView;
    protected String locationId;
    protected Activity mActivity;
    protected QueryAdParam mQueryAdParam;

    public AdProcesser(Activity act, View view) {
        mView = view;
        mActivity = act;
    }

    public void startProcess() {
        // initView runs before the query is built, and any exception from setup or process is only
        // logged, so a failing slot stays in whatever state it reached.
        try {
            initView();
            mQueryAdParam = new QueryAdParam();
            mQueryAdParam.screenSize = AdTool.getScreenSize(mActivity);
            locationId = getLocationId();
            mQueryAdParam.locationId = locationId;
            process();
        } catch (Exception e) {
            Logger.error("AdProcesser", "startProcess e: " + e.getMessage());
        }
    }

    public abstract Material getMaterial();

    public abstract AdvertiseVo getAdvertiseVo();

    protected abstract void process();

    protected abstract void doAdRequest();

    public abstract void updateMaterial();

    public abstract void initView();

    public abstract String getLocationId();

    public abstract void onRequestSuccess(AdvertiseVo response);

    /**
     * Requires a non-null ad. The material is refreshed first so showAdView can see it; with no
     * rule, or a type other than the three handled, nothing is shown.
     */
    public void updateAdStatus(AdvertiseVo obj) {

        long now = System.currentTimeMillis();
        updateMaterial();
        if (null != obj.showRule) {
            String type = obj.showRule.getType();
            switch (type) {
                case "always":
                    showAdView();
                    break;
                case "time":
                    ShowRule showrule_a = obj.showRule;
                    // Shown when there is no start time, in which case the end time is ignored, or
                    // when now is past the start and, if an end is set, before it.
                    if (showrule_a.startTime == null || (now > showrule_a.startTime && showrule_a.endTime == null) || (now > showrule_a.startTime && now < showrule_a.endTime)) {
                        showAdView();
                    }
                    break;
                case "period":
                    ShowRule showrule_p = obj.showRule;
                    if (showrule_p.startTime == null || (now > showrule_p.startTime && showrule_p.endTime == null) || (now > showrule_p.startTime && now < showrule_p.endTime)) {
                        Long zeroTime = AdTool.getTimesMorning();
                        // Seconds elapsed since the timestamp getTimesMorning returns, compared
                        // against the rule's daily second offsets.
                        int nowZeroGap = (int) (now - zeroTime) / 1000;
                        // when endSeconds is not after startSeconds the daily range wraps past midnight
                        boolean gap1 = showrule_p.endSeconds > showrule_p.startSeconds;
                        boolean gap2 = (nowZeroGap < showrule_p.startSeconds || nowZeroGap > showrule_p.endSeconds);
                        boolean gap3 = (nowZeroGap < showrule_p.startSeconds && nowZeroGap > showrule_p.endSeconds);
                        // With start 3600 and end 7200, 5000 elapsed makes gap2 false, so the ad
                        // shows, and the bounds count as inside. With start 79200 and end 3600,
                        // 82000 makes gap3 false and shows, while 40000 makes gap3 true and hides.
                        if (gap1 ? !gap2 : (!gap3)) {
                            showAdView();
                        }
                    }
                    break;
            }
        }
    }

    public void showAdView() {

    }
    public void hideAdView() {

        if(mView != null) {
            mView.setVisibility(View.GONE);
        }
    }
    /**
     * Sends the action with the current ad's id and traceId, so getAdvertiseVo must not be null
     * here. The response goes to an empty default callback.
     */
    public void doAdFeedback(String action) {

        AdvertiseVo vo = getAdvertiseVo();

        OperateAdParam param = new OperateAdParam();
        param.action = action;
        param.id = vo.id;
        param.traceId = vo.traceId;

        Mercury.getInstance().fetchData(new OperateAd(param), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
            new DefaultCallback<PlainResult>(mActivity) {});
    }
}
