/*
 * Shows a modal, non-cancelable dialog asking the user to accept one or more agreements. The
 * agreement names are joined into one message, and each name is made into a link that opens its
 * URL in a view intent. The dialog reports the user's choice through DialogListener. The list is
 * read only once, in the constructor.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.AgreementRecordBean;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementRecordDialog extends Dialog implements View.OnClickListener {

    /**
     * The middle button is hidden and given no click handler, so the left and right buttons are
     * the only ways out of the dialog.
     */
    public TextView contentView, leftButton, middleButton, rightButton;
    public DialogListener listener;

    public AgreementRecordDialog(@NonNull Context context, List<AgreementRecordBean.AgreementBean> agreementBeanList, DialogListener listener) {
        super(context, R.style.NoFrameDialog);
        // With back and outside taps disabled, the dialog closes only through the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_private_statement);
        getWindow().setWindowAnimations(R.style.dialog_anim);
        contentView = findViewById(R.id.content);
        leftButton = findViewById(R.id.btn_left);
        middleButton = findViewById(R.id.btn_middle);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setText(context.getString(R.string.action_disagree));
        rightButton.setText(context.getString(R.string.action_agree));
        middleButton.setVisibility(View.GONE);
        this.listener = listener;

        contentView.setClickable(true);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        StringBuilder text = new StringBuilder(getContext().getString(R.string.text_user_agreement_content_before));
        // One name is shown as 《name》. More than one are written as 《a》,《b》, with the trailing
        // comma removed by cutting off the last character.
        if (agreementBeanList.size() == 1) {
            text.append("《").append(agreementBeanList.get(0).AgreementName).append("》");
        } else {
            for (int i = 0; i < agreementBeanList.size(); i++) {
                text.append("《").append(agreementBeanList.get(i).AgreementName).append("》").append(",");
            }
            text = new StringBuilder(text.substring(0, text.length() - 1));
        }
        text.append(getContext().getString(R.string.text_user_agreement_content_after));
        SpannableString spannableString = new SpannableString(text);

        //添加点击事件
        for (AgreementRecordBean.AgreementBean agreement : agreementBeanList) {
            // Pattern.quote makes names containing regex characters match literally. Every
            // occurrence of the bracketed name gets a link, including one that happens to appear
            // in the lead-in or closing text.
            String pattern = "《" + agreement.AgreementName + "》";
            Matcher matcher = Pattern.compile(Pattern.quote(pattern)).matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                StatementClickSpan clickableSpan = new StatementClickSpan(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The agreement is captured per loop pass, so each span opens its own URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreement.AgreementUrl));
                        context.startActivity(intent);
                    }
                });
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setText(spannableString);
    }

    /**
     * Link span that passes taps to a listener and draws the link in the primary colour without an
     * underline.
     */
    public static class StatementClickSpan extends ClickableSpan {

        public Context context;
        public View.OnClickListener listener;

        public StatementClickSpan(Context context, View.OnClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * A null listener makes the link inert.
         */
        @Override
        public void onClick(@NonNull View view) {
            if (listener != null) {
                listener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.bg_primary));
            ds.setUnderlineText(false);
        }
    }

    /**
     * The dialog is dismissed before the callback, so a listener may show new UI without this
     * dialog still on top.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                UiKitUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.btn_right:
                UiKitUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.ok();
                }
                break;
        }
    }

    public interface DialogListener {
        void cancel();

        void ok();
    }
}
