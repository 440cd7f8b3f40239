/*
 * Draws a horizontal row of rounded bars whose heights animate to show voice input. All timing
 * runs through messages on one Handler bound to the constructing thread's Looper. Callers feed
 * loudness through addVoiceSize and switch states through changeWaveMode. Both only post messages;
 * the handler then rewrites each bar's bounds and calls invalidate, so onDraw paints the new
 * heights. Loud input starts a bounce scaled by each bar's amplitude, quiet input sweeps a small
 * profile right to left every 100 ms, and the error state holds every bar at one height. The
 * handler also changes shared fields such as animating and shiftIndex, so touch them only on that
 * thread.
 */
package com.alibaba.aliyun.windvane.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.weex.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceWave extends View {

    /**
     * Message codes for WaveHandler. addVoiceSize and changeWaveMode post the literal 172, which
     * equals MSG_VOICE_SIZE.
     */
    public static final int MSG_WAVE_ANIMATE = 170;
    public static final int MSG_PROGRESS = 171;
    public static final int MSG_VOICE_SIZE = 172;
    public static final int MSG_IDLE_ANIMATE = 173;
    public static final int MSG_ERROR_STATE = 174;

    // 峰值高度
    public final int maxBarHeight = 380;
    // 安静值
    public final int quietThreshold = 30;
    // 最小值高度
    public final int minBarHeight = 10;
    // error 状态Bar 高度
    public final int idleBarHeight = 20;
    /**
     * Fallback for maxVoiceSize, in dp, used when the layout sets no wave_max_height.
     */
    public final int defaultMaxVoiceSize = 275;

    /**
     * INPUT_USER and INPUT_BOT pick the bar colour through changeInputStyle. The WAVE_ values pick
     * the animation state through changeWaveMode.
     */
    public enum MODE {
        INPUT_USER, INPUT_BOT, WAVE_CHECK, WAVE_INPUT, WAVE_ERROR
    }

    /**
     * Holds one bar per entry in amplitudes, rebuilt by createBars. The list order is the
     * left-to-right drawing order.
     */
    public List<VoiceWave.WaveBar> bars = new ArrayList<>();
    // voice 轮廓
    private static int[] barProfile = {15, 20, 30, 45, 60, 45, 30, 20, 15};
    public Paint paint;
    private Interpolator interpolator;

    /**
     * Bars sit every barWidth + barSpacing = 26 px apart. onDraw uses this step both to centre the
     * row and to move between bars.
     */
    public int barWidth = 10;
    public int barSpacing = 16;
    private MODE waveMode = MODE.WAVE_CHECK;

    private float progress;
    private int progressPx;
    public volatile boolean released;
    /**
     * Upper clamp for addVoiceSize. readAttributes overwrites it when attributes are present.
     */
    public int maxVoiceSize = 275;// 峰值
    public int voiceSize = 40;

    public Shader userShader;
    public Shader botShader;


    public VoiceWave(Context context) {
        this(context, null);
    }

    public VoiceWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        baseBarPeriod = 400;
        interpolator = new BounceInterpolator();
        progress = 0.99f;
        progressPx = 0;
        released = false;

        // Holds 38 relative heights, and each becomes one bar. A bar's peak is 380 * amplitude and
        // its period is 400 / amplitude ms, so the 1.0 bar moves fastest.
        amplitudes = new float[]{0.1F, 0.2F, 0.4F, 0.3F, 0.2F, 0.1F, 0.1F, 0.3F, 0.5F, 0.6F, 0.4F, 0.3F, 0.2F, 0.1F, 0.1F, 0.3F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F, 0.4F, 0.5F, 0.6F, 0.5F, 0.4F, 0.3F, 0.2F, 0.3F, 0.4F, 0.3F, 0.2F};
        paint = new Paint();
        int userColor = ContextCompat.getColor(context, R.color.voice_input_color);
        int botColor = ContextCompat.getColor(context, R.color.tts_voice_1);
        int botTailColor = ContextCompat.getColor(context, R.color.tts_voice_tail_1);
        // The gradients span y = -100 to 100 in bar coordinates, which onDraw centres on the
        // view's middle. The user gradient uses one colour at both ends, so it paints flat.
        userShader = new LinearGradient(0, -100, 0, 100, userColor, userColor, Shader.TileMode.CLAMP);
        botShader = new LinearGradient(0, -100, 0, 100, botColor, botTailColor, Shader.TileMode.CLAMP);

        paint.setShader(userShader);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        createBars();

        // The handler runs on this thread's looper and calls invalidate, so construct the view on
        // the UI thread.
        Looper looper = Looper.myLooper();
        handler = new VoiceWave.WaveHandler(looper);


    }

    /**
     * Ignored in WAVE_ERROR. Otherwise the value is clamped to 0..maxVoiceSize (400 with a max of
     * 275 becomes 275) and posted as MSG_VOICE_SIZE. The field changes now, but the bars change
     * only when the message runs.
     */
    public void addVoiceSize(int voiceSize) {

        if (waveMode == MODE.WAVE_ERROR) {
            return;
        }
        this.voiceSize = 0;
        if (voiceSize < 0) {
            this.voiceSize = 0;
        } else if (voiceSize > maxVoiceSize) {
            this.voiceSize = maxVoiceSize;
        } else {
            this.voiceSize = voiceSize;
        }

        Message msg = Message.obtain();
        msg.obj = this.voiceSize;
        msg.what = 172;
        handler.sendMessage(msg);


    }

    /**
     * Only swaps the shader. No invalidate is issued, so the new colour shows on the next draw.
     */
    public void changeInputStyle(MODE mode) {
        if (mode == MODE.INPUT_BOT) {
            this.paint.setShader(botShader);
        } else {
            this.paint.setShader(userShader);
        }

    }

    /**
     * WAVE_INPUT only posts a size of 0, which is below quietThreshold, so the bounce starts once
     * a later addVoiceSize brings 30 or more. INPUT_USER and INPUT_BOT just store the mode, which
     * stops the bounce from rescheduling.
     */
    public void changeWaveMode(MODE mode) {
        waveMode = mode;
        if (mode == MODE.WAVE_CHECK) {
            animating = true;
            handler.sendEmptyMessage(MSG_IDLE_ANIMATE);
        } else if (mode == MODE.WAVE_ERROR) {
            animating = false;
            handler.sendEmptyMessage(MSG_ERROR_STATE);
        } else if (mode == MODE.WAVE_INPUT) {
            //直接设置为最小值，算是个过渡
            Message msg = Message.obtain();
            msg.obj = 0;
            msg.what = 172;
            handler.sendMessage(msg);
        }
    }


    /**
     * Must run after amplitudes and baseBarPeriod are set. For example, amplitude 0.5 gives a peak
     * of 190, bounds of -95..95 and a period of 800 ms. displayHeight starts at minBarHeight while
     * the bounds keep the full peak until the handler rewrites them.
     */
    public final void createBars() {
        bars.clear();
        for (float amplitude : amplitudes) {
            int barHeight = (int) ((float) maxBarHeight * amplitude);
            RectF barRect = new RectF(-barWidth / 2, -barHeight / 2, barWidth / 2, barHeight / 2);
            WaveBar bar = new WaveBar();
            bar.peakHeight = barHeight;
            bar.bounds = barRect;
            bar.displayHeight = minBarHeight;
            bar.amplitude = amplitude;
            bar.period = (int) ((float) baseBarPeriod * (1f / amplitude));
            bars.add(bar);
        }
    }


    public VoiceWave.WaveHandler handler;

    public int baseBarPeriod;// 初始值

    public float[] amplitudes;

    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceWave);
        // Reads wave_max_height in pixels, defaulting to 275 dp converted with the display
        // density. Without attrs, maxVoiceSize stays at a raw 275.
        maxVoiceSize = a.getDimensionPixelSize(R.styleable.VoiceWave_wave_max_height, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultMaxVoiceSize, getContext().getResources().getDisplayMetrics()));
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the view centre and then left by half the row span, 37 / 2 * 26 =
        // 481 px for 38 bars, so the row is centred horizontally. Each bar's bounds are centred on
        // y = 0.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.translate(-((this.bars.size() - 1) * 1.0f / 2.0f) * (float) (barWidth + barSpacing), 0);

        // 画bar
        for (VoiceWave.WaveBar bar : bars) {
            canvas.drawRoundRect(bar.bounds, 5, 5, paint);
            canvas.translate((barWidth + barSpacing), 0);
        }


        canvas.restore();
    }

    private int shiftIndex = 0;
    private boolean animating = true;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressPx = (int) (progress * w);
        // A resize resets to the user colour and restarts the idle sweep.
        changeInputStyle(MODE.INPUT_USER);
        handler.sendEmptyMessage(MSG_IDLE_ANIMATE);
    }

    public void release() {
        // Drops every pending message so no further frames are scheduled.
        handler.removeCallbacksAndMessages(null);
        released = true;
    }


    /**
     * 设置bot的渐变色
     *
     * @param startColor 上部color
     * @param endColor   下部color
     */
    public void setBotShaderColor(@ColorInt int startColor, @ColorInt int endColor) {
        // Applies the new gradient at once, even when the user style is current.
        botShader = new LinearGradient(0, -100, 0, 100, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(botShader);
    }


    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final float progressFloor = 0.99f;
    public final float progressCeiling = 0.999f;

    public static class WaveBar {

        /**
         * The rect drawn for this bar, centred on the origin. The handler rewrites only its top
         * and bottom.
         */
        public RectF bounds;
        public int peakHeight;
        public int displayHeight;
        // 标记最高位置时的样式 true 画小 false 画大
        public boolean reversed = true;

        public float amplitude = 1.0f;
        /**
         * Fraction of the current rise or fall, from 0 up to 1. Each frame adds 16 / period.
         */
        public float phase = 0;
        /**
         * Length of one rise or fall in milliseconds, assuming 16 ms frames.
         */
        public int period = 0;
    }

    public class WaveHandler extends Handler {


        public WaveHandler(Looper looper) {
            super(looper);
        }

        /**
         * Overriding dispatchMessage instead of handleMessage means Runnables posted to this
         * handler are not run. Only the codes below are acted on.
         */
        @Override
        public void dispatchMessage(@NonNull Message message) {
            switch (message.what) {
                case MSG_WAVE_ANIMATE:
                    for (VoiceWave.WaveBar bar : bars) {
                        // For example, a period of 400 gives a tick of 0.04, so a rise or fall
                        // takes 25 frames, about 400 ms.
                        float tick = (float) 16 / (float) bar.period;

                        float temp = bar.phase + tick;

                        // 坐标计算
                        float interpolation = interpolator.getInterpolation(temp);
                        int v;
                        // When reversed, the bar shrinks from its peak; otherwise it grows toward
                        // the peak.
                        if (bar.reversed) {
                            v = (int) ((1f - interpolation) * bar.peakHeight);
                        } else {
                            v = (int) (interpolation * bar.peakHeight);
                        }

                        // Reaching 1 flips the direction and restarts the phase, so the bar
                        // alternates between growing and shrinking.
                        if (temp >= 1.0f) {// 反转标记
                            bar.reversed = !bar.reversed;
                            bar.phase = 0f;
                        } else {
                            bar.phase = temp;
                        }
                        // Heights never drop below minBarHeight, which is 10 px.
                        v = Math.max(v, minBarHeight);
                        bar.bounds.top = -v * 1.0f / 2.0f;
                        bar.bounds.bottom = v * 1.0f / 2.0f;
                        bar.displayHeight = v;
                    }
                    invalidate();
                    removeMessages(MSG_WAVE_ANIMATE);
                    // Only WAVE_INPUT keeps the 16 ms loop going. WAVE_CHECK hands over to the
                    // idle sweep, and other modes stop after this frame.
                    if (waveMode == MODE.WAVE_INPUT) {
                        sendEmptyMessageDelayed(MSG_WAVE_ANIMATE, 16);
                    } else if (waveMode == MODE.WAVE_CHECK) {
                        animating = true;
                        sendEmptyMessage(MSG_IDLE_ANIMATE);
                    }

                    break;
                case MSG_PROGRESS:
                    // Starting from 0.99, progress steps to 0.995 and then 1.0, and stops because
                    // 1.0 is not below 0.999.
                    if (progress < progressCeiling) {
                        progress += 0.005f;
                        progressPx = (int) ((float) getWidth() * progress);
                        invalidate();
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
                    }
                    break;
                case MSG_VOICE_SIZE:
                    int size = (int) message.obj;


                    // Quiet input starts the idle sweep from the last bar, unless the sweep is
                    // already running.
                    if (size < quietThreshold) {
                        if (!animating) {

                            animating = true;
                            shiftIndex = bars.size() - 1;

                            sendEmptyMessage(MSG_IDLE_ANIMATE);
                        }

                    } else {
                        // Loud input stops the sweep and restarts every bar growing from phase 0
                        // toward amplitude * size * 2. For example, amplitude 0.5 and size 100
                        // give 100 px.
                        animating = false;
                        removeMessages(MSG_IDLE_ANIMATE);
                        for (WaveBar bar : bars) {
                            bar.phase = 0f;
                            bar.reversed = false;
                            bar.peakHeight = (int) (bar.amplitude * size * 2);
                        }

                        sendEmptyMessage(MSG_WAVE_ANIMATE);
                    }


                    break;
                case MSG_IDLE_ANIMATE:
                    // Ends the sweep once loud input or the error state has cleared animating.
                    if (!animating) return;
                    removeMessages(MSG_WAVE_ANIMATE);
                    for (int i = 0; i < bars.size(); i++) {
                        VoiceWave.WaveBar bar = bars.get(i);
                        // 高度设置
                        int i1 = i - shiftIndex;
                        if (i1 >= 0 && i1 < barProfile.length) {
                            bar.displayHeight = barProfile[i1];
                        } else {
                            bar.displayHeight = minBarHeight;
                        }
                        bar.bounds.top = -bar.displayHeight / 2;
                        bar.bounds.bottom = bar.displayHeight / 2;

                    }
                    shiftIndex = shiftIndex - 1;
                    // At -9 the whole profile has left the row, so the sweep restarts at the right
                    // end.
                    if (shiftIndex == -barProfile.length) {// 没有展示的位置了，重新计算
                        shiftIndex = bars.size() - 1;
                    }
                    invalidate();
                    removeMessages(MSG_IDLE_ANIMATE);
                    sendEmptyMessageDelayed(MSG_IDLE_ANIMATE, 100);
                    break;
                case MSG_ERROR_STATE:
                    // Cancels both loops so nothing overwrites the flat 20 px bars.
                    removeMessages(MSG_WAVE_ANIMATE);
                    removeMessages(MSG_IDLE_ANIMATE);
                    for (int i = 0; i < bars.size(); i++) {
                        VoiceWave.WaveBar bar = bars.get(i);
                        bar.displayHeight = idleBarHeight;
                        bar.bounds.top = -bar.displayHeight / 2;
                        bar.bounds.bottom = bar.displayHeight / 2;
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    }

}
