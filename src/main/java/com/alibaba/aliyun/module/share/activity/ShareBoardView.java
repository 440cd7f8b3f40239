/*
 * Renders an inline share board that lays out supported targets three to a row and starts the real
 * share through the Umeng ShareAction when a cell is tapped. setShareInfo stores the params and
 * the result listener, filters the targets, and hands each group of up to three to addShareRow. A
 * cell click calls doShare with the stored share config, which builds a web link carrying title,
 * description and thumbnail. doShare then relays the result, error and cancel callbacks to the
 * ShareResultListener as SharePlatform values. The close button reports a cancel with no platform.
 */
package com.alibaba.aliyun.module.share.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.module.share.R;
import com.alibaba.aliyun.module.share.ShareUtils;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams.Share;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ShareBoardView extends LinearLayout {

    public LinearLayout shareLayout;
    /**
     * Read when a cell is tapped, not when it is built, so the latest params stored by
     * setShareInfo are the ones shared.
     */
    public ShareServiceParams shareParams;
    /**
     * May be null; every callback checks it before reporting.
     */
    public ShareResultListener resultListener;
    public View closeButton;
    /**
     * Fixed at 58dp in pixels by initView and used at full size for every icon.
     */
    public int iconSize;
    /**
     * Stays null when the view is built from a context that is not an Activity.
     */
    public Activity activity;
    
    /**
     * This constructor and the attrs constructors set activity, which doShare passes to ShareAction.
     */
    public ShareBoardView(Activity context) {
        super(context);
        this.activity = context;
        initView(context);
    }

    public ShareBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only an Activity context is kept, since ShareAction is given this field.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        initView(context);
    }

    public ShareBoardView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Builds one horizontal row from the given targets, all with dark drawables at full iconSize
     * and 25dp margins on each side. A target matching none of the five still gets a blank cell,
     * but setShareInfo filters such targets out first.
     */
    public final void addShareRow(List<String> itemList) {
        LinearLayout layoutForOneRow = new LinearLayout(this.getContext());
        layoutForOneRow.setOrientation(LinearLayout.HORIZONTAL);
        
        for(final String target : itemList) {
            ImageView iconView = new ImageView(this.getContext());
            TextView textTv = new TextView(this.getContext());
            textTv.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_subtlest));
            textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            
            if(ShareServiceParams.SHARE_WECHAT.equalsIgnoreCase(target)) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_wechat);
                textTv.setText(this.getContext().getString(R.string.wechat)); 
            } else if(ShareServiceParams.SHARE_WXCIRCLE.equalsIgnoreCase(target)){
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_wxcircle);
                textTv.setText(this.getContext().getString(R.string.wxcircle));
            } else if(ShareServiceParams.SHARE_WEIBO.equalsIgnoreCase(target)){
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_sina);
                textTv.setText(this.getContext().getString(R.string.weibo));
            } else if(ShareServiceParams.SHARE_ALIPAY.equalsIgnoreCase(target)){
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_alipay);
                textTv.setText(this.getContext().getString(R.string.alipay));
            } else if(ShareServiceParams.SHARE_DING.equalsIgnoreCase(target)){
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_ding);
                textTv.setText(this.getContext().getString(R.string.ding));
            }
            
            LinearLayout layoutForOne = new LinearLayout(this.getContext());
            layoutForOne.setOrientation(LinearLayout.VERTICAL);
            
            android.widget.LinearLayout.LayoutParams iconLayoutParams = new android.widget.LinearLayout.LayoutParams(iconSize,iconSize);
            iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconLayoutParams.bottomMargin = 20;
            layoutForOne.addView(iconView,iconLayoutParams);
            
            android.widget.LinearLayout.LayoutParams textLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutForOne.addView(textTv,textLayoutParams);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.getContext().getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.getContext().getResources().getDisplayMetrics());
            layoutForOneRow.addView(layoutForOne,layoutParams );
            
            layoutForOne.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reads shareParams at tap time, so a later setShareInfo changes what an
                    // existing cell shares.
                    doShare(shareParams.module.share, target);
                }
            });
        }
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(layoutForOneRow,layoutParams);
    }
    
    public final void initView(Context context) {
        // Inflates directly into this view, so the found children belong to the board itself.
        LayoutInflater.from(context).inflate(R.layout.view_share_board, this);
        shareLayout = (LinearLayout)this.findViewById(R.id.share_layout);
        closeButton = this.findViewById(R.id.share_board_close);
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, this.getContext().getResources().getDisplayMetrics());
        
        closeButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reports a cancel with a null platform, because no platform was chosen.
                if (resultListener != null)
                resultListener.onCancel(null);
            }
        });
    }
    
    /**
     * Case-insensitive match against the five targets that addShareRow can draw.
     */
    public final boolean isSupportedTarget(String target) {
        return (ShareServiceParams.SHARE_DING.equalsIgnoreCase(target) ||
                ShareServiceParams.SHARE_WECHAT.equalsIgnoreCase(target) ||
                ShareServiceParams.SHARE_WXCIRCLE.equalsIgnoreCase(target) ||
                ShareServiceParams.SHARE_WEIBO.equalsIgnoreCase(target) ||
                ShareServiceParams.SHARE_ALIPAY.equalsIgnoreCase(target));
    }
    
    /**
     * Does nothing without share info or its config. Any exception while building or starting the
     * share is reported to the result listener as an error with a null platform.
     */
    public final void doShare(final Share shareInfo, final String target) {
        if (shareInfo == null || shareInfo.config == null) return;
        try {
            String shareUrl = "";
            Uri parsedUri = Uri.parse(shareInfo.config.url);
            shareUrl = shareInfo.config.url;
            if(StringUtils.isNotEmpty(shareUrl) && parsedUri.getScheme() == null) {
                if(shareUrl.startsWith("/")) {
                    shareUrl = "http:"+shareUrl;
                } else {
                    shareUrl = "http://"+shareUrl;
                }
            }
            
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareInfo.config.title);
            web.setDescription(shareInfo.config.content);
            web.setThumb(new UMImage(this.getContext(), shareInfo.config.imageUrl));
            ShareAction action = new ShareAction(activity);
            action.withMedia(web);
            // Converts the board's target name to the matching Umeng platform before sharing.
            action.setPlatform(ShareUtils.newPlatformToUmeng(target));
            action.setCallback(new UMShareListener() {
                
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }
                
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    if (resultListener != null) {
                        // Converts Umeng's platform back through its string form so listeners only
                        // see SharePlatform values.
                        resultListener.onResult(SharePlatform.parse(platform.toString()));
                    }
                }
                
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    if (resultListener != null)
                    resultListener.onError(SharePlatform.parse(platform.toString()), t);
                    
                }
                
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    if (resultListener != null)
                    resultListener.onCancel(SharePlatform.parse(platform.toString()));
                }
            }).share();
        } catch (Exception e) {
            if (resultListener != null)
            resultListener.onError(null, e);
        }
    }
    
    /**
     * Invalid or target-less params return before anything changes, so the earlier rows, params
     * and listener all stay in place.
     */
    public void setShareInfo(ShareServiceParams shareParams, ShareResultListener shareResultListener) {
        if (shareParams == null
                || shareParams.module == null
                || shareParams.module.share == null
                || shareParams.module.share.targets == null
                || shareParams.module.share.targets.size() == 0)
            return;
        
        this.shareParams = shareParams;
        this.resultListener = shareResultListener;
        
        shareLayout.removeAllViews();
        List<String> itemList = new ArrayList<String>();
        for(String target : shareParams.module.share.targets) {
            if (isSupportedTarget(target)) {
                itemList.add(target);
            }
            
            // The size check runs after every target, so five supported targets yield a row of
            // three in the loop and a row of two after it.
            if (itemList.size() == 3) {
                addShareRow(itemList);
                itemList.clear();
            }
        }
        
        if (itemList.size() > 0) {
            addShareRow(itemList);
        }
    }
}
