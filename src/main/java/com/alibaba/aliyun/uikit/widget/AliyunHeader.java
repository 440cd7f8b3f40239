/*
 * A navigation-bar header inflated from a layout resource, with a title, an optional description,
 * a left back button, a close text, two right icon buttons and a right text. The constructor first
 * looks up the views in initViews and then applies XML attributes, each in its own try block so
 * that one failing attribute does not stop the rest. enableNetObserver registers two event-bus
 * receivers, keyed by the host context's class name, that append an offline suffix to the title or
 * strip it off; disableNetObserver unregisters under the same key. The nested event classes let
 * robobinding attach view-model commands to clicks on the left button, the title and the right
 * button.
 */
package com.alibaba.aliyun.uikit.widget;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widget.view.ClickEvent;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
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

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;

import java.util.Map;

public class AliyunHeader extends RelativeLayout {

    // view
    public Context context;
    public LinearLayout rightContainer;
    public RelativeLayout leftContainer;
    public ImageView leftButton, rightButton,right2Button;
    public TextView rightTextView,closeTextView;
    public TextView titleView,descView;

    // data
    public int rightTextColor;
    /**
     * The suffix added to the title on disconnect and removed on connect; enableNetObserver can
     * replace it with a non-empty string.
     */
    public String offlineText = "(离线)";

    public AliyunHeader(Context context) {
        this(context, null);
    }

    public AliyunHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must come before the attribute handling below, because every setter there dereferences
        // the views found here.
        initViews();
        // The navigation-bar colour applies only when no background came from XML or a style.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_navigation_bar_bg));
        }
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.header);
            // Each failure is swallowed, so a missing or bad attribute leaves that part as
            // initViews set it.
            try{setTitle(array.getString(R.styleable.header_headerTitle)); } catch(Throwable e) { };
            try{setTitleDesc(array.getString(R.styleable.header_headerTitleDesc)); } catch(Throwable e) { };
            try{setRightText(array.getString(R.styleable.header_rightTextContent)); } catch(Throwable e) { };
            try{setCloseButtonEnable(array.getBoolean(R.styleable.header_closeButtonEnable, false)); } catch(Throwable e) { };
            try{setLeftEnable(array.getBoolean(R.styleable.header_leftEnable, false)); } catch(Throwable e) { };
            try {
                // A right icon given in XML is also made visible, while a missing one leaves the
                // button hidden.
                Drawable drawable = array.getDrawable(R.styleable.header_rightView);
                if (drawable != null) {
                    setRightView(drawable);
                    setRightEnable(true);
                }
            } catch(Throwable e) {
            }


            try{
                int closeTextColor = array.getColor(R.styleable.header_h_closeTextColor, ContextCompat.getColor(context, R.color.text));
                closeTextView.setTextColor(closeTextColor);
            } catch(Throwable e) { };

            try{
                int titleColor = array.getColor(R.styleable.header_h_titleTextColor, ContextCompat.getColor(context, R.color.text));
                titleView.setTextColor(titleColor);
            } catch(Throwable e) { };

            try{
                int descColor = array.getColor(R.styleable.header_h_descTextColor, ContextCompat.getColor(context, R.color.text));
                descView.setTextColor(descColor);
            } catch(Throwable e) { };

            try{
                // Stored as well as applied, so that re-enabling the right text brings back this
                // colour and not the disabled one.
                rightTextColor = array.getColor(R.styleable.header_h_rightTextColor, ContextCompat.getColor(context, R.color.text));
                rightTextView.setTextColor(rightTextColor);
            } catch(Throwable e) { };

            try{
                int leftIcon = array.getResourceId(R.styleable.header_h_leftBackIcon, R.drawable.ic_black_back);
                leftButton.setImageResource(leftIcon);
            } catch(Throwable e) { };

            // Recycled only after every read above, since the TypedArray cannot be used
            // afterwards.
            array.recycle();
        }
    }

    public final void initViews() {
        // Inflates into this view as the root, so the layout's views become children, and each id
        // looked up below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navigator, this);

        titleView = (TextView) findViewById(R.id.common_header_title);
        descView = (TextView) findViewById(R.id.common_header_desc);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        // Captures the layout's colour before any attribute or setter changes it.
        rightTextColor = rightTextView.getCurrentTextColor();
        closeTextView = (TextView) findViewById(R.id.close_text);
        leftContainer = (RelativeLayout) findViewById(R.id.rl_left_button);
        rightContainer = (LinearLayout) findViewById(R.id.rl_right_button);
        leftButton = (ImageView) findViewById(R.id.common_left_button);
        // All optional buttons and the close text start hidden; attributes or show and set calls
        // reveal them.
        leftButton.setVisibility(View.GONE);
        rightButton = (ImageView) findViewById(R.id.common_right_button);
        rightButton.setImageResource(R.drawable.search_default);
        rightButton.setVisibility(View.GONE);
        right2Button = (ImageView) findViewById(R.id.common_right_2_button);
        right2Button.setVisibility(View.GONE);
        closeTextView.setVisibility(View.GONE);

    }


    public void disableNetObserver() {
        // The key must match the one given to both Receivers in enableNetObserver, which is the
        // context's class name.
        Bus.getInstance().unregist(context, context.getClass().getName());
    }

    public void enableNetObserver(String offlineText) {
        // A null or empty argument keeps the previous suffix.
        if(!TextUtils.isEmpty(offlineText)){ this.offlineText = offlineText; }
        Bus.getInstance().regist(context,"network_connected",new Receiver(context.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                try {
                    // On reconnect, every occurrence of the suffix is removed from the title, so
                    // "Title" plus the suffix becomes "Title" again.
                    AliyunHeader.this.setTitle(titleView.getText().toString().replace(AliyunHeader.this.offlineText,""));
                } catch (Exception e) {
                    Logger.error("actions_","调整Header文本出错！"+e.getMessage());
                }
            }
        });
        Bus.getInstance().regist(context,"network_disconnected",new Receiver(context.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                try {
                    // The suffix is stripped before it is appended, so repeated disconnect events
                    // still leave exactly one suffix.
                    AliyunHeader.this.setTitle(titleView.getText().toString().replace(AliyunHeader.this.offlineText,"")+AliyunHeader.this.offlineText);
                } catch (Exception e) {
                    Logger.error("actions_","调整Header文本出错！"+e.getMessage());
                }
            }
        });
    }

    public String getTitle() {
        // Returns "" when the view or its text is missing; while offline the result includes the
        // suffix.
        return titleView != null && titleView.getText() != null ? titleView.getText().toString() : "";
    }

    public void hideRight() {
        rightButton.setVisibility(View.GONE);
    }

    public void hideRight2() {
        right2Button.setVisibility(View.GONE);
    }

    public void hideRightAll() {
        rightContainer.setVisibility(View.GONE);
        rightTextView.setVisibility(GONE);
    }

    public boolean isShowRight() {
        return rightButton.getVisibility() == View.VISIBLE;
    }

    public void setCloseButtonEnable(boolean enable){
        closeTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonOnClickListener(View.OnClickListener listener){
        closeTextView.setOnClickListener(listener);
    }

    public void setLeftButtonClickListener(final View.OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    public void setLeftButtonVisibility(int visible) {
        leftContainer.setVisibility(visible);
    }

    public void setLeftEnable(boolean enable) {
        leftButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewRes(int res) {
        if (res != 0) {
            leftButton.setImageResource(res);
        }
    }

    public void setRight2ButtonClickListener(View.OnClickListener listener) {
        right2Button.setOnClickListener(listener);
    }

    public void setRight2Enable(boolean enable) {
        right2Button.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRight2View(Drawable drawable) {
        right2Button.setImageDrawable(drawable);
    }

    public void setRight2ViewRes(int res) {
        right2Button.setImageResource(res);
    }

    public void setRightButtonClickListener(final View.OnClickListener listener) {
        // Set on both the icon and its container, so a tap anywhere in the right area fires the
        // same listener.
        rightButton.setOnClickListener(listener);
        rightContainer.setOnClickListener(listener);
    }

    public void setRightEnable(boolean enable) {
        rightButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String rightText) {
        if (rightTextView != null) {
            rightTextView.setText(rightText);
            // Shows the view whatever the text, including null or empty.
            rightTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightTextColor(int color){
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
            rightTextColor = color;
        }
    }

    public void setRightTextEnable(boolean enable) {
        if (rightTextView != null){
            // The disabled state uses a subtler colour without overwriting rightTextColor, so
            // enabling again restores the stored colour.
            rightTextView.setEnabled(enable);
            if (enable) {
                rightTextView.setTextColor(rightTextColor);
            } else {
                rightTextView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
            }
        }
    }

    public void setRightTextOnClickListener(final View.OnClickListener listener){
        rightTextView.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visiable){
        rightTextView.setVisibility(visiable);
    }

    public void setRightView(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
    }

    public void setRightViewRes(int res) {
        // Unlike setRightView(Drawable), this also makes the button visible.
        rightButton.setImageResource(res);
        rightButton.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(CharSequence text,Drawable drawable) {
        if (titleView != null) {
            titleView.setText(text);
            if(drawable != null){
               // setCompoundDrawables draws nothing for a drawable without bounds, so they are set
               // to its minimum size; a null drawable clears the right-side image.
               drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            titleView.setCompoundDrawables(null,null,drawable,null);
        }
    }

    public void setTitleClickListener(final View.OnClickListener listener){
        titleView.setOnClickListener(listener);
    }

    public void setTitleColor(@ColorInt int titleColor){
        if(titleView != null){
            titleView.setTextColor(titleColor);
        }
    }

    public void setTitleDesc(String desc){
        // Null or empty text is ignored, leaving the description's visibility and text unchanged,
        // so this cannot hide it.
        if(descView != null && !TextUtils.isEmpty(desc)) {
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }
    }

    public void showClose() {
        closeTextView.setVisibility(View.VISIBLE);
    }

    public void showClose(String text) {
        closeTextView.setVisibility(View.VISIBLE);
        closeTextView.setText(text);
    }

    public void showLeft() {
        leftButton.setVisibility(VISIBLE);
    }

    public void showRight() {
        rightButton.setVisibility(VISIBLE);
    }

    public void showRight2() {
        right2Button.setVisibility(VISIBLE);
    }

    public void showRightAll() {
       rightContainer.setVisibility(VISIBLE);
       rightTextView.setVisibility(VISIBLE);
    }

    /** A header button's click, bound to a view-model command. */
    private abstract static class ButtonClickEvent implements EventViewAttribute<AliyunHeader, ViewAddOnForView> {
        /**
         * Each subclass decides which header view receives the click listener that bind builds.
         */
        abstract void listen(AliyunHeader view, View.OnClickListener listener);

        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, AliyunHeader view) {
            listen(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    command.invoke(new ClickEvent(v));
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            // Tells the binding framework that these commands receive ClickEvent arguments.
            return ClickEvent.class;
        }
    }

    public static class LeftButtonClickEvent extends ButtonClickEvent {
        @Override
        void listen(AliyunHeader view, View.OnClickListener listener) {
            view.setLeftButtonClickListener(listener);
        }
    }

    public static class TitleClickEvent extends ButtonClickEvent {
        @Override
        void listen(AliyunHeader view, View.OnClickListener listener) {
            view.setTitleClickListener(listener);
        }
    }

    public static class RightButtonClickEvent extends ButtonClickEvent {
        @Override
        void listen(AliyunHeader view, View.OnClickListener listener) {
            view.setRightButtonClickListener(listener);
        }
    }
}
