/*
 * Shows a full-screen dialog with a tip about disk monitoring items. The constructor inflates the
 * layout, wires up click handling and sets the description text. updateLocation and setY position
 * the tip through padding, using offsets supplied by the caller. Tapping the acknowledgement text
 * dismisses the dialog and saves a flag under the cache key ecs.disk.toast.clicked. Tapping the
 * outer window only dismisses it.
 */
package com.alibaba.aliyun.biz.products.ecs.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.io.CacheUtils;

public class DiskTipWindow extends Dialog implements View.OnClickListener {
    public Activity activity;
    public View contentView;
    public RelativeLayout tipWindow;
    public RelativeLayout tipLayout;
    public LinearLayout tabLayout;
    public TextView diskTextView;
    public TextView diskDescView;
    public TextView knownTextView;

    public DiskTipWindow(Activity context) {
        // The full-screen theme without a title bar lets the outer tip_window span the screen. A
        // background drawable set later in the constructor dims what is behind it.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.activity = context;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.window_disk_tip, null);

        setContentView(contentView);

        tipWindow = (RelativeLayout) contentView.findViewById(R.id.tip_window);
        tipWindow.setOnClickListener(this);

        tipLayout = (RelativeLayout) contentView.findViewById(R.id.tip_layout);
        // The listener makes tip_layout clickable, so it consumes taps inside the tip. Because
        // onClick has no case for tip_layout, those taps neither reach the outer window nor
        // dismiss the dialog.
        tipLayout.setOnClickListener(this);

        tabLayout = (LinearLayout) contentView.findViewById(R.id.tab_linearlayout);

        diskTextView = (TextView) contentView.findViewById(R.id.disk_textView);
        diskTextView.setOnClickListener(this);

        diskDescView = (TextView)contentView.findViewById(R.id.disk_desc_textView);
        diskDescView.setText("\"磁盘IO读\"、\"磁盘IO写\"、\"磁盘使用率\"三个监控项移到磁盘啰");

        knownTextView = (TextView)contentView.findViewById(R.id.known_textView);
        knownTextView.setOnClickListener(this);

        //设置背景透明度
        getWindow().setBackgroundDrawable(new ColorDrawable(0x50000000));
    }

    @Override
    public void onClick(View v) {
        // Only known_textView and tip_window have cases here. Taps on the other registered views,
        // tip_layout and disk_textView, do nothing.
        switch (v.getId()) {
            case R.id.known_textView:
                dismiss();

                //下次不必弹出此气泡
                CacheUtils.app.saveString("ecs.disk.toast.clicked", "clicked");
                break;
            case R.id.tip_window:
                dismiss();
                break;
        }
    }

    public void updateLocation(int x ,int y) {
        // x sets the left padding of the tab row and y sets the top padding of the whole window.
        // The other padding sides on both views are reset to 0.
        tabLayout.setPadding(x, 0, 0, 0);
        tipWindow.setPadding(0, y, 0, 0);
    }

    public void setY(int y) {
        // Moves the tip vertically only, but it still resets tipWindow's left, right and bottom
        // padding to 0, as updateLocation does.
        tipWindow.setPadding(0, y,0, 0);
    }
}
