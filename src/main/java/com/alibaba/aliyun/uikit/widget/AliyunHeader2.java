/*
 * A navigation-bar header that inflates a layout with a title, a left back button and two
 * right-side image buttons, then applies optional XML attributes for the title text, left icon
 * visibility, right icon, title colour and back icon. The public setters show, hide, restyle or
 * attach click listeners to those child views. enableNetObserver registers two bus receivers,
 * keyed by the host context's class name, that strip or append an offline suffix on the title when
 * connectivity events arrive; disableNetObserver unregisters with that same key. Every view field
 * is assigned in initViews, which the constructors call before anything else touches them.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;

import java.util.Map;

public class AliyunHeader2 extends RelativeLayout {
    public Context context;
    public TextView titleView;
    public RelativeLayout leftButtonContainer;
    public LinearLayout rightButtonContainer;
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView right2Button;
    /**
     * Text appended to the title on disconnect and stripped on reconnect; enableNetObserver
     * replaces it only when given a non-empty argument.
     */
    public String offlineSuffix = "(离线)";
    public int index;

    public AliyunHeader2(Context context) {
        this(context, null);
    }

    public AliyunHeader2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs before attribute handling because every setter used below dereferences the view
        // fields assigned there.
        this.initViews();
        // The default bar colour is applied only when no background has been set yet, for example
        // by a background attribute already handled by super.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_navigation_bar_bg));
        }
        // With no attrs (the one-argument constructor) the header keeps its inflated defaults,
        // with both right buttons hidden.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.header);
        // Each attribute read sits in its own try block, so a failure reading one attribute still
        // lets the later ones apply.
        try {
            setTitle(typedArray.getString(R.styleable.header_headerTitle));
        } catch (Throwable t) {
        }

        try {
            setLeftEnable(typedArray.getBoolean(R.styleable.header_leftEnable, false));
        } catch (Throwable t) {
        }

        try {
            Drawable rightView = typedArray.getDrawable(R.styleable.header_rightView);
            // A right icon attribute both sets and reveals the right button; without it the button
            // stays hidden as initViews left it.
            if (rightView != null) {
                setRightView(rightView);
                setRightEnable(true);
            }
        } catch (Throwable t) {
        }

        try {
            int titleTextColor = typedArray.getColor(R.styleable.header_h_titleTextColor, ContextCompat.getColor(context, R.color.text));
            titleView.setTextColor(titleTextColor);
        } catch (Throwable t) {

        }

        try {
            // Falls back to ic_black_back when the attribute is absent.
            int leftBackIcon = typedArray.getResourceId(R.styleable.header_h_leftBackIcon, R.drawable.ic_black_back);
            leftButton.setImageResource(leftBackIcon);
        } catch (Throwable t) {

        }


        // Outside the try blocks, so the TypedArray is recycled even when one of the reads above
        // threw.
        typedArray.recycle();
    }

    public final void initViews() {
        // Inflates directly into this view, so the findViewById calls below resolve against the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navigator2, this);
        titleView = (TextView) findViewById(R.id.common_header_title);
        leftButtonContainer = (RelativeLayout) findViewById(R.id.rl_left_button);
        rightButtonContainer = (LinearLayout) findViewById(R.id.rl_right_button);
        leftButton = (ImageView) findViewById(R.id.common_left_button);
        rightButton = (ImageView) findViewById(R.id.common_right_button);
        // Both right buttons start hidden; showRight, showRight2, setRightEnable or the right icon
        // attribute reveal them.
        rightButton.setVisibility(View.GONE);
        right2Button = (ImageView) findViewById(R.id.common_right_2_button);
        right2Button.setVisibility(View.GONE);
    }

    public void disableNetObserver() {
        // Uses the same class-name key given to both receivers in enableNetObserver.
        Bus.getInstance().unregist(context,context.getClass().getName());
    }

    public void enableNetObserver(String separator) {
        // A null or empty separator keeps the current suffix.
        if (!TextUtils.isEmpty(separator)) {
            offlineSuffix = separator;
        }
        Bus.getInstance().regist(context, "network_connected", new Receiver(context.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                try {
                    // Removes every occurrence of the suffix, so repeated connect events leave a
                    // plain title unchanged: with suffix S, "ECS"+S becomes "ECS".
                    AliyunHeader2.this.setTitle(titleView.getText().toString().replace(offlineSuffix,""));
                } catch (Exception e) {
                    Logger.error("actions_", "调整Header文本出错！" + e.getMessage());
                }
            }
        });
        Bus.getInstance().regist(context, "network_disconnected", new Receiver(context.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                try {
                    // Strips before appending so repeated disconnect events never stack suffixes:
                    // "ECS" becomes "ECS"+S, and a second event still yields "ECS"+S.
                    AliyunHeader2.this.setTitle(titleView.getText().toString().replace(offlineSuffix,"") + offlineSuffix);
                } catch (Exception e) {
                    Logger.error("actions_", "调整Header文本出错！" + e.getMessage());
                }
            }
        });
    }

    public String getTitle() {
        // Returns "" rather than null when there is no title view or text; the result includes any
        // offline suffix currently shown.
        String rt = "";
        if (titleView != null) {
            if (titleView.getText() != null) {
                rt = titleView.getText().toString();
            }
        }
        return rt;
    }

    public void hideRight() {
        rightButton.setVisibility(View.GONE);
    }

    public void hideRight2() {
        right2Button.setVisibility(View.GONE);
    }

    public boolean isShowRight() {
        return rightButton.getVisibility() == View.VISIBLE;
    }

    public void setLeftButtonClickListener(final View.OnClickListener listener) {
        // Set on the container rather than the icon, so taps anywhere in the left area trigger the
        // listener.
        leftButtonContainer.setOnClickListener(listener);
    }

    public void setLeftButtonVisibility(int visibility) {
        this.leftButtonContainer.setVisibility(visibility);
    }

    public void setLeftEnable(boolean enable) {
        // Toggles only the icon; setLeftButtonVisibility hides the whole container including its
        // clickable area.
        leftButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setLeftViewRes(int rightIcon) {
        // A zero resource id is ignored and the current icon stays.
        if (rightIcon != 0) {
            leftButton.setImageResource(rightIcon);
        }
    }

    public void setRight2ButtonClickListener(final View.OnClickListener listener) {
        right2Button.setOnClickListener(listener);
    }

    public void setRight2Enable(boolean enable) {
        right2Button.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRight2View(Drawable right2View) {
        right2Button.setImageDrawable(right2View);
    }

    public void setRight2ViewRes(int rightIcon) {
        right2Button.setImageResource(rightIcon);
    }

    public void setRightButtonClickListener(final View.OnClickListener listener) {
        // The same listener goes on both the button and its container, so a tap on either triggers
        // it.
        rightButton.setOnClickListener(listener);
        rightButtonContainer.setOnClickListener(listener);
    }

    public void setRightEnable(boolean enable) {
        rightButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRightView(Drawable rightView) {
        rightButton.setImageDrawable(rightView);
    }

    public void setRightViewRes(int rightIcon) {
        rightButton.setImageResource(rightIcon);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleClickListener(OnClickListener onClickListener) {
        titleView.setOnClickListener(onClickListener);
    }

    public void showLeft() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void showRight() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void showRight2() {
        right2Button.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title, Drawable drawable) {
        if (titleView != null) {
            titleView.setText(title);
            if (drawable != null) {
                // Bounds are set to the drawable's minimum size because setCompoundDrawables uses
                // the bounds as given; a null drawable clears the trailing drawable.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
