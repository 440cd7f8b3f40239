/*
 * Builds a borderless, title-less dialog from a fixed layout that shows caller-supplied text and
 * hooks a cancel image to a listener given this dialog. Call setContent after construction to fill
 * the text. show catches any exception raised while displaying and logs its message, so a failed
 * display does not crash the caller.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.AppLog;

public class DiscountDialog extends Dialog {

    private TextView contentTextView;
    private ImageView cancelImageView;

    public DiscountDialog(Context context) {
        super(context, R.style.NoFrameDialog);

        this.setCancelable(true);
        // The back key can dismiss the dialog, but touches outside its window are ignored.
        this.setCanceledOnTouchOutside(false);

        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_discount);

        this.contentTextView = (TextView) this.findViewById(R.id.content_textView);
        this.cancelImageView = (ImageView) this.findViewById(R.id.cancel_imageView);
        this.cancelImageView.setOnClickListener(new DiscountCancelListener(this));
    }

    public void setContent(String content){
        this.contentTextView.setText(content);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            AppLog.warning((String)null, e.getMessage());
        }
    }

}
