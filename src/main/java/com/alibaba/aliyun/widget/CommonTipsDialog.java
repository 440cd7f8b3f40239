/*
 * Frameless tips dialog with a title, a scrollable body and a close icon, built in the constructor
 * from dialog_common_tips. Callers set the title and content, then call show. show catches any
 * exception thrown while the window is displayed and logs its message as a warning.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.ui.DisplayUtils;

public class CommonTipsDialog extends Dialog {

    private TextView titleTextView, contentTextView;
    private ImageView cancelImageView;

    public CommonTipsDialog(Context context) {
        super(context, R.style.NoFrameDialog);
        setCancelable(true);
        // The back key closes it but taps outside do not, so the close icon or back are the ways
        // out.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, because window features are fixed once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common_tips);

        titleTextView = (TextView) findViewById(R.id.title_textView);
        contentTextView = (TextView) findViewById(R.id.content_textView);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance()); // 可以自动滚动的TextView
        cancelImageView = (ImageView) findViewById(R.id.cancel_imageView);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.dismissDialogSafe(CommonTipsDialog.this);
            }
        });
    }

    /**
     * Overloads Dialog.setTitle for a String and writes to the layout's own title view.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            AppLogger.warning((String) null, e.getMessage());
        }
    }
}
