/*
 * A bottom bar for order-confirmation screens. It shows the total and discount text, the amount,
 * one or two agreement links, a commit button and an optional duration picker. The constructor
 * inflates the layout into this LinearLayout and reads from a styled attribute whether the picker
 * row exists; the picker methods do nothing without it. The text setters format string resources
 * with the caller's values and return early when their target view is missing. Clicks reach the
 * caller only through the ConfirmListener given to setListener. The handlers look the listener up
 * on each click, so a later setListener call retargets them.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.EcsOrderOkAdapter;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.MoneyUtils;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class ConfirmOrderBottomView extends LinearLayout {

    /**
     * Kept from construction and used by the setters to resolve strings and colors.
     */
    public Context context;
    public TextView totalView;
    public TextView totalCenterView;
    public TextView commitButton;
    public TextView protocolView;
    //    protocolView2两个购买协议使用
    public TextView protocolView2;
    public ActionItemView actionItem;
    public TextView moneyView;
    public OptionsPickerView pickerView;
    /**
     * Set only during construction. When true it enables the picker methods and guarantees that
     * pickerView is non-null.
     */
    public boolean hasPicker = false;

    public ConfirmListener listener;

    public ConfirmOrderBottomView(Context context) {
        this(context, null);
    }

    public ConfirmOrderBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmOrderBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs the array returns the supplied defaults, so hasPicker stays false and
        // the picker row is hidden.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                com.alibaba.aliyun.uikit.R.styleable.ConfirmOrderBottomView, defStyleAttr, 0);
        initView(context, ta);
        // Recycled right after initView, because every attribute is read there.
        ta.recycle();
    }

    public final void initView(Context context, TypedArray ta) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout
                .confirm_order_bottom_layout, this);

        actionItem = rootView.findViewById(R.id.action_item);
        protocolView = rootView.findViewById(R.id.protocol_tv);
        protocolView2 = rootView.findViewById(R.id.protocol2_tv);
        commitButton = rootView.findViewById(R.id.commit_button);
        moneyView = rootView.findViewById(R.id.money);
        totalView = rootView.findViewById(R.id.total_tv);
        totalCenterView = rootView.findViewById(R.id.total_tv_center);
        // 第一个样式属性决定是否显示选择器
        hasPicker = ta.getBoolean(0, hasPicker);
        actionItem.setVisibility(hasPicker ? VISIBLE : GONE);
        if (hasPicker) {
            pickerView = actionItem.getPickerView();
        }

    }

    /**
     * The click handlers call this accessor on each tap, so they always reach whichever listener
     * is current.
     */
    public static ConfirmListener getListener(ConfirmOrderBottomView confirmOrderBottomView) {
        return confirmOrderBottomView.listener;
    }


    /**
     * 是否可以点击ActionItem
     *
     * @param isEnabled
     */
    public void enableActionItem(boolean isEnabled) {
        actionItem.setEnabled(isEnabled);
    }

    /**
     * 是否可以点击确认订单按钮
     *
     * @param isEnabled
     */
    public void enableCommitOrder(boolean isEnabled) {
        // The text color follows the enabled state, white when enabled and gray when disabled;
        // setEnabled also stops clicks.
        if (isEnabled) {
            commitButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            commitButton.setTextColor(ContextCompat.getColor(context, R.color.gray_500));
        }
        commitButton.setEnabled(isEnabled);
    }

    /**
     * 设置确认按钮的文字
     *
     * @param confirm_text 确认按钮上的文字
     */
    public void setConfirmText(String confirm_text) {
        commitButton.setText(confirm_text);
    }

    /**
     * 设置合计说明文字
     *
     * @param offer_decs    优惠内容
     * @param pay_amount    支付金额
     * @param discount_desc 优惠显示内容
     */
    public void setDesc(final String offer_decs, final String pay_amount, final String discount_desc) {
        if (totalView == null) {
            return;
        }
        // The discount form needs both offer_decs and pay_amount to be non-empty, and
        // discount_desc then picks the three-argument or four-argument resource. Otherwise only
        // discount_desc is formatted into the text, even when it is null or empty.
        boolean hasDiscount = !TextUtils.isEmpty(offer_decs) && !TextUtils.isEmpty(pay_amount);
        if (hasDiscount) {
            if (TextUtils.isEmpty(discount_desc)) {
                totalView.setText(context.getString(R.string.order_confirm_desc_no_offer, offer_decs, pay_amount));
            } else {
                totalView.setText(context.getString(R.string.order_confirm_desc, offer_decs, pay_amount, discount_desc));
            }
        } else {
            totalView.setText(context.getString(R.string.order_confirm_offer, discount_desc));
        }

    }

    /**
     * 设置居中显示的合计说明文字
     *
     * @param offer_decs 优惠内容
     * @param pay_amount 支付金额
     */
    public void setDescWithNoMoney(final String offer_decs, final String pay_amount) {
        if (totalCenterView == null) {
            return;
        }

        // Writes to the centered view, not totalView, and performs no emptiness checks on its
        // arguments.
        totalCenterView.setText(context.getString(R.string.order_confirm_desc_no_offer, offer_decs, pay_amount));

    }

    /**
     * 设置域名订单的合计说明文字
     *
     * @param price  售价
     * @param count  域名数量
     * @param offer_decs 优惠显示内容
     */
    public void setDomainDesc(final String price, final String count, final String offer_decs) {
        if (totalView == null) {
            return;
        }

        // An empty offer_decs selects the no-offer resource filled with price and count. If an
        // offer is given but price or count is empty, totalView keeps its previous text.
        if (TextUtils.isEmpty(offer_decs)) {
            totalView.setText(context.getString(R.string.order_confirm_desc_no_offer, price, count));
        } else {
            boolean hasDiscount = !TextUtils.isEmpty(price) && !TextUtils.isEmpty(count);
            if (hasDiscount) {
                totalView.setText(context.getString(R.string.order_confirm_desc_domain, price, count, offer_decs));
            }
        }
    }

    public void setListener(ConfirmListener listener) {
        // The field is assigned before the null check, so passing null clears it. Handlers
        // installed earlier stay attached but do nothing, because they find no listener.
        this.listener = listener;

        if (listener == null) {
            return;
        }

        if (commitButton != null) {
            commitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(ConfirmOrderBottomView.this) != null) {
                        getListener(ConfirmOrderBottomView.this).onCommitOrder();
                    }
                }
            });
        }

        if (protocolView != null) {
            protocolView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(ConfirmOrderBottomView.this) != null) {
                        getListener(ConfirmOrderBottomView.this).onProtocolClicked();
                    }
                }
            });
        }

        // The second agreement gets a handler only when the listener is a ConfirmListener2, and it
        // reports index 1 through onProtocolClicked(int). With a plain ConfirmListener,
        // protocolView2 receives no handler here.
        if (protocolView2 != null && listener instanceof ConfirmListener2) {
            protocolView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(ConfirmOrderBottomView.this) instanceof ConfirmListener2) {
                        ((ConfirmListener2) getListener(ConfirmOrderBottomView.this)).onProtocolClicked(1);
                    }
                }
            });
        }
    }

    public void setMoney(String money) {
        if (moneyView != null) {
            if (!TextUtils.isEmpty(money)) {
                // If the spannable formatting throws, the raw money string is shown instead. A
                // null or empty amount clears the view.
                try {
                    moneyView.setText(MoneyUtils.getBigAndSmallSpannableString(context, 22, 13, money));
                } catch (Exception e) {
                    moneyView.setText(money);
                }
            } else {
                moneyView.setText("");
            }
        }
    }

    public void setOptionList(ArrayList list, OptionsPickerView.OnOptionsSelectListener listener) {
        // Requires a non-empty list and the picker row; otherwise the call does nothing and the
        // existing options remain. pickerView is non-null here because hasPicker is true.
        if (!CollectionUtils.isEmpty(list) && actionItem != null && hasPicker) {
            actionItem.setPickerOption1(list);
            pickerView.setTitle("选择时长");
            actionItem.setOnOptionsSelectedListener(listener);
        }
    }

    public void setOptionSelection(int position) {
        if (actionItem != null && hasPicker) {
            actionItem.setPickerSelection(position);
        }
    }


    public void setOptionText(String text) {
        if (actionItem != null && hasPicker) {
            actionItem.setOptionTextView(text);
        }
    }

    public void setProtocol(String protocolName) {
        if (protocolView != null) {

            SpannableString protocolSS = new SpannableString(context.getString(R.string.order_confirm_protocol,
                    protocolName));
            try {
                // Colors the text from index 4 to the end. If the formatted string is shorter than
                // 4 characters, setSpan throws; the error is caught and logged, and the text is
                // still shown without color. The exclusive-inclusive flag also colors text
                // appended at the end.
                protocolSS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_primary)),
                        4, protocolSS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Throwable throwable) {
                Logger.error(EcsOrderOkAdapter.class.getSimpleName(), "ex: " + throwable.getMessage());
            }

            protocolView.setText(protocolSS);

        }
    }

    public void setProtocol(String protocolName, String protocolName2) {
        if (protocolView != null) {

            SpannableString protocolSS = new SpannableString(context.getString(R.string.order_confirm_protocol_1,
                    protocolName));
            try {
                protocolSS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_primary)),
                        4, protocolSS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Throwable throwable) {
                Logger.error(EcsOrderOkAdapter.class.getSimpleName(), "ex: " + throwable.getMessage());
            }

            protocolView.setText(protocolSS);

        }

        if (protocolView2 != null) {
            // The second agreement line becomes visible only through this overload, and its color
            // starts at index 1.
            protocolView2.setVisibility(VISIBLE);
            SpannableString protocolSS2 = new SpannableString(context.getString(R.string.order_confirm_protocol_2,
                    protocolName2));
            try {
                protocolSS2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_primary)),
                        1, protocolSS2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Throwable throwable) {
                Logger.error(EcsOrderOkAdapter.class.getSimpleName(), "ex: " + throwable.getMessage());
            }

            protocolView2.setText(protocolSS2);
        }
    }

    /**
     * Receives taps on the commit button and on the first agreement line.
     */
    public interface ConfirmListener {
        void onCommitOrder();

        void onProtocolClicked();
    }

    /**
     * Adds an index-based callback used for the second agreement line.
     */
    public interface ConfirmListener2 extends ConfirmListener {
        void onProtocolClicked(int index);
    }
}
