/*
 * Shows a countdown in whole seconds on a text view. Each tick updates the text and plays a
 * fade-and-grow animation, and the optional callback runs when the timer finishes. start creates
 * and starts a CountDownTimer, and detaching the view from its window cancels it.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownView extends AppCompatTextView {

    private CountDownTimer mCountDownTimer;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(long total) {
        start(total, null);
    }

    public void start(long total, Callback callback) {
        // CountDownTimer calls onTick right away with close to the full remaining time. The extra
        // 50 ms keeps integer division from dropping the first digit: 3000 ms shows 3 first,
        // rather than 2 once a few ms have passed.
        mCountDownTimer = new CountDownTimer(total + 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.valueOf(millisUntilFinished / 1000));
                addAnimation();
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public interface Callback {
        void onFinish();
    }

    /**
     * Resets alpha and scale before each animation, so every new digit appears fully visible at
     * normal size, then fades to 0 while growing to 1.5x over 600 ms.
     */
    private void addAnimation() {
        ViewCompat.setAlpha(this, 1f);
        ViewCompat.setScaleX(this, 1f);
        ViewCompat.setScaleY(this, 1f);
        animate().alpha(0.0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .setDuration(600)
                .start();
    }
}
