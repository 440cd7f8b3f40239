/*
 * Shows an information dialog with a title, a scrollable message and one confirm control that only
 * closes it, with no callback reported. Title and message accept plain, HTML or spanned text, and
 * show() logs a warning instead of throwing when the window cannot be shown.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

public class CommonTipsDialog extends Dialog {

    public View confirmButton;

    public TextView titleView;

    public TextView contentView;

    public ImageView iconView;

    public CommonTipsDialog(Context context) {
        super(context, R.style.NoFrameDialog);
        setCancelable(true);
        // The back key cancels the dialog, but touching outside does not.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_tips);

        titleView = findViewById(R.id.title_textView);
        contentView = findViewById(R.id.content_textView);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiKitUtils.dismissDialogSafe(CommonTipsDialog.this);
            }
        });
    }

    /**
     * The string is parsed by Html.fromHtml, so tags become styling and characters such as < and &
     * are read as markup, not literal text.
     */
    public void setHtmlTitle(final String htmlContent) {
        titleView.setText(Html.fromHtml(htmlContent));
    }

    public void setContent(final String text) {
        contentView.setText(text);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    /**
     * Same HTML parsing as the title; the result keeps the scrolling set in the constructor.
     */
    public void setHtmlContent(final String htmlContent) {
        contentView.setText(Html.fromHtml(htmlContent));
    }

    public void setContent(SpannableString spannableString) {
        contentView.setText(spannableString);
    }

    public void setContent(SpannableStringBuilder builder) {
        contentView.setText(builder);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger.warning(null, e.getMessage());
        }
    }
}
