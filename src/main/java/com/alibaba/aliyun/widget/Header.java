/*
 * Title bar view inflated from common_navigator: a title with an optional description line, a back
 * button, a close button, a right icon and a right text, each shown or hidden through setters. XML
 * attributes are applied in the constructor after the child views are found. It can register
 * listeners for network connect and disconnect events with the app's EventBus, and its three
 * nested attribute classes let a binding layer turn taps on the back, right and title views into
 * commands.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.android.cdk.ui.ResourceIds;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widget.view.ClickEvent;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class Header extends RelativeLayout {

    /**
     * Kept for the EventBus calls, which register and unregister under this context's class name.
     */
    private Context mContext;
    TextView mTitle;
    private TextView mTitleDesc;
    private TextView mRightTv;
    private ImageView leftView;
    private RelativeLayout rl_left_button;
    private ViewGroup rl_right_button; // a LinearLayout in the shared common_navigator
    private RelativeLayout rl_left_close_button;
    private ImageView rightView;
    /**
     * Suffix for network state changes; enableNetObserver replaces it only with a non-empty value.
     */
    String suffixOfNetworkStatusChanged = "(离线)";

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // init must run first: the setters below write to views it looks up, and several of them
        // use those views directly.
        init();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.header);
            // Each attribute is read in its own try block, so a failure on one does not skip the
            // others, and recycle still runs afterwards.
            try {
                setTitle(a.getString(0));
            } catch (Throwable e) {
            }
            try {
                setTitleDesc(a.getString(1));
            } catch (Throwable e) {
            }
            try {
                setRightText(a.getString(2));
            } catch (Throwable e) {
            }
            try {
                setCloseButtonEnable(a.getBoolean(3, false));
            } catch (Throwable e) {
            }
            try {
                setLeftEnable(a.getBoolean(4, false));
            } catch (Throwable e) {
            }
            try {
                Drawable rightDrawable = a.getDrawable(6);
                if (rightDrawable != null) {
                    setRightView(rightDrawable);
                    // This runs only when the attribute gives a drawable, so an absent attribute
                    // keeps the default icon and leaves it hidden.
                    setRightEnable(true);
                }
            } catch (Throwable e) {
            }
            a.recycle();
        }
    }

    public void enableNetObserver(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            this.suffixOfNetworkStatusChanged = suffix;
        }
        // Both listeners are built with the context's class name, the same key disableNetObserver
        // passes to unregist.
        EventBus.getInstance().regist(mContext, "network_connected", new NetworkConnectedListener(this, mContext.getClass().getName()));
        EventBus.getInstance().regist(mContext, "network_disconnected", new NetworkDisconnectedListener(this, mContext.getClass().getName()));
    }

    public void disableNetObserver() {
        EventBus.getInstance().unregist(mContext, mContext.getClass().getName());
    }

    private void init() {
        // Attaches the navigator layout to this view itself, so the ids below are looked up inside
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navigator, this);

        mTitle = (TextView) findViewById(R.id.common_header_title);
        mTitleDesc = (TextView) findViewById(R.id.common_header_desc);

        mRightTv = (TextView) findViewById(R.id.right_tv);

        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        rl_right_button = (ViewGroup) findViewById(R.id.rl_right_button);

        leftView = (ImageView) findViewById(R.id.common_left_button);
        // Icons get their defaults here but start hidden; showLeft, showRight, the set*Enable
        // methods or the constructor's attributes reveal them.
        leftView.setImageResource(com.alibaba.aliyun.R.drawable.back_icon);
        leftView.setVisibility(GONE);
        rightView = (ImageView) findViewById(R.id.common_right_button);
        rightView.setImageResource(R.drawable.search_icon);
        rightView.setVisibility(GONE);

        rl_left_close_button = (RelativeLayout) findViewById(R.id.close);
        rl_left_close_button.setVisibility(GONE);
    }

    public void setTitle(String text) {
        if (mTitle != null) {
            // Passes the text through StringHelper.subString with 13 before display; the
            // two-argument setTitle sets its text unchanged.
            mTitle.setText(com.alibaba.android.utils.text.StringHelper.subString(13,text));
        }
    }

    public void setTitleDesc(String text) {
        // Only ever shows the description: an empty or null text leaves it as it was and never
        // hides it.
        if (mTitleDesc != null && !TextUtils.isEmpty(text)) {
            mTitleDesc.setVisibility(VISIBLE);
            mTitleDesc.setText(text);
        }
    }

    public void setRightText(String text) {
        // Sets the text and always makes it visible; hide it again with setRightTextVisibility or
        // hideRightAll.
        if (mRightTv != null) {
            mRightTv.setText(text);
            mRightTv.setVisibility(VISIBLE);
        }
    }

    public void setRightTextColor(int color) {
        if (mRightTv != null) {
            mRightTv.setTextColor(color);
        }
    }

    public void setRightTextEnable(boolean flag) {
        if (mRightTv != null) {
            mRightTv.setEnabled(flag);
        }
    }

    public void setTitle(CharSequence text, Drawable drawable) {
        if (mTitle != null) {
            mTitle.setText(text);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first; a null drawable removes the right-hand drawable.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mTitle.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void showClose(){
        rl_left_close_button.setVisibility(VISIBLE);
    }

    public void setRightTextOnClickListener(OnClickListener listener){
        mRightTv.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visibility){
        mRightTv.setVisibility(visibility);
    }

    public void setCloseButtonEnable(boolean closeButtonEnable){
        rl_left_close_button.setVisibility(closeButtonEnable?VISIBLE:GONE);
    }
    public void setCloseButtonOnClickListener(OnClickListener listener){
        rl_left_close_button.setOnClickListener(listener);
    }

    public void showLeft() {
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftEnable(boolean enable) {
        leftView.setVisibility(enable?VISIBLE:GONE);
    }

    public void showRight() {
        rightView.setVisibility(VISIBLE);
    }
    public void hideRight(){
        rightView.setVisibility(GONE);
    }

    public void hideRightAll(){
        // Hides the whole right container plus the text, whereas hideRight hides only the icon.
        rl_right_button.setVisibility(GONE);
        mRightTv.setVisibility(GONE);
    }
    public void showRightAll(){
        rl_right_button.setVisibility(VISIBLE);
        mRightTv.setVisibility(VISIBLE);
    }

    public void setRightEnable(boolean enable) {
        rightView.setVisibility(enable?VISIBLE:GONE);
    }

    public void setTitleClickListener(OnClickListener onclick) {
        mTitle.setOnClickListener(onclick);
    }
    /**
     * 资源id
     * @param resId
     */
    public void setRightViewRes(int resId) {
        rightView.setImageResource(resId);
    }

    public void setRightView(Drawable drawable) {
        rightView.setImageDrawable(drawable);
    }

    public void setLeftButtonClickListener(OnClickListener onClickListener) {
        rl_left_button.setOnClickListener(onClickListener);
    }

    public void setRightButtonClickListener(OnClickListener onClickListener) {
        // Set on both the icon and its container so a tap on either reaches the same listener.
        rightView.setOnClickListener(onClickListener);
        rl_right_button.setOnClickListener(onClickListener);
    }

    /**
     * Binding attribute that turns taps on the left button area into ClickEvent commands; a view
     * holds one click listener, so this and setLeftButtonClickListener replace each other.
     */
    public static class LeftButtonClickAttribute implements EventViewAttribute<Header, ViewAddOnForView>{

        @Override
        public void bind(ViewAddOnForView viewAddOnForView, Command command, Header header) {
            header.rl_left_button.setOnClickListener(view -> command.invoke(new ClickEvent(view)));
        }

        @Override
        public Class<?> getEventType() {
            return ClickEvent.class;
        }
    }

    /**
     * Like the left one but wires both the right icon and the right container, matching
     * setRightButtonClickListener.
     */
    public static class RightButtonClickAttribute implements EventViewAttribute<Header, ViewAddOnForView>{

        @Override
        public void bind(ViewAddOnForView viewAddOnForView, Command command, Header header) {
            header.rightView.setOnClickListener(view -> command.invoke(new ClickEvent(view)));
            header.rl_right_button.setOnClickListener(view -> command.invoke(new ClickEvent(view)));
        }

        @Override
        public Class<?> getEventType() {
            return ClickEvent.class;
        }
    }

    /**
     * Routes title taps to the bound command, replacing any listener given to
     * setTitleClickListener.
     */
    public static class TitleClickAttribute implements EventViewAttribute<Header, ViewAddOnForView>{

        @Override
        public void bind(ViewAddOnForView viewAddOnForView, Command command, Header header) {
            header.mTitle.setOnClickListener(view -> command.invoke(new ClickEvent(view)));
        }

        @Override
        public Class<?> getEventType() {
            return ClickEvent.class;
        }
    }
}
