/*
 * Drives the home pop-up ad inside a RelativeLayout that holds an image and a close button.
 * process first looks for a stored ad under the query's id and uses it unless it has expired;
 * otherwise it fetches one, and a fetched ad is applied only if none is held yet. Showing loads
 * the material image and reports "show". Tapping the image opens the target, reports "click" and
 * hides the layout, while the close button hides it and reports "close"; both count the event.
 */
package com.alibaba.aliyun.biz.ad.pop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.ad.AdTool;
import com.alibaba.aliyun.biz.ad.datasource.QueryAd;
import com.alibaba.aliyun.biz.ad.entity.AdProcesser;
import com.alibaba.aliyun.biz.ad.entity.AdvertiseVo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.TypeReference;

public final class AdPopProcesser extends AdProcesser {

    private ImageView popClose;
    private PopMaterial mMaterial;
    private PopAdvertiseVo mAdvertiseVo;
    private AliyunImageView popImage;
    private RelativeLayout popLayout;

    public AdPopProcesser(Activity act, View view) {
        super(act, view);
        // popLayout stays null for any other view type, and initView needs it, so callers must
        // pass a RelativeLayout.
        if (view instanceof RelativeLayout) {
            popLayout = (RelativeLayout) view;
        }
    }

    @Override
    public final void initView() {
        popImage = (AliyunImageView) popLayout.findViewById(R.id.pop_iv);
        popClose = (ImageView) popLayout.findViewById(R.id.pop_close);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popImage.getLayoutParams();
        // The image height comes from AdTool and is applied before any ad loads.
        int popHeight = AdTool.calcPopImageHeight(mActivity);
        lp.height = popHeight;
        popImage.setLayoutParams(lp);
        popImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(mMaterial != null && mMaterial.targetUrl != null) {
                    WindvaneActivity.launch(mActivity, mMaterial.targetUrl);
                    doAdFeedback("click");
                    TrackUtils.count("Home", "Popup");
                    // The layout is hidden directly here rather than through hideAdView, which
                    // hides mView, the same view.
                    popLayout.setVisibility(View.GONE);
                }
            }
        });
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                hideAdView();
                doAdFeedback("close");
                TrackUtils.count("Home", "Popup_Close");
            }
        });
    }

    @Override
    public final String getLocationId() {
        return "pop-index";
    }

    @Override
    protected final void process() {

        QueryAd mQueryAd = new QueryAd(mQueryAdParam);
        String key = mQueryAd.getId();
        // Looks up an object stored under the same id that QueryAd gives its request.
        mAdvertiseVo = (PopAdvertiseVo) Mercury.getInstance().fetchObject(key, new TypeReference<PopAdvertiseVo>() {}.getType());
        if (mAdvertiseVo != null) {
            long now = System.currentTimeMillis();
            // An expiry equal to now counts as expired. The stale ad is cleared first so
            // onRequestSuccess will accept the fetched one.
            if(mAdvertiseVo.expireTime <= now) {
                mAdvertiseVo = null;
                doAdRequest();
            } else {
                updateAdStatus(mAdvertiseVo);
            }
        } else {
            doAdRequest();
        }
    }

    @Override
    public final void updateMaterial() {
        // Called from updateAdStatus, so mAdvertiseVo is already set.
        mMaterial = mAdvertiseVo.material;
    }

    @Override
    public final void showAdView() {
        super.showAdView();
        // Without an image URL nothing is shown and no "show" feedback is sent.
        if ((mMaterial != null) && (mMaterial.imageUrl != null)) {
            doAdFeedback("show");
            popLayout.setVisibility(View.VISIBLE);
            popImage.setImageUrl(mMaterial.imageUrl);
        }
    }

    @Override
    public final PopAdvertiseVo getAdvertiseVo() {
        return mAdvertiseVo;
    }

    @Override
    public final PopMaterial getMaterial() {
        return mMaterial;
    }

    @Override
    public final void onRequestSuccess(AdvertiseVo response) {
        // Ignores the response if an ad is already held or the activity is gone or finishing, so a
        // late reply cannot open the pop-up again.
        if (mAdvertiseVo == null && mActivity != null && !mActivity.isFinishing()) {
            mAdvertiseVo = (PopAdvertiseVo) response;
            updateAdStatus(mAdvertiseVo);
        }
    }

    @Override
    protected final void doAdRequest() {
        QueryAd mQueryAd = new QueryAd(mQueryAdParam);
        Mercury.getInstance().fetchData(mQueryAd, new GenericsCallback<PopAdvertiseVo>() {

            @Override
            public final void onSuccess(PopAdvertiseVo response) {
                super.onSuccess(response);
                Logger.error("AdPopProcesser", "onSuccess: ");
                onRequestSuccess(response);
                // Reports "filled" only when an ad is held after the response is handled, which is
                // also true if one was held before.
                if (mAdvertiseVo != null) {
                    doAdFeedback("filled");
                }
            }

            @Override
            public final void onFail(Object errorObject) {
                super.onFail(errorObject);
                Logger.error("AdPopProcesser", "onFail doAdRequest");
            }

            @Override
            public final void onException(HandlerException exception) {
                super.onException(exception);
                Logger.error("AdPopProcesser", "onException doAdRequest: " + exception.getMessage());
            }
        });
    }
}
