package com.alibaba.aliyun.uikit.rangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A bar of tickCount ticks with a left and a right thumb index. The left thumb stays where it is
 * set; the user drags the right one, which cannot pass the left. Each move of the right thumb is
 * reported with both indices.
 */
public class RangeBar extends SeekBar {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private int leftIndex = 0;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < leftIndex) {
                    setProgress(leftIndex);
                    return;
                }
                if (listener != null) {
                    listener.onIndexChangeListener(RangeBar.this, leftIndex, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** At least two ticks: indices run from 0 to tickCount - 1. */
    public void setTickCount(int tickCount) {
        setMax(Math.max(1, tickCount - 1));
    }

    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        leftIndex = Math.max(0, Math.min(leftThumbIndex, getMax()));
        setProgress(Math.max(leftIndex, Math.min(rightThumbIndex, getMax())));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }
}
