/*
 * Inflates a vertical bottom panel with a protocol link, a number entry widget for the bid price
 * and a bid button. setPriceViewLimit sets the widget's bounds and a price floor. The callback
 * from setListener compares each change against that floor and enables or disables the button. All
 * user actions go to one BottomBidListener.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;

public class BottomBidView extends LinearLayout {

    //协议
    public LinearLayout protocolLayout;
    public TextView protocolText;
    //出价view
    public KAddSubEditWidget inputWidget;
    //出价按钮
    public TextView bidButton;
    /**
     * Price floor. Despite the name, setPriceViewLimit stores the minimum price here, not its
     * currentPrice argument.
     */
    public int currentPrice;

    public Context context;


    public BottomBidView(Context context) {
        this(context, null);
    }

    public static int getCurrentPrice(BottomBidView view) {
        return view.currentPrice;
    }

    public BottomBidView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBidView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    /**
     * Called from the three-argument constructor, so the child views exist before any setter runs.
     * The widget starts with bounds of 0 to Integer.MAX_VALUE until setPriceViewLimit narrows
     * them.
     */
    public final void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottom_bid_layout, this);

        protocolLayout = findViewById(R.id.protocol_layout);
        protocolText = findViewById(R.id.protocol_tv);
        inputWidget = findViewById(R.id.editText);
        bidButton = findViewById(R.id.bid_button);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        inputWidget.setMinNum(0);
        inputWidget.setMaxNum(Integer.MAX_VALUE);
    }

    /**
     * The listener is called without a null check, so it must not be null. Call this after
     * construction; until then, taps and number changes are not reported.
     */
    public void setListener(final BottomBidListener listener) {
        if (protocolText != null) {
            protocolText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProtocolClick();
                }
            });
        }

        if (inputWidget != null) {
            inputWidget.setCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
                @Override
                public void onNumberChange(int currentNumber, String message) {
                    // A value below the floor is reported as the floor, and the button is
                    // disabled. Example: with floor 100, typing 80 reports 100 and greys out the
                    // button. The widget itself still holds 80.
                    if (currentNumber < getCurrentPrice(BottomBidView.this)) {
                        currentNumber = getCurrentPrice(BottomBidView.this);
                        bidButton.setEnabled(false);
                    } else {
                        bidButton.setEnabled(true);
                    }
                    listener.onPriceChange(currentNumber);
                }

                @Override
                public void canNotAdd(int currentNumber, String message) {

                }

                @Override
                public void canNotSub(int currentNumber, String message) {

                }
            });
        }

        if (bidButton != null) {
            bidButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the widget's raw number, not the value clamped in onNumberChange.
                    listener.onBidButtonClick(inputWidget.getCurrentNumber());
                }
            });
        }
    }

    /**
     * Max and min are set before the current number so the widget can check that number against
     * the new bounds. The floor used by onNumberChange becomes minPrice.
     */
    public void setPriceViewLimit(int maxPrice, int minPrice, int currentPrice) {
        if (inputWidget != null) {
            inputWidget.setMaxNum(maxPrice);
            inputWidget.setMinNum(minPrice);
            inputWidget.setCurrentNumber(currentPrice);
        }
        this.currentPrice = minPrice;
    }

    /**
     * Wraps the text in 《》 and shows the protocol row, which stays hidden until this is called.
     */
    public void setProtocolTV(String text) {
        if (protocolText != null) {
            protocolText.setText("《" + text + "》");
            protocolLayout.setVisibility(VISIBLE);
        }
    }

    public interface BottomBidListener {
        void onProtocolClick();

        void onPriceChange(int price);

        void onBidButtonClick(int price);
    }
}
