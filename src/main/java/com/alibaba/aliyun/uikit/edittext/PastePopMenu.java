/*
 * Shows a small popup with a single paste item just above a given screen point, and calls its
 * listener when that item is tapped. The content height is measured once in the constructor, so
 * show can lift the popup by that height plus a 12 dp gap.
 */
package com.alibaba.aliyun.uikit.edittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 用于替换 Android 输入框系统自带的粘贴气泡
 */
public class PastePopMenu extends PopupWindow {

    public static final String TAG = "PastePopMenu";

    public interface PasteListener {
        void onPasteClick();
    }

    public final Context context;
    public PasteListener pasteListener;
    public int contentHeight;

    public PastePopMenu(@NonNull Context context, @NonNull PasteListener pasteListener) {
        super(context);
        this.context = context;
        this.pasteListener = pasteListener;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_paste_layout, null);
        setContentView(contentView);

        // Focusable, with outside touches enabled and a transparent background set, so a tap
        // outside the popup dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.dialog_anim);

        TextView pasteText = contentView.findViewById(R.id.tv_paste);
        pasteText.setOnClickListener(this::handlePasteClick);

        // 预测量内容高度
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured without constraints because the popup is not shown yet; show relies on this
        // height.
        contentHeight = contentView.getMeasuredHeight();
    }

    public final void handlePasteClick(View v) {
        // The listener runs before the popup is dismissed.
        pasteListener.onPasteClick();
        dismiss();
    }

    public final int getVerticalOffset() {
        // 纵向偏移 12dp
        return UiKitUtils.dp2px(context, 12.0F);
    }

    /**
     * 在触摸位置显示
     */
    public void show(View anchor, MotionEvent event) {
        // Raw coordinates are screen positions, which is what the other show expects.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        show(anchor, x, y);
    }

    /**
     * Example: y of 800 with a 100-pixel content height and a 36-pixel offset puts the popup's top
     * at 664, so its bottom sits the offset above the point. x is used as given.
     */
    public void show(View anchor, int x, int y) {
        // 目标 View 信息
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // 计算目标 View 在屏幕上的位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // 屏幕宽高
        int screenWidth = UiKitUtils.getDisplayWidth(context);
        int screenHeight = UiKitUtils.getDisplayHeight(context);

        // x is used as given; y places the popup just above the touch point on screen.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - contentHeight - getVerticalOffset());
    }
}
