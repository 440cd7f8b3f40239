// Stand-in for the graffiti tool's colour picker (com.taobao.android.pissarro.view.ColorSelectorView): a row of colour
// dots; tapping one reports its colour.
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ColorSelectorView extends LinearLayout {
    public interface OnColorCheckedListener {
        void onColorChecked(int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private OnColorCheckedListener listener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View dot = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            dot.setBackground(shape);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorChecked(color);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size, 1f);
            addView(dot, lp);
        }
    }

    public void setOnColorCheckedListener(OnColorCheckedListener listener) {
        this.listener = listener;
    }
}
