/*
 * A frame layout that inflates the notice bar layout into itself and keeps references to its
 * title, subtitle, notice text and two icons. The owning dialog fills these through the setters
 * and getters. It animates only the inner dialogContent view and listens for clicks on it. While
 * the view is pressed, both icons are dimmed.
 */
package com.alipay.mobile.antui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.basic.AURoundImageView;

public class AUNoticeBarView extends FrameLayout {
    private View dialogContent;
    private AURoundImageView titleIcon;
    private TextView title;
    private TextView subTitle;
    private TextView noticeText;
    private AURoundImageView noticeIcon;

    public AUNoticeBarView(Context context) {
        super(context);
        init(context);
    }

    public AUNoticeBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attach set to true places the layout directly under this frame. That is why
     * findViewById on this view finds the children cached below.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.au_notice_bar, this, true);
        dialogContent = findViewById(R.id.dialogContent);
        titleIcon = findViewById(R.id.titleIcon);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        noticeText = findViewById(R.id.noticeText);
        noticeIcon = findViewById(R.id.noticeIcon);
    }

    public void setTitleText(CharSequence title) {
        this.title.setText(title);
    }

    public void setSubTitleText(CharSequence subTitle) {
        this.subTitle.setText(subTitle);
    }

    public void setNoticeText(CharSequence notice) {
        this.noticeText.setText(notice);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon also gives up its layout space.
     */
    public void hideNoticeIcon(boolean hide) {
        if (hide) {
            noticeIcon.setVisibility(GONE);
        } else {
            noticeIcon.setVisibility(VISIBLE);
        }
    }

    public AURoundImageView getTitleIcon() {
        return titleIcon;
    }

    public AURoundImageView getNoticeIcon() {
        return noticeIcon;
    }

    /**
     * Pressed icons drop to 70% opacity and return to full opacity on release. The frame's own
     * pressed state is still passed on to the superclass.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            noticeIcon.setAlpha(0.7f);
            titleIcon.setAlpha(0.7f);
        } else {
            noticeIcon.setAlpha(1f);
            titleIcon.setAlpha(1f);
        }
        super.setPressed(pressed);
    }

    /**
     * Only the inner content moves, so the outer frame that fills the window stays in place while
     * the bar slides in or out.
     */
    public void startDialogContentAnimation(Animation animation) {
        dialogContent.startAnimation(animation);
    }

    public View getDialogContent() {
        return dialogContent;
    }
}
