/*
 * Shows a full-screen dialog that dims the screen with translucent black and hosts one guide view
 * inside a transparent RelativeLayout. The constructor builds the window and layout. setView then
 * replaces the layout's content and places the view, and showGuide shows the dialog with the
 * layout as its content. A click on the layout calls hideGuide, which dismisses the dialog and
 * notifies the listener given to showGuide.
 */
package com.alibaba.aliyun.biz.home.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;

public class AliyunGuideView extends Dialog {

    public RelativeLayout layout;
    /**
     * Added to every top margin in setView; it is measured once, while the constructor builds the
     * window.
     */
    public int topOffset; //距离上边距
    public GuideViewListener listener = null;

    public AliyunGuideView(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        initWindow();
    }

    /**
     * 获取内容区顶部相对可见区域顶部的偏移
     */
    public final int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // This is the content view's top minus the visible frame's top, so content top 75 and
        // frame top 75 give 0.
        int titleBarHeight = contentViewTop - statusBarHeight;
        return titleBarHeight;
    }

    public final void initWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        getWindow().setWindowAnimations(R.style.dialog_anim);

        ColorDrawable dw = new ColorDrawable();
        // Alpha 0x88 is 136 of 255, so the backdrop is black at about 53% opacity.
        dw.setColor(Color.argb(0x88, 0x00, 0x00, 0x00));

        getWindow().setBackgroundDrawable(dw);
        layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        topOffset = getStatusBarHeight(getContext());
    }

    public void hideGuide() {
        // Only this path calls the listener; a back-key cancel dismisses through Dialog without
        // it.
        if (isShowing()) {
            dismiss();
            if (listener != null) {
                listener.closeGuide();
            }
        }
    }

    public void setView(Point leftTop, int width, int height, View view) throws Throwable{

        // Clears the previous guide so the reused layout holds one view at a time.
        layout.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(leftTop);
        layoutParams.topMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(leftTop) + topOffset; //Dialog相当于少了状态栏
        layout.addView(view, layoutParams);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuide();
            }
        });
    }

    public void showGuide(GuideViewListener listener) {
        // When the dialog is already showing, the call does nothing and the earlier listener
        // stays.
        if (!isShowing()) {
            this.listener = listener;
            this.show();
            // The content is set after show(), and the window is then stretched to fill the
            // screen.
            getWindow().setContentView(layout);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
