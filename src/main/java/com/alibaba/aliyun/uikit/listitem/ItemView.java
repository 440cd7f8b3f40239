/*
 * Builds a settings-style list row entirely in code: a vertical stack made of a top divider line,
 * a horizontal content row and a bottom divider line. The row holds, from left to right, a 22dp
 * icon, the main text, a weighted empty spacer, a hint text and an arrow image. loadDimensions
 * loads pixel sizes into static fields, and every later instance shares them, so they reflect the
 * resources and density of the context that first loaded them. XML attributes, read at the end of
 * initView, can set the divider style, icon, text, text size and color, and whether the icon and
 * arrow show. The public setters change the same child views afterwards.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

public class ItemView extends LinearLayout {

    // ===== Properties =====

    public enum PositionType {
        /**
         * Each nativeInt equals the constant's ordinal. initView indexes positionTypes by the raw
         * itemPositionType attribute value, so this declaration order decides the mapping: for
         * example, an attribute value of 2 selects BOTTOM.
         */
        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3), NONE(4);

        /** Native int value for this enum.  */
        final int nativeInt;

        private PositionType(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * This is the horizontal row between the two dividers. Its children are the icon, content,
     * spacer, hint and arrow, in that order.
     */
    public LinearLayout container;
    public AliyunImageView iconView;
    public TextView contentView;
    public ImageView arrowIcon;
    public TextView hintView;
    public View dividerTop;
    public View dividerBottom;

    /**
     * This field is assigned only after initView returns, so it is still null while initView runs.
     * flash reads it.
     */
    public Context context;

    /**
     * This is evaluated once, when the class loads, from the running device's SDK level.
     */
    public static boolean apiLevel16Supported = isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN);
    /**
     * These pixel sizes are shared by all instances, and -1 means not loaded yet. initView calls
     * loadDimensions whenever dividerHeight is zero or below, so a zero divider dimension makes
     * every new item reload all of them.
     */
    public static int dividerHeight = -1;
    public static float contentTextSize = -1;
    public static float hintTextSize = -1;
    public static int iconMarginRight = -1;
    public static int horizontalPadding = -1;
    public static int arrowMarginRight = -1;
    public static int hintMarginRight = -1;
    /**
     * This is a cached copy of the enum values, indexed by the itemPositionType attribute in
     * initView.
     */
    public static final PositionType[] positionTypes = PositionType.values();

    // ===== Public Methods =====

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs before the context field is set.
        initView(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        this.context = context;
    }

    /**
     * Plays the item_flash_anim resource on this view after a 100 ms start offset. It relies on
     * the context field, so it only works once the constructor has finished.
     */
    public void flash() {
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.item_flash_anim);
        animation.setStartOffset(100);
        setAnimation(animation);
        animation.startNow();
    }

    public void setItemContent(String content) {
        contentView.setText(content);
    }

    /**
     * The id is a string resource id, which TextView.setText resolves.
     */
    public void setItemContent(int id) {
        if (contentView != null) {
            contentView.setText(id);
        }
    }

    /**
     * Set icon url.
     */
    public void setIconUrl(String urlString) {
        // A null or empty url is ignored, so any icon set earlier stays in place.
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        iconView.setImageUrl(urlString);
    }

    /**
     * isShow is unboxed, so it must not be null. GONE removes the arrow from layout, and the
     * weighted spacer then pushes the hint to the right padding edge.
     */
    public void setShowArrow(Boolean isShow) {
        if (isShow) {
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
    }

    /**
     * GONE also drops the icon's right margin from layout, so the content text starts at the left
     * padding edge.
     */
    public void setShowIcon(Boolean isShow) {
        if (isShow) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setArrowImageResource(int imageRsId) {
        // This looks up the same ImageView that arrowIcon holds, using the id assigned in
        // initView.
        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        ivArrow.setImageResource(imageRsId);
        // Bounds adjustment must be on for the max limits below to take effect. Both limits are
        // raw pixels, not dp, so the arrow renders at most 10 px on each side and keeps its aspect
        // ratio.
        ivArrow.setAdjustViewBounds(true);
        ivArrow.setMaxHeight(10);
        ivArrow.setMaxWidth(10);
    }

    public void setHint(SpannableStringBuilder spannableStringBuilder) {
        if (hintView != null) {
            hintView.setText(spannableStringBuilder);
        }
    }

    /**
     * Set hint text of the right side.
     */
    public void setHint(int stringRsId) {
        if (hintView != null) {
            hintView.setText(stringRsId);
        }
    }

    public void setHint(String hintString) {
        if (hintView != null) {
            hintView.setText(hintString);
        }
    }

    /**
     * The argument goes straight to setTextColor, which takes a color value, so callers pass a
     * resolved ARGB int rather than a resource id.
     */
    public void setHintTextColor(int colorId) {
        if (hintView != null) {
            hintView.setTextColor(colorId);
        }
    }

    /**
     * The one-argument TextView.setTextSize treats the value as sp, so 14 gives 14 scaled pixels.
     */
    public void setHintTextSize(int sp) {
        if (hintView != null) {
            hintView.setTextSize(sp);
        }
    }

    public void setHintViewVisibility(int visibility) {
        if (hintView != null) {
            hintView.setVisibility(visibility);
        }
    }

    /**
     * Takes a drawable or color resource id.
     */
    public void setHintBackground(int bgId) {
        if (hintView != null) {
            hintView.setBackgroundResource(bgId);
        }
    }

    /**
     * Gravity is forced to CENTER, which overrides any gravity set in lp, and a null lp is
     * ignored. hintView is a direct child of container, which is why container is the one that
     * updates it.
     */
    public void changeHintLayout(LinearLayout.LayoutParams lp) {
        if (lp != null) {
            lp.gravity = Gravity.CENTER;
            container.updateViewLayout(hintView, lp);
        }
    }

    /**
     * SINGLE and TOP fall through and keep both dividers. MIDDLE and BOTTOM both keep only the
     * bottom one, and NONE hides both, so stacked items get one line between them.
     */
    public void setPositionType(PositionType type) {
        // type must not be null, because switching on a null enum throws a NullPointerException.
        boolean showTop = true;
        boolean showBottom = true;

        switch (type) {
            case BOTTOM:
                showTop = false;
                break;
            case MIDDLE:
                showTop = false;
                break;
            case NONE:
                showTop = showBottom = false;
                break;
        }

        // GONE is used rather than INVISIBLE, so a hidden divider takes no height.
        dividerTop.setVisibility(showTop ? VISIBLE : GONE);
        dividerBottom.setVisibility(showBottom ? VISIBLE : GONE);
    }

    // ===== Layout helpers =====

    @SuppressLint("NewApi")
    public final void initView(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        // The shared sizes are loaded only for the first item, or again while the loaded divider
        // height is not positive.
        if (dividerHeight <= 0) {
            loadDimensions(res, context);
        }

        // Each divider is full width and dividerHeight pixels tall.
        setOrientation(VERTICAL);

        dividerTop = new View(context);
        LinearLayout.LayoutParams paramsTop =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        addView(dividerTop, paramsTop);

        container = new LinearLayout(context);
        // Horizontal padding uses the shared 16dp value, while the 20 above and below are raw
        // pixels.
        container.setPadding(horizontalPadding, 20, horizontalPadding, 20);
        LinearLayout.LayoutParams paramsMain =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the row at least 50dp tall even when the text is small.
        container.setMinimumHeight(dp2px(context, 50));
        addView(container, paramsMain);

        dividerBottom = new View(context);
        LinearLayout.LayoutParams paramsBottom =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        addView(dividerBottom, paramsBottom);

        // If a color lookup fails, the views keep their default backgrounds instead of aborting
        // construction.
        try {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_white_bg));

            dividerTop.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
            dividerBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        } catch (Throwable e) {
            // Nothing to do here
        }


        // The icon is a fixed 22dp square, centered vertically and followed by the shared right
        // margin.
        LinearLayout.LayoutParams itemIconParams = new LinearLayout.LayoutParams(
                UiKitUtils.dp2px(context, 22),
                UiKitUtils.dp2px(context, 22));
        itemIconParams.gravity = Gravity.CENTER;
        itemIconParams.rightMargin = iconMarginRight;
        iconView = new AliyunImageView(context);
        iconView.setId(R.id.itemIcon);
        container.addView(iconView, itemIconParams);

        LinearLayout.LayoutParams itemContentParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemContentParams.gravity = Gravity.CENTER;
        contentView = new TextView(context);
        contentView.setId(R.id.itemContent);
        // contentTextSize already holds pixels, hence the explicit PX unit. Attributes may
        // override this size further down.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        try {
            contentView.setTextColor(res.getColor(R.color.text));
        } catch (Throwable e) {
            // Nothing to do here
        }
        container.addView(contentView, itemContentParams);

        // This is an empty spacer. Weight 1 gives it all the leftover width in the row, which
        // pushes the hint and arrow to the right end.
        LinearLayout.LayoutParams unREAD = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        unREAD.gravity = Gravity.CENTER;
        unREAD.weight = 1;
        LinearLayout hintContainer = new LinearLayout(context);
        container.addView(hintContainer, unREAD);

        LinearLayout.LayoutParams hintTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTextParams.gravity = Gravity.CENTER;
        hintTextParams.setMargins(0, 0, hintMarginRight, 0);
        hintView = new TextView(context);
        // The hint has 10 px of padding on each side, in raw pixels.
        hintView.setPadding(10, 0, 10, 0);
        hintView.setId(R.id.txtHint);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        hintView.setTextColor(res.getColor(R.color.text_subtlest));
        hintView.setGravity(Gravity.CENTER);
        container.addView(hintView, hintTextParams);

        hintView.setVisibility(VISIBLE);

        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER;

        arrowIcon = new ImageView(context);
        arrowIcon.setId(R.id.iv_arrow);
        try {
            arrowIcon.setImageResource(R.drawable.ic_right_arrow_more_gray);
        } catch (Throwable e) {
            // Nothing to do here
        }
        container.addView(arrowIcon, arrowParams);

        // Attributes are read only when the view is inflated from XML; the one-argument
        // constructor passes null and keeps the defaults above. Each attribute is read in its own
        // try, so one failure is logged and the rest still apply.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
            try {
                // The value is -1 when unset. It is used as an index into positionTypes, so 2
                // selects BOTTOM and hides the top divider, while values outside 0 to 4 are
                // ignored.
                final int positionTypeIndex = a.getInt(R.styleable.ItemView_itemPositionType, -1);
                if (positionTypeIndex >= 0 && positionTypeIndex < ItemView.positionTypes.length) {
                    setPositionType(ItemView.positionTypes[positionTypeIndex]);
                }
            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }

            try {
                // A value of 0 means the icon attribute is absent, so the icon stays empty.
                int icon = a.getResourceId(R.styleable.ItemView_itemIconSrc, 0);
                if (icon != 0) {
                    iconView.setImageResource(icon);
                }

                // The icon shows by default when the attribute is absent, and the arrow below does
                // the same.
                final boolean shouldShowIcon = a.getBoolean(R.styleable.ItemView_itemShowIcon, true);
                iconView.setVisibility(shouldShowIcon ? View.VISIBLE : View.GONE);

            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }

            try {
                // getString returns null for an absent attribute, which leaves the text empty.
                String title = a.getString(R.styleable.ItemView_itemContentText);
                contentView.setText(title);
            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }

            try {
                boolean showArrow = a.getBoolean(R.styleable.ItemView_itemShowArrowIcon, true);
                arrowIcon.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }


            try {
                // The fallback is the same dimension that loadDimensions reads into
                // contentTextSize, so without the attribute the size does not change.
                int defaultTextSize = res.getDimensionPixelSize(R.dimen.single_list_item_text_size);
                int textSize = a.getDimensionPixelSize(R.styleable.ItemView_itemContentTextSize, defaultTextSize);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }

            try {
                int textColor = a.getColor(R.styleable.ItemView_itemContentTextColor, ContextCompat.getColor(context, R.color.text));
                contentView.setTextColor(textColor);
            } catch (Throwable throwable) {
                Logger.error("ItemView", "Error " + throwable.getMessage());
            }

            // Hands the TypedArray back to the framework, so no reads may follow.
            a.recycle();
        }

    }

    /**
     * Fills the shared static sizes. The dimension resources give pixels directly, and the rest
     * are converted from dp by dp2px using this context's density: at density 2, horizontalPadding
     * becomes 32 and hintMarginRight becomes 8.
     */
    public final void loadDimensions(Resources resources, Context context) {
        dividerHeight =
                resources.getDimensionPixelSize(R.dimen.single_list_item_divider_height);
        contentTextSize = resources.getDimensionPixelSize(R.dimen.single_list_item_text_size);
        hintTextSize = resources.getDimensionPixelSize(R.dimen.S14);
        iconMarginRight = dp2px(context, 10);
        horizontalPadding = dp2px(context, 16);
        arrowMarginRight = dp2px(context, 8);
        hintMarginRight = dp2px(context, 4);
    }

    /**
     * Builds layout params that center an arrow vertically at the right edge of a RelativeLayout
     * parent, inset by arrowMarginRight. That margin is -1 until loadDimensions has run.
     */
    public final RelativeLayout.LayoutParams createArrowLayoutParams() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = arrowMarginRight;
        return params;
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest by adding 0.5 before truncating: 50dp
     * at density 2.75 gives 137.5 + 0.5 = 138 px.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns true when the running device's SDK level is at least apiLevel.
     */
    public static boolean isCompatibleApiLevel(int apiLevel) {
        return (Build.VERSION.SDK_INT >= apiLevel);
    }
}
