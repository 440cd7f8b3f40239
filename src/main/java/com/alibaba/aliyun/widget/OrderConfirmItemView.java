/*
 * A card for one order item on the confirmation page. It inflates order_confirm_item_layout, binds
 * its children with ButterKnife, and then picks one of four preset arrangements by showing or
 * hiding those children, either from the XML type attribute or later through setItemType. An info
 * section can be swapped for a layout given in XML. Tapping the control panel either goes to a
 * caller's ExpandCollapseListener or animates that info section open or shut, with the expand and
 * collapse buttons swapped when the animation ends. Setters format prices and fill the text
 * fields, and getters return the child views for direct changes.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;
import com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList;

/**
 * 订单确认页面的内容布局
 * 使用方法：
 * - 通过xml方式使用
 * eg:
 * <pre>{@code
 *   <com.alibaba.aliyun.widget.OrderConfirmItemView
 *              android:id="@+id/***"
 *              android:layout_width="match_parent"
 *              android:layout_height="wrap_content"/>
 * }</pre>
 * 在xml中可以配置正文内容布局和控件的预制类型。
 *
 * - 通过调用setItemType()方法实现
 * 可以通过iv.setItemType()方法动态切换预制的控件。
 */

public class OrderConfirmItemView extends LinearLayout {
    /**
     *  控件预制类型
     */
    public enum OCItemType {
        //只有文字类型，不可展开
        MULTITEXT(0x00),
        //可展开的文字类型
        MULTITEXT_EXPAND(0x01),
        //可以加减类型
        ADDSUB(0x02),
        //精简文字类型，可展开
        LESSTXET_EXPAND(0x03);


        /**
         * An int tag for each type; the XML attribute is resolved through sItemTypeArray's
         * position, not through this value.
         */
        final int value;
        OCItemType(int value) {
            this.value = value;
        }
    }
    @BindView(R.id.banner)
    View banner;

    @BindView(R.id.name)
    TextView nameTv;
    @BindView(R.id.time2)
    TextView time2TV;
    @BindView(R.id.price)
    TextView priceTV;
    @BindView(R.id.offer_price)
    TextView offerPriceTV;
    @BindView(R.id.desc)
    TextView descTV;

    //展开折叠面板
    @BindView(R.id.controlPanel)
    FrameLayout controlPanel;
        //展开按钮
    @BindView(R.id.expandBtn)
    ImageView expandBtn;
        //收缩按钮
    @BindView(R.id.collapseBtn)
    ImageView collapseBtn;
    //加减控件布局
    @BindView(R.id.add_sub_layout)
    LinearLayout addSubLayout;
    //加减控件
    @BindView(R.id.addsub)
    KAddSubWidgetWithList addSubWidgetWithList;
    //配置详细信息
    @BindView(R.id.info_layout)
    ViewGroup infoLayout;
    //产品数量
    @BindView(R.id.product_number)
    TextView productNumberTV;
    //产品时长
    @BindView(R.id.product_duration)
    TextView productDurationTV;

    //当前上下文
    private Context mContext;
    //当前控件的类型
    private OCItemType mItemType;
    //点击回调
    public interface ExpandCollapseListener {
        void onClick(View v);
    }
    //回调监听
    private ExpandCollapseListener mListener;
    //控件实现的类型
    private final static OCItemType[] sItemTypeArray = {
       OCItemType.MULTITEXT,
       OCItemType.MULTITEXT_EXPAND,
       OCItemType.ADDSUB,
       OCItemType.LESSTXET_EXPAND
    };
    //价格的format
    private String formatStr;
    public OrderConfirmItemView(Context context) {
        this(context,null);
    }

    public OrderConfirmItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderConfirmItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    private void initViews(final Context context, AttributeSet attr) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.order_confirm_item_layout,this);

        // Binding must follow the inflate, because the bound fields are looked up among the views
        // just added.
        ButterKnife.bind(this);
        //价格展示默认方式
        formatStr = context.getString(R.string.order_rmb_symbol) + "%.2f";
        // Forced to vertical no matter what the attributes say, so the header and any added info
        // layout stack.
        this.setOrientation(LinearLayout.VERTICAL);
        //初始化的时候，是否有初始配置标志
        if (attr != null) {
            TypedArray array = context.obtainStyledAttributes(attr,R.styleable.OrderConfirmItemView);
            try {
                //控件的预制类型
                int type = array.getInt(1,0);
                setItemType(sItemTypeArray[type]);
            }catch (Exception e) {
                e.printStackTrace();
            }

            //正文内容布局
            int layout = array.getResourceId(0,0);
            //显示详细信息的布局可以由用户从外面传入,公共存在
            if (layout != 0) {
                // The built-in section is removed before the new one is inflated, so only one
                // child carries the info_layout id.
                removeView(infoLayout);
                infoLayout = null;
                // Inflated without attaching so that the id and GONE state can be set before
                // addView puts it last in this LinearLayout. The infoLayout field is set by hand
                // here because ButterKnife only bound the original view.
                infoLayout = (ViewGroup) LayoutInflater.from(mContext)
                        .inflate(layout,this,false);
                infoLayout.setId(R.id.info_layout);
                infoLayout.setVisibility(GONE);
                addView(infoLayout);
            }
            //释放资源
            array.recycle();
        }
        /**
         * 公共控件，默认实现OnClickListener，主要的功能是，支持控件的展开、折叠
         * 如果用户在外面配置回调函数，优先使用回调函数的逻辑
         */
        controlPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A caller's listener fully replaces the default toggle; the default animation
                // runs only when none is set.
                if (mListener != null) {
                    mListener.onClick(view);
                    return;
                }
                //这里动画展开和折叠默认为可复用的动画。
                playExpandAndCollapse();
            }
        });
    }

    /**
     * 具体的实现逻辑，提供更细粒度的显示
     * 单独对控件进行操作，开放逻辑
     */
    public void setItemType(OCItemType type) {
        // Each case sets the same ten views, so switching types never leaves visibility from an
        // earlier type. A null type makes the switch throw NullPointerException.
        mItemType = type;
        switch (mItemType) {
            case MULTITEXT:
                //只支持多文本
                nameTv.setVisibility(VISIBLE);
                descTV.setVisibility(VISIBLE);
                time2TV.setVisibility(VISIBLE);
                priceTV.setVisibility(VISIBLE);
                offerPriceTV.setVisibility(VISIBLE);

                // MULTITEXT is the only type that shows the banner, and it shows no expand
                // control.
                controlPanel.setVisibility(GONE);
                addSubLayout.setVisibility(GONE);

                productDurationTV.setVisibility(GONE);
                productNumberTV.setVisibility(GONE);
                banner.setVisibility(VISIBLE);
                break;
            case MULTITEXT_EXPAND:
                //支持多文本、支持展开
                nameTv.setVisibility(VISIBLE);
                descTV.setVisibility(VISIBLE);
                time2TV.setVisibility(VISIBLE);
                priceTV.setVisibility(VISIBLE);
                offerPriceTV.setVisibility(VISIBLE);

                controlPanel.setVisibility(VISIBLE);
                addSubLayout.setVisibility(GONE);

                productDurationTV.setVisibility(GONE);
                productNumberTV.setVisibility(GONE);
                banner.setVisibility(GONE);
                break;
            case ADDSUB:
                //支持加减控件、不支持展开
                nameTv.setVisibility(VISIBLE);
                descTV.setVisibility(VISIBLE);
                // ADDSUB hides the time text and shows the add/sub row in place of the expand
                // panel.
                time2TV.setVisibility(GONE);
                priceTV.setVisibility(VISIBLE);
                offerPriceTV.setVisibility(VISIBLE);

                controlPanel.setVisibility(GONE);
                addSubLayout.setVisibility(VISIBLE);

                productDurationTV.setVisibility(GONE);
                productNumberTV.setVisibility(GONE);
                banner.setVisibility(GONE);
                break;
            case LESSTXET_EXPAND:
                //精简文本、支持展开
                nameTv.setVisibility(VISIBLE);
                descTV.setVisibility(GONE);
                time2TV.setVisibility(GONE);
                priceTV.setVisibility(VISIBLE);
                offerPriceTV.setVisibility(VISIBLE);

                controlPanel.setVisibility(VISIBLE);
                // The cast needs controlPanel's parent to be a RelativeLayout. The BELOW rule
                // added here is removed by no other case, so it stays if the type is changed
                // afterwards.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW,R.id.offer_price);
                controlPanel.setLayoutParams(layoutParams);
                addSubLayout.setVisibility(GONE);

                // LESSTXET_EXPAND is the only type that shows the quantity and duration texts.
                productDurationTV.setVisibility(VISIBLE);
                productNumberTV.setVisibility(VISIBLE);
                banner.setVisibility(GONE);
                break;
        }
    }

    /**
     * 在适当的地方，可以调动控件的展开折叠，在特殊的控件展开和折叠的时候
     * 建议单独设置控件的回调方法，setListener(ExpandCollapseListener)
     */
    public void playExpandAndCollapse() {
        // The direction comes from the buttons: a visible (or invisible) expand button means the
        // panel is shut, so it is expanded; otherwise it is collapsed. The buttons swap only in
        // onAnimationEnd, so they keep showing the old state while the animation runs.
        if (expandBtn.getVisibility() != GONE) {
            ExpandCollapseAnimUtils.expand(infoLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //显示收缩按钮
                    collapseBtn.setVisibility(VISIBLE);
                    expandBtn.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            ExpandCollapseAnimUtils.collapse(infoLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    collapseBtn.setVisibility(GONE);
                    expandBtn.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 设置展开折叠面板的点击回调
     */
    public void setListener(ExpandCollapseListener listener) {
        // Setting null restores the default expand and collapse on tap.
        mListener = listener;
    }

    /**
     * 设置名称文本
     */
    public void setNameText(CharSequence nameStr) {
        nameTv.setText(nameStr);
    }

    /**
     * 设置描述文本
     */
    public void setDescText(CharSequence descStr) {
        descTV.setText(descStr);
    }

    /**
     * 设置Desc中文本的可见
     */
    public void setDescVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE, overriding what setItemType
        // chose.
        descTV.setVisibility(visibility);
    }
    /**
     * 设置时间文本
     */
    public void setTimeText(CharSequence timeStr) {
        time2TV.setText(timeStr);
    }

    /**
     * 设置时间文本可见
     */
    public void setTimeVisibility(int visibility) {
        time2TV.setVisibility(visibility);
    }
    /**
     * 设置购买数量文本
     */
    public void setProductNumberText(CharSequence productNumStr) {
        productNumberTV.setText(productNumStr);
    }
    /**
     * 设置购买时长文本
     */
    public void setProductDurationText(CharSequence productDurationStr) {
        productDurationTV.setText(productDurationStr);
    }

    /**
     * 设置价格文本
     */
    public void setPriceText(double price) {
        // Uses the default locale, so the decimal separator follows the device; 3 becomes the
        // symbol followed by "3.00".
        String priceStr = String.format(formatStr,price);
        priceTV.setText(priceStr);
    }

    /**
     * 设置优惠价格文本
     */
    public void setOfferPriceTV(double offerPrice) {
        String offerPriceStr = String.format(formatStr,offerPrice);
        // The same two-decimal format, with a fixed label put in front of it.
        offerPriceTV.setText("已优惠 " +offerPriceStr);
    }

    /**
     * 设置优惠价格文本可见
     */
    public void setOfferPriceVisibility(int visibility) {
        offerPriceTV.setVisibility(visibility);
    }

    /**
     * 获取控件中的名称文本对象
     */
    public TextView getNameTV() {
        return nameTv;
    }
    /**
     * 获取控件中的价格文本对象
     */
    public TextView getPriceTV() {
        return priceTV;
    }
    /**
     * 获取控件中的优惠价格文本对象
     */
    public TextView getOfferPriceTV() {
        return offerPriceTV;
    }

    /**
     * 获取desc文本对象
     */

    public TextView getDescTV() {
        return descTV;
    }

    /**
     * 获取控件中的详细时间文本对象
     */
    public TextView getTime2TV() {
        return time2TV;
    }

    /**
     * 获取控件中的商品数量文本对象
     */
    public TextView getProductNumberTV() {
        return productNumberTV;
    }

    /**
     * 获取控件中的商品时长文本对象
     */
    public TextView getProductDurationTV() {
        return productDurationTV;
    }

    /**
     * 获取控件中的加减部分
     */
    public LinearLayout getAddSubLayout() {
        // Returns the row that setItemType shows only for ADDSUB, not the add/sub widget inside
        // it.
        return addSubLayout;
    }

    /**
     * 返回加减控件的内置对象。用于加减控件对象的进一步操作
     */
    public KAddSubWidgetWithList getAddSubWidgetWithList() {
        return addSubWidgetWithList;
    }

    /**
     * 获取Info的布局对象
     */
    public ViewGroup getInfoLayout() {
        // This may be the view inflated from the XML layout attribute rather than the built-in
        // one.
        return infoLayout;
    }

    /**
     * 获取展开按钮
     */
    public ImageView getExpandBtn() {
        // Changing this button's visibility changes the direction of the next
        // playExpandAndCollapse call.
        return expandBtn;
    }
}
