/*
 * Shows a privacy statement dialog that only its two buttons can close. The constructor joins a
 * lead text with the given list, or with a default list when none is given. It turns every match
 * of the privacy-policy pattern into a link that opens url through an ACTION_VIEW intent. Agree
 * and disagree each dismiss the dialog and then call ok or cancel on the DialogListener.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPrivateStatementDialog extends Dialog implements View.OnClickListener {

    private TextView contentText;
    private TextView disagreeButton;
    private TextView extraButton;
    private TextView agreeButton;
    private DialogListener listener;

    /* Create the view and init the button listeners */
    public UserPrivateStatementDialog(@NonNull Context context, final String url, String list, DialogListener listener) {
        super(context, 2131886444);

        // With both cancel paths off, back and outside taps do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature must be called before setContentView; Android rejects it once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_private_statement);
        getWindow().setWindowAnimations(2131887049);
        contentText = (TextView) findViewById(R.id.dialog_content_text);
        disagreeButton = (TextView) findViewById(R.id.dialog_disagree_button);
        extraButton = (TextView) findViewById(R.id.dialog_extra_button);
        agreeButton = (TextView) findViewById(R.id.dialog_agree_button);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        disagreeButton.setText(context.getString(R.string.action_disagree));
        agreeButton.setText(context.getString(R.string.action_agree));
        // The extra button is hidden and gets no listener; onClick's default branch ignores any
        // other id.
        extraButton.setVisibility(View.GONE);
        this.listener = listener;
        contentText.setClickable(true);
        // LinkMovementMethod is what routes taps on the text to its ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        String str = getContext().getString(R.string.text_user_private_statement_content);
        // A null or empty list appends the default list; anything else is appended as given.
        str += TextUtils.isEmpty(list)
                ? getContext().getString(R.string.text_user_private_statement_default_list) : list;
        SpannableString spannableString = new SpannableString(str);
        // The policy string is compiled as a regular expression, so any regex-special characters
        // in it act as pattern syntax, and every match becomes a link.
        Pattern pattern = Pattern.compile(getContext().getString(R.string.home_privacy_policy));
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Each match gets its own listener, and all of them open the same url with the
            // constructor's context.
            View.OnClickListener linkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            };
            LinkSpan span = new LinkSpan(getContext(), linkListener);
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_disagree_button:
                // The dialog closes before the listener is called; with no listener the tap only
                // closes it.
                DialogUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.dialog_agree_button:
                DialogUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.ok();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes taps to the given listener; a null listener makes the span inert.
     */
    public static class LinkSpan extends ClickableSpan {

        private Context context;
        private View.OnClickListener clickListener;

        public LinkSpan(Context context, View.OnClickListener clickListener) {
            super();
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(@NonNull View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces ClickableSpan's default link look with a fixed colour and no underline.
            ds.setColor(ContextCompat.getColor(context, 2131100423));
            ds.setUnderlineText(false);
        }
    }

    /**
     * cancel follows a tap on disagree, and ok follows a tap on agree.
     */
    public interface DialogListener {
        void cancel();

        void ok();
    }
}
