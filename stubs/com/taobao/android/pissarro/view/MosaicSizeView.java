// Stand-in for the mosaic tool's brush-size picker (com.taobao.android.pissarro.view.MosaicSizeView): a row of three
// size dots; tapping one reports its index.
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class MosaicSizeView extends LinearLayout {
    public interface OnCheckChangedListener {
        void onCheckChanged(int index);
    }

    private static final int[] SIZES_DP = {8, 12, 16};
    private OnCheckChangedListener listener;
    private int checked;

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < SIZES_DP.length; i++) {
            final int index = i;
            View dot = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setBackground(shape);
            int size = (int) (SIZES_DP[i] * density);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = (int) (12 * density);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                }
            });
            addView(dot, lp);
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    public int getChecked() {
        return checked;
    }

    void check(int index) {
        checked = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
        if (listener != null) {
            listener.onCheckChanged(index);
        }
    }
}
