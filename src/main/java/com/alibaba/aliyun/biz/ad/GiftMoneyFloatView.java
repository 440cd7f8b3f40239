/*
 * Shows a floating red-envelope image whose visibility, picture and tap target come from three
 * locally cached config values. init reads the image and target URLs before super.init, and
 * initView and initParam then use them. initParam sizes the view to half the size parsed from the
 * image URL when it can and pins it near the bottom right. A tap opens the target URL only while
 * the switch value is on.
 */
package com.alibaba.aliyun.biz.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.floatview.FloatView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.utils.ImageUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

//红包活动悬浮窗，由本地缓存的活动配置控制是否显示
public class GiftMoneyFloatView extends FloatView {
    private AliyunImageView mAdImage;

    /**
     * Switch state read once in initView; gotoTarget checks it too, so taps do nothing when the
     * config is off.
     */
    private boolean isShow;
    private String mImageSrcUrl;
    private String mImageTargetUrl;

    public GiftMoneyFloatView(Context context) {
        super(context);
    }

    public GiftMoneyFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // Missing keys give empty strings, which keep the view hidden in initView.
        mImageSrcUrl = CacheUtils.app.getString("biz_activity_config:d11_red_envelop_img_url", "");
        mImageTargetUrl = CacheUtils.app.getString("biz_activity_config:d11_red_envelop_target_url", "");

        super.init(context);
    }

    @Override
    protected void initView(Context context) {
        mAdImage = (AliyunImageView) mView.findViewById(R.id.image);
        mAdImage.setSkipAutoSize(true);
        isShow = isShow();
        // All three config values must be present and the switch on; otherwise the view is GONE.
        if (isShow && !TextUtils.isEmpty(mImageSrcUrl) && !TextUtils.isEmpty(mImageTargetUrl)) {
            //图片的地址
            mAdImage.setImageUrl(mImageSrcUrl);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        setOnSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                gotoTarget();
                TrackUtils.count("Home", "Suspend");
            }
        });
    }

    @Override
    protected void initParam(Context context) {
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        //高度是100dp，宽度是100dp，默认值
        int defaultWidth = 100;
        int defaultHeight = 100;

        //试配下src的url是否有wh，如果有，按2:1的比例算。
        if (!TextUtils.isEmpty(mImageSrcUrl)) {
            // Halves the size read from the URL: a 200 by 300 image gives a 100dp by 150dp view.
            // If the URL yields no size, 100dp by 100dp is kept.
            Integer[] wh = ImageUtils.getWH(mImageSrcUrl);
            if (wh != null && wh.length >= 2) {
                defaultWidth = wh[0] / 2;
                defaultHeight = wh[1] / 2;
            }
        }
        imageParams.height = UiKitUtils.dp2px(context, defaultHeight);
        imageParams.width = UiKitUtils.dp2px(context, defaultWidth);

        int w = UiKitUtils.getRealWidth((Activity) context);
        int h = UiKitUtils.getRealHeight((Activity) context);
        //初始位置贴着右边缘，底部留出85dp
        imageParams.leftMargin = w - UiKitUtils.dp2px(context, defaultWidth);
        imageParams.topMargin = h - UiKitUtils.dp2px(context, defaultHeight + 85);

        mView.setLayoutParams(imageParams);

        //设置FloatView的参数
        maxRight = UiKitUtils.getRealWidth((Activity) context) - UiKitUtils.dp2px(context, defaultWidth);
        maxBottom = UiKitUtils.getRealHeight((Activity) context) - UiKitUtils.dp2px(context, defaultHeight + 85);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ad_gift_money;
    }

    private void gotoTarget() {
        if (isShow && !TextUtils.isEmpty(mImageTargetUrl)) {
            RouterHelper.commonNavigator(mActivity, mImageTargetUrl, null);
        }
    }


    /**
     * A missing key defaults to off; only on, in any letter case, turns the view on.
     */
    private boolean isShow() {
        String configStatus = CacheUtils.app.getString("biz_activity_config:d11_red_envelop_switch", "off");
        return configStatus.equalsIgnoreCase("on");
    }
}
