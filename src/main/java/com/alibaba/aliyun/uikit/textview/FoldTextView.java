package com.alibaba.aliyun.uikit.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most {@link #FOLDED_LINES} lines while folded; a tap on it unfolds or folds it
 * again and tells the tip listener which state it is in now.
 */
public class FoldTextView extends AppCompatTextView {
    public static final int FOLDED_LINES = 2;

    public interface onTipClickListener {
        void onTipClick();

        void onTipClick(boolean isTipCollapsible);
    }

    private boolean folded = true;
    private onTipClickListener tipClickListener;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        super.setOnClickListener(v -> toggle());
    }

    public void setOnTipClickListener(onTipClickListener listener) {
        this.tipClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(v -> {
            toggle();
            if (l != null) {
                l.onClick(v);
            }
        });
    }

    public boolean isFolded() {
        return folded;
    }

    private void toggle() {
        folded = !folded;
        setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
        if (tipClickListener != null) {
            tipClickListener.onTipClick();
            tipClickListener.onTipClick(folded);
        }
    }
}
