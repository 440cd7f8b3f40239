/*
 * Lays a full-size image over the parent: it shows the placeholder drawable and asks
 * BeeImageLoader to load an image for the stored id. A tap on the image calls onPlay on the
 * operation listener. The drawable, id and touch listener are stored in fields first and only
 * reach the image view in viewInflated, because the view may not exist when they are set.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;

public class PlaceHolderPlugin extends BaseUIPlugin {

    private BeeImageLoader imageLoader = new BeeImageLoader("beehive");

    private ImageView placeHolderView;
    private String placeHolderId;
    private Drawable placeHolderDrawable;
    private View.OnTouchListener touchListener;

    public PlaceHolderPlugin(Context context) {
        super(context);
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static PlaceHolderPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams,
                                               FrameLayout parent) {
        // Values are stored before inflation and applied when viewInflated runs.
        PlaceHolderPlugin placeHolder = new PlaceHolderPlugin(context);
        placeHolder.setPlaceHolderDrawable(uiConfig.placeHolderId,
                uiConfig.placeHolderDefaultDrawable, playParams.businessId);
        parent.addView(placeHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The plugin is added to the parent before this call.
        placeHolder.showControl(false, false);
        return placeHolder;
    }
    
    @Override
    protected void viewInflated(Context context, View view) {
        placeHolderView = (ImageView) findViewById(R.id.iv_place_holder);

        placeHolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onPlay();
                }
            }
        });
        
        if (touchListener != null) {
            placeHolderView.setOnTouchListener(touchListener);
        }
        
        // The given drawable is shown right away. The loader then works from the same id and
        // drawable once the view is laid out.
        if (placeHolderDrawable != null) {
            placeHolderView.setImageDrawable(placeHolderDrawable);
        }
        imageLoader.loadPlaceHolderWhenLaidOut(placeHolderView, placeHolderId, placeHolderDrawable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_place_holder;
    }

    /**
     * Only stores its arguments and never touches the image view. Calling it after inflation does
     * not change what is shown.
     */
    public void setPlaceHolderDrawable(String placeHolderId, Drawable placeHolderDrawable, String prefix) {
        this.placeHolderId = placeHolderId;
        this.placeHolderDrawable = placeHolderDrawable;
    }
    
    /**
     * Overrides View's method so the listener goes to the inner image view, not to the plugin
     * itself. A listener given before inflation is kept and applied in viewInflated.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
        // 只响应自己的touch事件
        if (placeHolderView != null) {
            placeHolderView.setOnTouchListener(touchListener);
        }
    }

}
