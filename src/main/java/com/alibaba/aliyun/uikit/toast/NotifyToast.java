/*
 * Dialog used as a notification banner. The constructor sets up a title-less, wrap-sized window
 * pinned near the top of the screen, and setTitle and setContent then fill the two text views
 * found in its layout. It can be closed with back or by a touch outside it.
 */
package com.alibaba.aliyun.uikit.toast;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.R;

/**
 * describe: 系统弹出提示,显示在屏幕顶部位置
 */
public class NotifyToast extends Dialog {

  public TextView titleView;
  public TextView contentView;

  public NotifyToast(@NonNull Context context) {
    super(context);

    setupWindow(context);
  }

  public final void setupWindow(Context context) {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // The title feature has to be requested before setContentView adds content, so this call must
    // come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.layout_notify_toast);

    Window window = getWindow();
    window.setWindowAnimations(R.style.dialog_anim);
    //设置弹窗在顶部
    window.setGravity(Gravity.TOP);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // With top gravity, y moves the dialog 150 pixels down from the top edge.
    lp.y = 150;
    window.setAttributes(lp);

    // These lookups only work after setContentView, so both setters depend on setupWindow having
    // run in the constructor.
    titleView = (TextView) findViewById(R.id.title);
    contentView = (TextView) findViewById(R.id.content);

  }

  public void setContent(String content) {
    contentView.setText(content);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }
}
