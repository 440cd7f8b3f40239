/*
 * A frameless dialog that wraps a caller-supplied view in a container beneath a close icon;
 * tapping the icon dismisses it.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.uikit.R;

/**
 * 带关闭按钮的提示弹窗
 */
public class TipsDialog extends Dialog {


    public View view;

    public LinearLayout contentContainer;
    public ImageView closeImage;

    public TipsDialog(Context context) {
        super(context, R.style.NoFrameDialog);
        // Back can cancel it, but a touch outside cannot, so the close icon or back are the ways
        // out.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tips);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        closeImage = (ImageView) findViewById(R.id.close_imageView);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public View getView() {
        return view;
    }

    /**
     * Each non-null view is appended to the container without removing earlier ones, while the
     * field and getView keep only the latest. Null just clears the field. Added views wrap their
     * content.
     */
    public void setView(View view) {
        this.view = view;
        if (null != this.view) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentContainer.addView(this.view, param);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon takes no space.
     */
    public void showClose(boolean visible) {
        if (visible) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }


}
