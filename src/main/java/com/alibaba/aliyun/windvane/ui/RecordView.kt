/*
 * Provides a press-and-hold voice recording button whose look follows one of four modes. A press
 * inside an Activity that holds microphone permission starts a 60-second countdown and enters
 * LISTENING. A release enters THINKING, then stops the countdown: at once for holds under 500 ms,
 * or 200 ms later otherwise. switchRecordBtnMode is the one place that sets the mode, and it
 * updates the Lottie views, button images, tip text, pulse and optional VoiceWave together. After
 * a long press the view stays in THINKING until switchRecordBtnMode is called again; in ANSWERING,
 * a tap stops the answer and notifies the listener.
 */
package com.alibaba.aliyun.windvane.ui

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.os.Looper
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.aliyun.uikit.toast.NotifyToast
import com.alibaba.aliyun.weex.R
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import java.util.regex.Matcher
import java.util.regex.Pattern

class RecordView : FrameLayout {
    val ctx: Context
    private var listener: RecordVoiceListener? = null
    /**
     * Each lazy lookup runs on first access, which comes after the constructor inflates the
     * layout, so findViewById finds the inflated children.
     */
    private val mRecordBg by lazy { findViewById<LottieAnimationView>(R.id.lottie_record_bg) }
    private val mBgCircle by lazy { findViewById<RecordBgCircleView>(R.id.bg_circle) }
    private val mStateTV by lazy { findViewById<TextView>(R.id.tv_record_tip) }
    private val mRecordBtn by lazy { findViewById<ImageView>(R.id.btn_record) }
    private val mLottieLoading by lazy { findViewById<LottieAnimationView>(R.id.lottie_loading) }

    private var voiceWave: VoiceWave? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * True from an accepted press until stopRecord runs; it blocks a second press from starting
     * another countdown and decides whether a release is handled.
     */
    private var isPressed: Boolean = false
    /**
     * Written only by switchRecordBtnMode; the touch and click handlers read it to decide which
     * events they act on.
     */
    private var mode: Mode = Mode.NORMAL
    @Volatile
    private var isCancelled: Boolean = false
    /**
     * Vertical distance of the current event from the last ACTION_DOWN position, recomputed before
     * the action is examined; on ACTION_DOWN itself it still measures from the previous press.
     */
    private var touchOffsetY: Int = 0
    private var touchDownY: Float = 0.toFloat()
    private var touchDownTime: Long = 0
    @Volatile
    private var isStopped = true


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        ctx = context
        LayoutInflater.from(context).inflate(R.layout.record_view, this)
        initView()
    }

    fun onRecordTypeChanged(type: String?) {
    }

    private fun createTouchListener(): OnTouchListener {
        return object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Logger.debug(TAG, "onTouch: $event")
                // Returning false in ANSWERING leaves the event to the button's own touch handling
                // so its click listener fires; every other path returns true and consumes the
                // event, so no click is delivered.
                if (mode == Mode.ANSWERING) return false

                val action = event!!.action

                touchOffsetY = (event.y - touchDownY).toInt()

                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownY = event.y
                        touchDownTime = System.currentTimeMillis()

                        // ActivityCompat.requestPermissions needs an Activity, so with any other
                        // context ACTION_DOWN does nothing.
                        if (ctx is Activity) {
                            val hasPermission = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                            // Without microphone permission the press only requests it and shows
                            // an explanatory toast; recording does not start and isPressed stays
                            // false, so the release is ignored unless there is no network.
                            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                    ctx as Activity,
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    1
                                )
                                val notifyToast = NotifyToast(ctx)
                                notifyToast.setTitle(ctx.getString(R.string.permission_audio_title))
                                notifyToast.setContent(ctx.getString(R.string.permission_audio_content))
                                notifyToast.show()
                            } else {
                                // startListening runs only if the first two checks pass; since it
                                // always returns true, an accepted press always shows the tip,
                                // starts the countdown, enters LISTENING and notifies the
                                // listener.
                                if (!isPressed
                                    && mode != Mode.LISTENING
                                    && startListening()
                                ) {
                                    isPressed = true
                                    isCancelled = false
                                    switchRecordBtnMode(Mode.LISTENING)

                                    listener?.onPressDown()
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                        //当前网络不可用，直接执行stopRecord()
                        if (listener != null && listener!!.isNoneNetwork) {
                            stopRecord()
                            switchRecordBtnMode(Mode.NORMAL)
                            return true
                        }

                        // THINKING is entered first so the loading animation shows and a second
                        // release is ignored until the mode changes.
                        if (isPressed && mode != Mode.THINKING) {
                            switchRecordBtnMode(Mode.THINKING)

                            //长按时间短，直接取消
                            if (System.currentTimeMillis() - touchDownTime < MIN_PRESS_DURATION) {
                                isCancelled = true
                                listener?.onPressTooShort()
                                stopRecord()
                                switchRecordBtnMode(Mode.NORMAL)
                            } else {
                                //非取消的话，松手后延迟执行stopRecord()
                                MainLooper.getInstance().postDelayed({ stopRecord() }, 200)
                            }
                        }
                    }
                }
                return true
            }
        }
    }


    /**
     * Off the main thread it reposts itself through the view's post and returns, so the timer and
     * isPressed only change on the main thread. It never changes the mode; callers switch it
     * themselves.
     */
    fun stopRecord() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post {
                stopRecord()
            }
        } else {
            try {
                stopCounting()
                isPressed = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Setting NORMAL first fixes the visibility of the three views and the tip text before any
        // touch arrives.
        switchRecordBtnMode(Mode.NORMAL)
        mRecordBtn.setOnTouchListener(createTouchListener())
        mRecordBtn.setOnClickListener { v ->
            //主动停止输出
            if (mode == Mode.ANSWERING) {
                switchRecordBtnMode(Mode.NORMAL)
                listener?.onStopAnswering()
            }
        }

        registerVoiceCallback()
        startPulseAnimation()
    }

    /**
     * Background-circle alpha oscillating between 0 and 0.03; shared by startPulseAnimation and
     * stopPulse.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(0f, 0.03f)

    private fun startPulseAnimation() {
        pulseAnimator.duration = 1500
        // Clearing listeners first keeps exactly one update listener, although both initView and
        // every switch to NORMAL call this.
        pulseAnimator.removeAllUpdateListeners()
        pulseAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            mBgCircle.alpha = value
        }
        // REVERSE with INFINITE repeats makes the alpha rise for 1500 ms and fall for 1500 ms
        // until paused.
        pulseAnimator.repeatMode = ValueAnimator.REVERSE
        pulseAnimator.repeatCount = ValueAnimator.INFINITE
        pulseAnimator.start()
    }

    private fun stopPulse() {
        // Pausing keeps the animator's position, so alpha is set to 0 explicitly to hide the
        // circle even mid-cycle.
        pulseAnimator.pause()
        mBgCircle.alpha = 0f
    }


    /**
     * Creates a new 60 s timer ticking every 1000 ms and replaces the stored reference, which
     * stopCounting later cancels.
     */
    private fun startCountdown(): Boolean {
        countDownTimer = RecordCountDownTimer(COUNTDOWN_MILLIS, 1000)
        countDownTimer?.start()
        return true
    }

    /**
     * Always returns true; the touch handler uses the result as its last acceptance check.
     */
    fun startListening(): Boolean {
        mStateTV.visibility = View.VISIBLE

        startCountdown()

        return true
    }


    /**
     * Cancelling stops further onTick and onFinish callbacks; clearing the reference lets the next
     * press store a fresh timer.
     */
    private fun stopCounting() {
        isStopped = true
        countDownTimer?.cancel()
        Logger.debug(TAG, "stopCounting: release counting ${countDownTimer}")
        countDownTimer = null
    }

    @Suppress("SetTextI18n")
    inner class RecordCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Sets the sentence as spannable text and colors its first run of digits, the seconds
         * value, with general_color. BufferType.SPANNABLE makes getText return a Spannable that
         * can be cast and changed in place.
         */
        fun showLessTime(view: TextView, lessTime: String) {
            val str = "还有 $lessTime 秒对话将结束"
            val pattern: Pattern = Pattern.compile("[0-9]+")
            val macher: Matcher = pattern.matcher(str)
            view.setText(str, TextView.BufferType.SPANNABLE);
            val span: Spannable = view.getText() as Spannable
            val hasNumber = macher.find()
            if (hasNumber) {
                span.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.general_color)),
                    macher.start(),
                    macher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * After the full 60 seconds the view enters THINKING and stops as if released; isPressed
         * is cleared, so the later real release only goes through the no-network check.
         */
        override fun onFinish() {
            Logger.debug(TAG, "${this} onFinish: ")
            switchRecordBtnMode(Mode.THINKING)
            stopRecord()
        }

        /**
         * Example: 9,400 ms left gives 9 after integer division, which is at most 10, so the
         * warning text showing 9 replaces the tip; above 10 seconds the tip is left alone.
         */
        override fun onTick(millisUntilFinished: Long) {
            val lesSecond = millisUntilFinished / 1000
            Logger.debug(TAG, "${this} onTick: $lesSecond")
            if (lesSecond <= 10) {
                showLessTime(mStateTV, lesSecond.toString() + "")
                if (isStopped) {
                    isStopped = false
                }
            }
        }
    }

    fun setRecordListener(listener: RecordVoiceListener) {
        this.listener = listener
    }

    fun setVoiceWaveView(voiceWaveView: VoiceWave) {
        voiceWave = voiceWaveView
    }

    /**
     * Only stops the countdown and clears the press; mode and animations stay as they are.
     */
    fun release() {
        stopRecord()
    }

    /**
     * The record background shows only in LISTENING, while the loading animation shows and the
     * button hides only in THINKING. Each branch also cancels the Lottie animation that does not
     * belong to the mode. The pulse only starts in NORMAL and stops in LISTENING; THINKING and
     * ANSWERING leave it as it was.
     */
    fun switchRecordBtnMode(mode: Mode) {
        Logger.debug(TAG, "switchRecordBtnMode: $mode")
        this.mode = mode
        mRecordBg.visibility = if (mode == Mode.LISTENING) View.VISIBLE else View.INVISIBLE
        mRecordBtn.visibility = if (mode == Mode.THINKING) View.INVISIBLE else View.VISIBLE
        mLottieLoading.visibility = if (mode == Mode.THINKING) View.VISIBLE else View.INVISIBLE
        when (this.mode) {
            Mode.NORMAL -> {
                voiceWave?.changeInputStyle(VoiceWave.MODE.INPUT_BOT)
                voiceWave?.changeWaveMode(VoiceWave.MODE.WAVE_CHECK)
                mLottieLoading.cancelAnimation()
                mRecordBg.cancelAnimation()
                mRecordBtn.setImageResource(R.drawable.ic_record_micro_blue)
                mRecordBtn.setBackgroundResource(R.drawable.bg_voice_wave_inner_white)
                mStateTV.text = context.getString(R.string.record_long_press_to_ask)
                startPulseAnimation()
            }
            Mode.LISTENING -> {
                voiceWave?.changeInputStyle(VoiceWave.MODE.INPUT_USER)
                voiceWave?.changeWaveMode(VoiceWave.MODE.WAVE_INPUT)
                mLottieLoading.cancelAnimation()
                mRecordBg.playAnimation()
                mRecordBtn.setImageResource(R.drawable.ic_record_micro_white)
                mRecordBtn.setBackgroundResource(R.drawable.bg_voice_wave_inner)
                mStateTV.text = context.getString(R.string.record_loose_stop_ask)
                stopPulse()
            }

            Mode.THINKING -> {
                voiceWave?.changeInputStyle(VoiceWave.MODE.INPUT_BOT)
                voiceWave?.changeWaveMode(VoiceWave.MODE.WAVE_CHECK)
                mLottieLoading.playAnimation()
                mRecordBg.cancelAnimation()
                mRecordBtn.setImageResource(R.drawable.ic_record_micro_blue)
                mRecordBtn.setBackgroundResource(R.drawable.bg_voice_wave_inner_white)
                // Clearing the tip also removes any countdown warning text.
                mStateTV.text = ""
            }

            Mode.ANSWERING -> {
                voiceWave?.changeInputStyle(VoiceWave.MODE.INPUT_BOT)
                voiceWave?.changeWaveMode(VoiceWave.MODE.WAVE_INPUT)
                mLottieLoading.cancelAnimation()
                mRecordBg.cancelAnimation()
                mRecordBtn.setImageResource(R.drawable.ic_record_stop)
                mRecordBtn.setBackgroundResource(R.drawable.bg_voice_wave_inner)
                mStateTV.text = context.getString(R.string.record_click_stop_answer)
            }
        }
    }

    /**
     * MIN_PRESS_DURATION is the shortest hold that is not cancelled, and COUNTDOWN_MILLIS the
     * longest recording before the timer ends it.
     */
    companion object {
        const val TAG = "TYRecordView"
        const val MIN_PRESS_DURATION: Long = 500
        const val COUNTDOWN_MILLIS: Long = 60 * 1000
        const val COUNTDOWN_WARNING_MILLIS: Long = 10 * 1000
    }

    /**
     * Callbacks to the host; when a listener is set, isNoneNetwork is read on every release before
     * the press is evaluated.
     */
    interface RecordVoiceListener {
        fun onFinishedRecord(content: String, taskId: String)
        fun onPressDown()
        fun onPressTooShort()
        fun onStopAnswering()
        val isNoneNetwork: Boolean
    }

    private fun registerVoiceCallback() {
    }

    /**
     * States the button moves between; switchRecordBtnMode maps each one to its views and texts.
     */
    enum class Mode(val value: Int) {
        NORMAL(0),
        LISTENING(1),
        THINKING(2),
        ANSWERING(3);

    }

}
