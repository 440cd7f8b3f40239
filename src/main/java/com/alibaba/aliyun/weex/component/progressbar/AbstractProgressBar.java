/*
 * Base view for the refresh indicators. Every constructor inflates layout_refresh_loading and
 * stores its image and tips children in public fields that subclasses customize. The remaining
 * methods are no-op defaults, and ALYWXRefreshView calls them for pull progress, start and stop,
 * trim, rotation and colors.
 */
package com.alibaba.aliyun.weex.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.weex.R;

public abstract class AbstractProgressBar extends LinearLayout {

    public AliyunImageView imageView;
    public TextView tipsView;

    public AbstractProgressBar(Context context) {
        super(context);
        // Without attributes, null and a style of 0 are passed on so that all three constructors
        // share one inflation path.
        inflateViews(context, null, 0);
    }

    public AbstractProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context, attrs, 0);
    }

    public AbstractProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context, attrs, defStyle);
    }

    /**
     * This runs from the superclass constructor, before the subclass's field initializers. A
     * subclass field with an initializer that an override assigns here would be reset afterwards.
     * Overrides must call super first.
     */
    public void inflateViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the XML root's own layout params, so addView supplies
        // match_parent params instead.
        View contentView = inflater.inflate(R.layout.layout_refresh_loading, null);
        imageView = (AliyunImageView) contentView.findViewById(R.id.image);
        tipsView = (TextView) contentView.findViewById(R.id.tips);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPullingDown(float arg0, int distance, float range) {}

    public void start(){}

    public void stop(){}

    public void setStartEndTrim(float start, float end){}

    public void setProgressRotation(float rotation){}

    public void setColorSchemeColors(int... colors) {}
}
