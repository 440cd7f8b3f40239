/*
 * A list row that inflates the base list item layout into itself and hands the optional
 * placeholder and error image resource ids from its XML attributes to the image view inside. It
 * reads the same ItemLayout attributes as the grid cell but does no custom drawing. The shorter
 * constructors chain to the three-argument one.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 统一UI 列表通用单元布局
 */
public class TBListItemLayout extends RelativeLayout {

    public TBListItemLayout(Context context) {
        this(context, null);
    }

    public TBListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBListItemLayout(final Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // 0 stands for unset, since getResourceId returns the default 0 when an attribute is
        // absent; the image view's defaults then stay in place.
        int placeHoldBackground = 0, errorBackground = 0;
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ItemLayout, defStyle, 0);
            if (null != ta) {
                placeHoldBackground = ta.getResourceId(
                        R.styleable.ItemLayout_uik_place_hold_background, 0);
                errorBackground = ta.getResourceId(
                        R.styleable.ItemLayout_uik_error_background, 0);
                // Recycled only after both ids are read, as the array must not be used afterwards.
                ta.recycle();
            }
        }
        // Inflating with this as root makes the layout's views children of this row, which lets
        // findViewById find uik_item_pic.
        View.inflate(context, R.layout.uik_list_base_item, this);
        TUrlImageView iv = (TUrlImageView) findViewById(R.id.uik_item_pic);
        if (0 != placeHoldBackground) {
            iv.setPlaceHoldImageResId(placeHoldBackground);
        }
        if (0 != errorBackground) {
            iv.setErrorImageResId(errorBackground);
        }
    }
}
