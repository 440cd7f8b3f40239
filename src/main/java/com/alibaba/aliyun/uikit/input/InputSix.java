/*
 * Builds a white row from view_input_six with a tip label, a content label and a trailing image.
 * The IS_ImageVisiable attribute decides whether the image is shown. When it is false, the image
 * is hidden and the row refuses click listeners, both in initView and in the setOnClickListener
 * override.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class InputSix extends RelativeLayout {


    public TextView tipsView;
    public TextView contentView;
    public ImageView imageView;

    /**
     * This field is still false while the RelativeLayout constructor runs, because field
     * initializers run only after super returns. true is the default the attribute falls back to.
     */
    public boolean imageVisiable = true;

    public InputSix(Context context) {
        this(context, null);
    }

    public InputSix(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputSix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputSix, defStyleAttr, 0);
        initView(context, a);
        a.recycle();
    }

    public final void initView(Context context, TypedArray a) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_input_six, this);
        tipsView = (TextView) root.findViewById(R.id.input_six_tips);
        contentView = (TextView) root.findViewById(R.id.input_six_content);
        imageView = (ImageView) root.findViewById(R.id.input_six_imageview);
        String tipText = a.getString(R.styleable.InputSix_IS_TipText);
        String content = a.getString(R.styleable.InputSix_IS_ContentText);
        int resourceId = a.getResourceId(R.styleable.InputSix_IS_ImageResource, R.drawable.ic_right_arrow_more_gray);
        imageVisiable = a.getBoolean(R.styleable.InputSix_IS_ImageVisiable, imageVisiable);
        tipsView.setText(tipText);
        contentView.setText(content);
        if(imageVisiable){
            imageView.setImageResource(resourceId);
        }else{
            imageView.setVisibility(View.GONE);
            // Removes a listener attached during the superclass constructor, such as one from
            // android:onClick, when the image is hidden.
            if (hasOnClickListeners()) {
                super.setOnClickListener(null);
            }
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * 设置Content文字
     *
     * @param contentText
     */
    public void setText(String contentText) {
        if (contentView != null) {
            contentView.setText(contentText);
        }

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // imageView is null only before initView, for example during the superclass constructor,
        // and listeners set then go through. After that, listeners are accepted only if the image
        // was configured as visible.
        if(imageVisiable || imageView == null) {
            super.setOnClickListener(l);
        }
    }

    public void setImageVisibility(int visibility) {
        // Changes only the image's visibility; imageVisiable keeps its XML value, so click
        // handling stays as it was.
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }
}
