/*
 * Builds one gray chip holding a text and a delete icon, sizes itself from the measured text, and
 * switches between a plain mode and a delete mode on touch. A long press enters delete mode. A
 * plain click either leaves delete mode or reports a selection, and a click on the icon reports a
 * deletion to the registered listener. setLabel must be called before setMode or getText, since it
 * creates the child views they use.
 */
package com.alibaba.aliyun.uikit.label;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class LabelView extends FrameLayout {

    /** only show text*/
    public static final int MODE_NORMAL = 0x01;
    /** show icon */
    public static final int MODE_DELETE = 0x02;
    /**
     * setMode has no case for this value, so setting it keeps the icon's current visibility.
     */
    public static final int MODE_EDIT = 0x03;

    public interface OnLabelChanageListener {
        /** delete label*/
        public void onDelete(LabelView label);
        public void onSelected(LabelView label);
    }

    /**
     * Current mode, read by the click handlers at click time.
     */
    public int mode = MODE_NORMAL;

    /**
     * Set by setLabel to the text width plus 32 dp, and a fixed 25 dp height. LabelGroupView reads
     * the width to wrap its rows.
     */
    public int measureWidth, measureHeight;
    public ImageView deleteIcon;
    public TextView labelText;
    public OnLabelChanageListener listener;

    /** Text color of labelText*/
    public ColorStateList textColor;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        // A parent that adds this chip with explicit params, as LabelGroupView does, replaces
        // these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 设置标签文字颜色 (default is R.color.text_subtle)*/
    public void setTextColor(@ColorInt int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    /** 设置标签文字颜色 (default is R.color.text_subtle)*/
    public void setTextColor(@NonNull ColorStateList color) {
        // Only stored. It takes effect on the next setLabel, which reads it when creating the text
        // view.
        textColor = color;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    public CharSequence getText() {
        return labelText.getText();
    }

    public void setLabel(String label) {
        setLabel(label, MODE_NORMAL);
    }

    /**
     * deleteIcon is null until setLabel runs, so MODE_NORMAL or MODE_DELETE throws before that.
     * Other values only store the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_NORMAL:
                deleteIcon.setVisibility(GONE);
                break;
            case MODE_DELETE:
                deleteIcon.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setOnLabelChanageListener(OnLabelChanageListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label, int mode) {
        // Each call clears the chip, creates new child views and installs new click listeners, so
        // setLabel can be repeated.
        removeAllViews();

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(Color.rgb(237, 237, 237));
        container.setGravity(Gravity.CENTER_VERTICAL);

        labelText = new TextView(getContext());
        labelText.setIncludeFontPadding(false); //去掉TextView的文字垂直对齐的修正
        labelText.setTextSize(13);
        labelText.setText(label);
        labelText.setGravity(Gravity.CENTER);
        if (null != textColor) {
            labelText.setTextColor(textColor);
        } else {
            labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
        }
        // Zero width with weight 1 lets the text take whatever the 25 dp icon leaves inside the
        // fixed-width container.
        container.addView(labelText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        deleteIcon = new ImageView(getContext());
        deleteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteIcon.setImageResource(com.alibaba.aliyun.uikit.R.drawable.ic_close_white_black);

        final int px5 = UiKitUtils.dp2px(getContext(), 5);
        deleteIcon.setPadding(px5, px5, px5, px5);

        final int px25 = UiKitUtils.dp2px(getContext(), 25);
        container.addView(deleteIcon, new LinearLayout.LayoutParams(px25, px25));

        final int px16 = UiKitUtils.dp2px(getContext(), 32);
        // Width is the text measured at 13 sp plus 32 dp; for example, 60 px of text at density 2
        // gives 60 + 64 = 124 px. A null label is measured as an empty string.
        measureWidth = (int) (labelText.getPaint().measureText(label == null ? "" : label)) + px16;
        measureHeight = px25;
        final ViewGroup.LayoutParams lp = new LayoutParams(measureWidth, measureHeight);
        addView(container, lp);

        // Applied last, because setMode needs deleteIcon to exist.
        setMode(mode);

        setLongClickable(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only moves a normal chip into delete mode. Returning true consumes
                // the press, so no click follows it.
                final int mode = getMode(LabelView.this);
                if (mode == MODE_NORMAL) {
                    setMode(MODE_DELETE);
                }
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a click only cancels the mode. Otherwise the listener receives
                // onSelected and the chip returns to normal mode, which hides the icon.
                int mode = getMode(LabelView.this);
                if (mode == MODE_DELETE) {
                    setMode(MODE_NORMAL);
                } else {
                    if (getListener(LabelView.this) != null) {
                        getListener(LabelView.this).onSelected(LabelView.this);
                    }
                    setMode(MODE_NORMAL);
                }
            }
        });

        // The icon is visible only in delete mode. The chip itself is not removed here; removal is
        // left to the listener.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(LabelView.this) != null) {
                    getListener(LabelView.this).onDelete(LabelView.this);
                }
            }
        });
    }

    /**
     * Static accessors the anonymous handlers use to read the current mode and listener at click
     * time.
     */
    public static int getMode(LabelView self) {
        return self.mode;
    }

    public static OnLabelChanageListener getListener(LabelView self) {
        return self.listener;
    }
}
