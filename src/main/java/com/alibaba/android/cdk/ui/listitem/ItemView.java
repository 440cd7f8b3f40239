/*
 * Builds a list row in code: a vertical LinearLayout holding a top divider, a horizontal
 * container, and a bottom divider. The container holds an icon, content text, hint text and a
 * right arrow. Pixel sizes are computed into static fields on first construction and shared by
 * every instance. XML attributes, when present, set the position type, icon, text and arrow
 * visibility, and setPositionType decides which dividers show so stacked rows share single lines.
 * The remaining setters change these child views after construction.
 */
package com.alibaba.android.cdk.ui.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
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

import com.alibaba.android.cdk.ui.ResourceIds;
import com.alibaba.android.utils.display.DisplayUtil;

public class ItemView extends LinearLayout {
    private View dividerTop;//顶部分割线
    private View dividerBottom;//底部分割线

    private TextView itemContent;
    private TextView itemHint;
    private ImageView itemIcon;
    private ImageView iv_arrow;

    private Context mContext;
    private LinearLayout itemContainer;

    /**
     * Evaluated once when the class loads; setBackground exists only from API 16.
     */
    private static boolean isCompatibleApiLevel16 = isCompatibleApiLevel(16);

    /**
     * Shared pixel sizes; -1 means not yet computed, and initViews fills them while height_divider
     * is not positive.
     */
    private static int height_divider = -1;
    private static float size_item_text = -1;
    private static int dp10 = -1;
    private static int dp22 = -1;
    private static int dp8 = -1;
    private static int dp4 = -1;

    /**
     * Maps the integer itemPositionType attribute to an enum by index: 0 TOP, 1 MIDDLE, 2 BOTTOM,
     * 3 SINGLE, matching each constant's value.
     */
    private static final PositionType[] sPositionTypeArray = {
            PositionType.TOP,
            PositionType.MIDDLE,
            PositionType.BOTTOM,
            PositionType.SINGLE
    };

    public enum PositionType {

        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3);

        final int value;

        PositionType(int _value) {
            this.value = _value;
        }
    }
    public void setItemContent(String content){
        this.itemContent.setText(content);
    }

    /**
     * Plays item_flash_anim on this row after a 100 ms offset; it reads mContext, which the
     * constructors set after initViews, so call it only on a constructed view.
     */
    public void flash(){
        Animation animation = AnimationUtils.loadAnimation(mContext, ResourceIds.AnimRes.item_flash_anim);
        animation.setStartOffset(100);
        this.setAnimation(animation);
        animation.startNow();
    }

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
        mContext = context;
    }

    /**
     * Fills the static size cache. The divider height and text size come from dimension resources
     * in pixels, and the rest come from dp2px with this context's density.
     */
    private void intDimensions(Resources resources, Context context) {
        height_divider = resources.getDimensionPixelSize(ResourceIds.Dimen.single_list_item_divider_height);
        size_item_text = resources.getDimensionPixelSize(ResourceIds.Dimen.single_list_item_text_size);
        dp10 = dp2px(context, 10);
        dp22 = dp2px(context, 22);
        dp8 = dp2px(context,8);
        dp4 = dp2px(context,4);
    }


    @SuppressLint("NewApi")
    private void initViews(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        // The first instance, or any later one while the cached divider height is not positive,
        // resolves the sizes; other instances reuse them.
        if (height_divider <= 0) {
            intDimensions(resources, context);
        }

        this.setOrientation(VERTICAL);

        dividerTop = new View(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_divider);
        this.addView(dividerTop, layoutParams);

        itemContainer = new LinearLayout(context);
        // Horizontal padding is 22 dp, while the vertical 20 is raw pixels, not dp; the container
        // itself is fixed at 50 dp tall.
        itemContainer.setPadding(dp22,20,dp22,20);
        LayoutParams itemContainerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context,50));
        this.addView(itemContainer,itemContainerParam);

        dividerBottom = new View(context);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_divider);
        this.addView(dividerBottom, layoutParams1);

        // Resource failures here are swallowed, leaving the container and dividers without
        // backgrounds; both dividers share one drawable instance.
        try {
            itemContainer.setBackgroundResource(ResourceIds.Drawable2.background_view_rounded_middle);
            Drawable drawable = resources.getDrawable(ResourceIds.Drawable2.item_divider);
            // setBackground needs API 16, so older versions fall back to setBackgroundDrawable.
            if (isCompatibleApiLevel16) {
                dividerTop.setBackground(drawable);
                dividerBottom.setBackground(drawable);
            } else {
                dividerTop.setBackgroundDrawable(drawable);
                dividerBottom.setBackgroundDrawable(drawable);
            }
        } catch (Throwable e) {
        }

        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DisplayUtil.dp2px(context,22), DisplayUtil.dp2px(context,22));
        iconParam.gravity = Gravity.CENTER;
        iconParam.rightMargin = dp10;
        itemIcon = new ImageView(context);
        itemIcon.setId(ResourceIds.Id.itemIcon);

        itemContainer.addView(itemIcon,iconParam);

        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParam.gravity = Gravity.CENTER;
        // Weight 1 lets the content text take the width left over after the icon, hint and arrow.
        contentParam.weight = 1;
        itemContent = new TextView(context);
        itemContent.setId(ResourceIds.Id.itemContent);
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        try{
            itemContent.setTextColor(resources.getColor(ResourceIds.Color2.CT_1));
        }catch (Throwable e){

        }
        itemContainer.addView(itemContent,contentParam);

        // Inside this LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams;
        // the 4 dp right margin spaces the hint from the arrow.
        LayoutParams hintParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParam.gravity = Gravity.CENTER;
        hintParam.setMargins(0,0,dp4,0);
        itemHint = new TextView(context);
        itemHint.setId(ResourceIds.Id.txtHint);
        itemHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        itemHint.setTextColor(resources.getColor(ResourceIds.Color2.gray));
        itemContainer.addView(itemHint,hintParam);
        itemHint.setVisibility(VISIBLE);

        LayoutParams arrowParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParam.gravity = Gravity.CENTER;
        iv_arrow = new ImageView(context);
        iv_arrow.setId(ResourceIds.Id.iv_arrow);
        try {
            iv_arrow.setImageResource(ResourceIds.Drawable2.arrow_right);
        } catch (Throwable e) {

        }
        itemContainer.addView(iv_arrow,arrowParam);


        // attrs is null when the one-argument constructor is used, so only the defaults set above
        // apply.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ItemView);

            // Each attribute is read in its own try block so one bad value does not skip the
            // others, and a.recycle is still reached to return the TypedArray.
            try {
                int idx = a.getInt(ResourceIds.StyleableRes.ItemView_itemPositionType, -1);
                // A missing value, for which getInt returns -1, or an out-of-range value leaves
                // both dividers visible as created.
                if (idx >= 0 && idx < sPositionTypeArray.length) {
                    setPositionType(sPositionTypeArray[idx]);
                }
            } catch (Throwable e) {
                /** NOOP */
            }

            try {
                // A missing icon attribute yields null and clears the image; the icon stays
                // visible unless itemShowIcon is false.
                Drawable icon = a.getDrawable(ResourceIds.StyleableRes.ItemView_itemIconSrc);
                itemIcon.setImageDrawable(icon);
                boolean showIcon = a.getBoolean(ResourceIds.StyleableRes.ItemView_itemShowIcon,true);
                itemIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            } catch (Throwable e) {
                /** NOOP */
            }

            try {
                String content = a.getString(ResourceIds.StyleableRes.ItemView_itemContentText);
                itemContent.setText(content);
            } catch (Throwable e) {
                /** NOOP */
            }
            try {
                // The arrow defaults to shown when the attribute is absent.
                boolean show = a.getBoolean(ResourceIds.StyleableRes.ItemView_itemShowArrowIcon, true);
                iv_arrow.setVisibility(show ? VISIBLE : GONE);
            } catch (Throwable e) {
                /** NOOP */
            }
            a.recycle();
        }
    }

    /**
     * Builds RelativeLayout params that center vertically and pin to the parent's right with an 8
     * dp margin. dp8 holds a real size only after the first ItemView has initialized the static
     * sizes.
     */
    private RelativeLayout.LayoutParams generateParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = dp8;
        return layoutParams;
    }


    public void setArrowImageResource(int res) {
        // initViews gave the arrow this id, so the lookup returns iv_arrow.
        ImageView view = (ImageView) this.findViewById(ResourceIds.Id.iv_arrow);
        view.setImageResource(res);
        // setMaxHeight and setMaxWidth take effect only with adjustViewBounds on, limiting the
        // image to 10 by 10 raw pixels while keeping its aspect ratio.
        view.setAdjustViewBounds(true);
        view.setMaxHeight(10);
        view.setMaxWidth(10);
    }

    public void setPositionType(PositionType type) {
        // TOP and SINGLE show both dividers, MIDDLE and BOTTOM only the bottom one, so stacked
        // items get one line between them. type must not be null, because a
        // switch on null throws NullPointerException.
        int top = VISIBLE, bottom = GONE;
        switch (type) {
            case TOP: {
                top = VISIBLE;
                bottom = VISIBLE;
                break;
            }
            case MIDDLE: {
                top = GONE;
                bottom = VISIBLE;
                break;
            }
            case BOTTOM: {
                top = GONE;
                bottom = VISIBLE;
                break;
            }
            case SINGLE: {
                top = VISIBLE;
                bottom = VISIBLE;
                break;
            }
        }

        dividerBottom.setVisibility(bottom);
        dividerTop.setVisibility(top);
    }

    /**
     * content is a string resource id, resolved by TextView.setText.
     */
    public void setItemContent(int content) {
        if (itemContent != null)
            itemContent.setText(content);
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE; the hint starts visible.
     */
    public void setHintViewVisibility(int visibility){
        if(itemHint != null){
            itemHint.setVisibility(visibility);
        }
    }

    /**
     * 设置属性提示
     *
     * @param hint 提示文字
     */
    public void setHint(String hint) {
        if (itemHint != null) {
            itemHint.setText(hint);
        }
    }

    public void setHint(SpannableStringBuilder spannableStringBuilder) {
        if (itemHint != null) {
            itemHint.setText(spannableStringBuilder);
        }
    }

    public void setHint(int hintId) {
        if (itemHint != null) {
            itemHint.setText(hintId);
        }
    }


    /**
     * 设置是否显示箭头
     *
     * @param show 是否显示
     */
    public void setShowArrow(Boolean show) {
        // show is unboxed, so passing null throws NullPointerException; the same holds for
        // setShowIcon.
        if (show) {
            iv_arrow.setVisibility(VISIBLE);
        } else {
            iv_arrow.setVisibility(GONE);
        }
    }

    public void setShowIcon(Boolean show) {
        if (show) {
            itemIcon.setVisibility(VISIBLE);
        } else {
            itemIcon.setVisibility(GONE);
        }
    }

    /**
     * Converts dp to pixels, rounding half up. At density 2.625, 10 dp gives 26.25, plus 0.5 is
     * 26.75, truncated to 26.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True when the running SDK level is at least level.
     */
    public static boolean isCompatibleApiLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
