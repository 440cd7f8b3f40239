/*
 * Builds a secondary button in which the inflated inner layout, not this view, carries the
 * background, the click listener and the enabled look. The constructors read SB_* attributes,
 * including a disabled text color and an optional background drawable, and initView then applies
 * them. setEnabled keeps the inner layout and the title color in step with the enabled state.
 * startLoading and stopLoading show a spinning loading image, optionally in place of the title.
 */
package com.alibaba.aliyun.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class SecondaryButton extends RelativeLayout {
    public String text;
    public int textSize;
    public int textColor;
    public int disableTextColor;
    /**
     * Optional; when null, initView falls back to the white button background.
     */
    public Drawable backgroundDrawable;

    /**
     * Kept from initView so setFrame can look up drawables.
     */
    public Context context;

    public RelativeLayout mainLayout;
    public TextView titleView;
    public ImageView loadingView;
    public Animation loadingAnimation;

    public SecondaryButton(Context context) {
        super(context);
        // No attributes are read here, so initView runs with null text, size 0, color 0 for both
        // text colors and the default background.
        initView(context);
    }

    public SecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SecondaryButton);

        text = typedArray.getString(R.styleable.SecondaryButton_SB_Text);
        textColor = typedArray.getColor(R.styleable.SecondaryButton_SB_TextColor,
                ContextCompat.getColor(getContext(), R.color.text_primary));
        textSize = typedArray.getDimensionPixelSize(R.styleable.SecondaryButton_SB_TextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                        getContext().getResources().getDisplayMetrics()));
        // Title color used while disabled; it falls back to the text_disabled color resource.
        disableTextColor = typedArray.getColor(R.styleable.SecondaryButton_SB_DisableTextColor,
                ContextCompat.getColor(getContext(), R.color.text_disabled));
        backgroundDrawable = typedArray.getDrawable(R.styleable.SecondaryButton_SB_BackgroundDrawable);

        typedArray.recycle();
        initView(context);
    }

    public SecondaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SecondaryButton, defStyleAttr, 0);

        text = typedArray.getString(R.styleable.SecondaryButton_SB_Text);
        textColor = typedArray.getColor(R.styleable.SecondaryButton_SB_TextColor,
                ContextCompat.getColor(getContext(), R.color.text_primary));
        textSize = typedArray.getDimensionPixelSize(R.styleable.SecondaryButton_SB_TextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                        getContext().getResources().getDisplayMetrics()));
        disableTextColor = typedArray.getColor(R.styleable.SecondaryButton_SB_DisableTextColor,
                ContextCompat.getColor(getContext(), R.color.text_disabled));
        backgroundDrawable = typedArray.getDrawable(R.styleable.SecondaryButton_SB_BackgroundDrawable);

        typedArray.recycle();
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_secondary_button, this);
        mainLayout = this.findViewById(R.id.main_layout);
        titleView = this.findViewById(R.id.title_textView);
        loadingView = this.findViewById(R.id.loading_imageView);

        //设置自定义背景色
        if (backgroundDrawable != null) {
            mainLayout.setBackground(backgroundDrawable);
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_white_button);
        }

        titleView.setText(text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Picks the starting color from the enabled state this view has during construction.
        if (isEnabled()) {
            titleView.setTextColor(textColor);
        } else {
            titleView.setTextColor(disableTextColor);
        }


        // The spinner starts hidden whatever the layout file sets.
        loadingView.setVisibility(GONE);
        // The inner layout takes the clicks, and setOnClickListener targets it too.
        mainLayout.setClickable(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner layout shows the pressed and disabled backgrounds and takes the clicks, so it
        // must follow this view's enabled state.
        mainLayout.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(textColor);
        } else {
            titleView.setTextColor(disableTextColor);
        }
    }

    /**
     * frame is a drawable resource id; the result replaces any background set from attributes.
     */
    public void setFrame(int frame) {
        mainLayout.setBackground(ContextCompat.getDrawable(context, frame));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Routes listeners to the inner layout, the clickable view; this view's own listener is
        // not set here.
        mainLayout.setOnClickListener(l);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
    public void setTextColor(int textColor) {
        titleView.setTextColor(textColor);
        // Stored so a later setEnabled(true) restores this color; if the button is disabled, the
        // new color still shows at once.
        this.textColor = textColor;
    }

    public void setTextSize(int size) {
        // Single-argument TextView.setTextSize uses sp units.
        titleView.setTextSize(size);
    }

    /**
     * Same loading display as the primary button, except the background alpha is left unchanged
     * here.
     */
    public void startLoading(boolean hideTitle) {
        if (hideTitle) {
            titleView.setVisibility(GONE);
        }

        loadingView.setVisibility(VISIBLE);
        // Loaded once on first use and reused; the linear interpolator keeps the spin speed
        // constant.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_in_center);
            LinearInterpolator interpolator = new LinearInterpolator();
            loadingAnimation.setInterpolator(interpolator);
        }
        loadingView.startAnimation(loadingAnimation);
    }

    public void stopLoading() {
        loadingView.setVisibility(GONE);
        // Shows the title again, whether or not startLoading hid it.
        titleView.setVisibility(VISIBLE);

        loadingView.clearAnimation();
    }

    public void setTextSize(int textViewTextSize, int textSize) {
        // The first argument is a TypedValue unit and the second is the size in that unit.
        titleView.setTextSize(textViewTextSize, textSize);
    }

    /**
     * In sp; the constructors convert it to pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
}
