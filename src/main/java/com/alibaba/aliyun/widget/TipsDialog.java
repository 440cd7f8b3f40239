/*
 * Frameless dialog that hosts a view supplied by the caller in a container, plus a close icon;
 * both come from dialog_tips in the constructor. setView adds the view, getView returns the last
 * one set, and showClose shows or hides the icon.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;

public class TipsDialog extends Dialog {

    private LinearLayout contentContainer;
    private ImageView closeImageView;
    private View view;

    public TipsDialog(Context context) {
        super(context, R.style.NoFrameDialog);
        setCancelable(true);
        // The back key closes it, but taps outside do not.
        setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_tips);

        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        closeImageView = (ImageView) findViewById(R.id.close_imageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.this.dismiss();
            }
        });
    }

    /**
     * Each call adds another child, so earlier views stay in the container while the field keeps
     * only the latest; null is stored but adds nothing.
     */
    public void setView(View view) {
        this.view = view;
        if (this.view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentContainer.addView(this.view, params);
        }
    }

    public View getView() {
        return view;
    }

    public void showClose(boolean show) {
        if (show) {
            closeImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon also gives up its space.
            closeImageView.setVisibility(View.GONE);
        }
    }
}
