/*
 * Drives a chat input bar that switches between typed text and hold-to-talk speech recognition,
 * and reports results to a host through VoiceInputListener. The host must call attachActivity
 * first, since permission checks, vibration, coroutines and the recognizer all use the activity it
 * stores. Pressing the voice area opens the panel, starts a recognizer dialog on an IO coroutine
 * and starts a countdown. Partial and final results are buffered and shown ellipsized. Release,
 * cancel or timer expiry closes the panel, stops the dialog after the start job finishes, and
 * sends the buffered text at most once. Access tokens come from a user cache or a network fetch,
 * and are reused up to a retry budget.
 */
package com.alibaba.aliyun.windvane.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.uikit.imageview.KAliyunImageView
import com.alibaba.aliyun.uikit.toast.NotifyToast
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.windvane.api.ai.request.TokenForNIs
import com.alibaba.aliyun.windvane.api.ai.response.NuiToken
import com.alibaba.aliyun.weex.R
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.File.FileUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants.AudioState
import com.alibaba.idst.nui.Constants.LogLevel
import com.alibaba.idst.nui.Constants.NuiEvent
import com.alibaba.idst.nui.Constants.NuiVprEvent
import com.alibaba.idst.nui.Constants.VadMode
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Compound view inflated from voice_input_layout. Its status field (default or answering) gates
 * every touch and click handler, and the answering state is set only by setAiAnswering and cleared
 * by setAnswerEnd.
 */
@SuppressLint("NewApi")
class VoiceInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Child views are looked up lazily without synchronization, so they must only be touched on
     * the main thread after inflation in init.
     */
    private val layout: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.layout) }
    private val tiEdit: EditText by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.ti_edit) }
    private val tiEditContainer: AIEditTextContainer by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.edit_text_container) }
    private val voiceInputLayout: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.voice_input_layout) }
    private val voicePanel: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.voice_panel) }
    private val textInputLayout: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.text_input_layout) }
    private val tiVoiceInput: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.ti_voice_input) }
    private val tiSend: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.ti_send) }
    private val viTransferText: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_transfer_text) }
    private val viHint: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_hint) }
    private val viStop: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_stop) }
    private val viSendHint: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_send_hint) }
    private val viCountdown: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_countdown) }
    private val viShowVoice: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_show_voice) }
    /**
     * Internal, so other classes in the module can reach the waveform. This class feeds it
     * RMS-derived levels and switches its mode between input and error.
     */
    internal val voiceWaveView: VoiceWave by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vi_voice_wave) }
    private val deepThinkingView: DeepThinkingView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.deep_thinking_view) }

    /**
     * Reads through to the child view, so the value always matches whatever the toggle currently
     * shows.
     */
    val deepThinkingEnabled: Boolean
        get() = deepThinkingView.deepThinkingEnabled

    fun setDeepThinkingEnabled(isEnabled: Boolean) {
        deepThinkingView.deepThinkingEnabled = isEnabled
    }

    fun setDeepThinkingStatusListener(listener: DeepThinkingView.OnDeepThinkingStatusListener) {
        deepThinkingView.setStatusListener(listener)
    }

    /**
     * Set only by attachActivity. Any click, touch, permission check or coroutine launch before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: ComponentActivity
    private val TAG = "TAG-VoiceInput"
    private var countDownTimer: CountDownTimer? = null
    private var dialogJob: Job? = null

    /**
     * Either STATUS_DEFAULT or STATUS_ANSWERING. While answering, the voice area swallows touches
     * and the send button acts as a stop button.
     */
    private var status = STATUS_DEFAULT
    lateinit var configuration: Configuration
    private var listener: VoiceInputListener? = null
    private val toast = NotifyToast(context)
    /**
     * Despite its name, this holds the last inside/outside result that the move handler acted on,
     * starting as false. See ACTION_MOVE for the trace.
     */
    private var outOfArea = false

    /**
     * With 16 kHz mono 16-bit PCM, one 640-sample frame lasts 40 ms. The recorder buffer of 4 *
     * 640 = 2560 bytes holds 1280 samples, which is 80 ms.
     */
    private val sampleRate = 16000
    private val SAMPLES_PER_FRAME = 640
    /**
     * Shared by the finger-up handler and the countdown's onFinish, so a session's text goes to
     * the listener only once. It is reset at each new press.
     */
    private var voiceSent = false

    /**
     * Created on first use, normally when the recognizer reports STATE_OPEN. The recognizer
     * callbacks then drive start, stop and release.
     */
    private val audioRecorder: AudioRecord
            by lazy { AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4 * SAMPLES_PER_FRAME) }

    /**
     * Supplied by the host, which must forward the permission result back through
     * audioPermissionResult.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    /**
     * Inflates the layout into this view first, because every lazy child lookup below needs the
     * inflated hierarchy.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.voice_input_layout, this)

        // Switches to voice mode only with microphone permission. Otherwise it shows an
        // explanation toast and asks for the permission; audioPermissionResult dismisses that
        // toast later.
        tiVoiceInput.setOnClickListener {
            hideKeyboard()
            if (hasAudioPermission()) {
                textInputLayout.visibility = GONE
                voiceInputLayout.visibility = VISIBLE
            } else {
                toast.setTitle(context.getString(R.string.permission_audio_title))
                toast.setContent(context.getString(R.string.permission_audio_content))
                toast.show()
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
        // Always returns to text mode, but focuses the field and shows the keyboard only when no
        // answer is being generated, because the field is disabled while answering.
        viTransferText.setOnClickListener {
            textInputLayout.visibility = VISIBLE
            voiceInputLayout.visibility = GONE
            if (status != STATUS_ANSWERING) {
                tiEdit.requestFocus()
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.showSoftInput(tiEdit, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Only works while answering. It forwards to the listener and leaves resetting the state
        // to the host via setAnswerEnd.
        viStop.setOnClickListener {
            if (status == STATUS_ANSWERING) {
                listener?.stop()
            }
        }
        // Only onTextChanged does work. It swaps the send icon between the empty and ready states
        // on every edit, including setText calls from this class.
        tiEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length ?: 0 == 0) {
                    tiSend.setImageResource(R.drawable.input_send_btn_default)
                } else {
                    tiSend.setImageResource(R.drawable.input_send_btn_allow_send)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Forwards focus changes so the host can react to the keyboard opening or closing.
        tiEdit.setOnFocusChangeListener { _, hasFocus ->
            listener?.inputFocus(hasFocus)
        }

        // Editing is disabled while answering, so a touch-down on the container shows a toast
        // explaining why.
        tiEditContainer.setInnerTouchListener(object :
            OnTouchEventListener {
            override fun onTouchEvent(motionEvent: MotionEvent?) {
                if (status == STATUS_ANSWERING && motionEvent?.action == MotionEvent.ACTION_DOWN) {
                    AliyunUI.showToast(context.getString(R.string.ai_answer_generating))
                }
            }
        })

        // The send button has two roles: stop while answering, otherwise send. The field is
        // cleared before sendMsg, and empty text is ignored.
        tiSend.setOnClickListener {
            if (status == STATUS_ANSWERING) {
                listener?.stop()
            } else {
                val text = tiEdit.text.toString()
                if (text.isNotEmpty()) {
                    tiEdit.setText("")
                    listener?.sendMsg(text, false)
                }
            }
        }

        // Returns true on every path so that MOVE, UP and CANCEL keep arriving after DOWN. While
        // answering, all events are consumed and only DOWN shows the toast.
        voiceInputLayout.setOnTouchListener { _, event ->
            if (status == STATUS_ANSWERING) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    AliyunUI.showToast(context.getString(R.string.ai_answer_generating))
                }
                return@setOnTouchListener true
            }
            val action = event.action
            val x = event.x
            val y = event.y

            when (action) {
                // A press gives a short vibration, then starts a fresh session: buffer reset,
                // panel shown, dialog start and countdown.
                MotionEvent.ACTION_DOWN -> {
                    vibrate()
                    startVoiceInput()
                }

                // Acts only when the inside result differs from outOfArea, and flips the flag each
                // time. Trace: the first move inside sees true != false, refreshes the hint
                // through startVoiceInput(true) and sets the flag to true. A move outside then
                // sees false != true, shows the out-of-area warning and sets it to false. Moves
                // that stay on one side do nothing.
                MotionEvent.ACTION_MOVE -> {
                    val isInside = isInsideView(x, y, voiceInputLayout)
                    if (isInside != outOfArea) {
                        if (outOfArea) {
                            updateInputState(true)
                        } else {
                            startVoiceInput(true)
                        }
                        outOfArea = !outOfArea
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val isInside = isInsideView(x, y, voiceInputLayout)
                    // Releasing outside the view cancels the session. Releasing inside sends the
                    // recognized text, which may be null if nothing was recognized, unless the
                    // timer already sent it.
                    if (!isInside) {
                        listener?.cancel()
                    } else {
                        if (!voiceSent) {
                            listener?.sendMsg(voiceText, true)
                            voiceSent = true
                        }
                    }
                    // Runs on every release, whatever happened above: it hides the panel, stops
                    // the dialog and cancels the countdown.
                    updateInputState()
                }

                // The system aborted the gesture, so the session is closed and the host is told to
                // discard it.
                MotionEvent.ACTION_CANCEL -> {
                    updateInputState()
                    listener?.cancel()
                }
            }
            // Consumes the event so the layout keeps receiving the rest of the gesture.
            true
        }
    }

    /**
     * Makes the panel visible first, then slides it up from one panel height below while fading it
     * in over 500 ms. The panel carries the white rounded background while it moves, and hands it
     * to the outer layout at the end.
     */
    private fun showVoicePanel() {
        voicePanel.visibility = View.VISIBLE
        val translateAnimation =
            TranslateAnimation(0f, 0f, voicePanel.height.toFloat(), 0f).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        voicePanel.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_white_radius_4)
                    }

                    // After the slide, the outer layout becomes white and the panel transparent,
                    // so only one rounded white shape is visible.
                    override fun onAnimationEnd(animation: Animation?) {
                        this@VoiceInputView.layout.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_white_radius_4)
                        this@VoiceInputView.voicePanel.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_transparent)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                })
            }

        val alphaAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 500
        }

        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
        }
        voicePanel.startAnimation(animationSet)
    }

    /**
     * Reverse of showVoicePanel. The outer layout turns transparent at the start, and the panel is
     * set to GONE only when the animation ends, so it stays visible while it slides down and fades
     * out.
     */
    private fun hideVoicePanel() {
        val translateAnimation =
            TranslateAnimation(0f, 0f, 0f, voicePanel.height.toFloat()).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        voicePanel.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_white_radius_4)
                        this@VoiceInputView.layout.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_transparent)
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        this@VoiceInputView.voicePanel.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                })
            }

        val alphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 500
        }

        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
        }
        voicePanel.startAnimation(animationSet)
    }

    /**
     * Does nothing when the input method service is unavailable. It uses the edit field's window
     * token, so it only hides a keyboard attached to that window.
     */
    private fun hideKeyboard() {
        val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (im != null) {
            im.hideSoftInputFromWindow(tiEdit.windowToken, 0)
        }
    }

    /**
     * Needs configuration from attachActivity. Any running timer is cancelled first, so repeated
     * presses never leave two timers running.
     */
    fun startCountdown() {
        viCountdown.text = "${configuration.countNumber}s"
        countDownTimer?.cancel()
        // countNumber is in seconds and ticks come every second. With the default 120 the timer
        // runs 120 000 ms.
        countDownTimer = object : CountDownTimer(configuration.countNumber * 1000, 1000) {
            // On expiry the session closes as if the finger were lifted. The buffered text goes to
            // the host through timeEnd rather than sendMsg, unless it was already sent.
            override fun onFinish() {
                viCountdown.text = "0s"
                updateInputState()
                if (!voiceSent) {
                    listener?.timeEnd(voiceText)
                    voiceSent = true
                }
            }

            // Integer division rounds down, so 10 999 ms shows "10s". From 10 seconds left the
            // label turns to the error colour.
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                viCountdown.text = "${seconds}s"
                if (seconds <= 10) {
                    viCountdown.setTextColor(resources.getColor(R.color.error_3, null))
                } else {
                    viCountdown.setTextColor(resources.getColor(R.color.neutral_8, null))
                }
            }
        }.start()
    }

    fun resetState() {

    }

    /**
     * With isVoiceMove set, only the hint, waveform and background are restored, after the finger
     * moves back inside. Without it, a new session starts.
     */
    fun startVoiceInput(isVoiceMove: Boolean = false) {
        if (isVoiceMove) {
            viSendHint.text = context.getString(R.string.voice_view_control_hint)
            viSendHint.setTextColor(resources.getColor(R.color.neutral_8, null))
        } else {
            // Clears the previous session's recognized text and the once-only send flag before any
            // new result can arrive.
            inputBuffer.clear()
            voiceText = null
            voiceSent = false
            viShowVoice.text = ""
            viHint.visibility = GONE
            viTransferText.visibility = GONE
            viStop.visibility = GONE
            showVoicePanel()
            // Fetching the token params may hit the network, so the dialog starts on IO. The job
            // is kept so updateInputState can wait for it before stopping.
            dialogJob = activity.lifecycleScope.launch(Dispatchers.IO) {
                val params = buildTokenParams()
                nui.startDialog(
                    VadMode.TYPE_P2T,
                    params
                )
            }
            startCountdown()
        }
        // Shared by both paths: shows the waveform in input mode and tints the press area blue.
        voiceWaveView.visibility = VISIBLE
        voiceWaveView.changeWaveMode(VoiceWave.MODE.WAVE_INPUT)
        voiceInputLayout.background =
            ContextCompat.getDrawable(context, R.drawable.shape_blue_radius_4)
    }


    /**
     * Uses VibratorManager on API 31 and above, and the older service otherwise. Cancelling first
     * means a quick second press restarts the 100 ms pulse instead of queueing it.
     */
    private fun vibrate() {
        val vibrator: Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        val effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.cancel()
        vibrator.vibrate(effect)
    }

    /**
     * With isOutArea set, only the warning visuals are shown and recording continues. Otherwise
     * the session closes: panel hidden, waveform gone, dialog stopped and countdown cancelled.
     */
    fun updateInputState(isOutArea: Boolean = false) {
        if (isOutArea) {
            viSendHint.text = context.getString(R.string.voice_view_out_area_hint)
            viSendHint.setTextColor(resources.getColor(R.color.error_3, null))
            voiceWaveView.changeWaveMode(VoiceWave.MODE.WAVE_ERROR)
            voiceInputLayout.background =
                ContextCompat.getDrawable(context, R.drawable.shape_pink_radius_4)
        } else {
            viTransferText.visibility = VISIBLE
            viHint.visibility = VISIBLE
            hideVoicePanel()
            voiceWaveView.visibility = GONE
            voiceInputLayout.background =
                ContextCompat.getDrawable(context, R.drawable.shape_white_radius_4)
            // Captures the current start job, so stopDialog runs only after startDialog has
            // returned. Without the join, a quick tap could stop the dialog before it started.
            val startJob = dialogJob
            activity.lifecycleScope.launch(Dispatchers.IO) {
                startJob?.join()
                nui.stopDialog()
            }
            stopCountdown()
        }
    }

    /**
     * Returns text that fits within two lines of the given width unchanged. Longer text keeps the
     * first line, with its last character replaced by "...", followed by the end of the text.
     */
    fun ellipsizeText(textView: TextView, text: String, width: Int): String {
        val paint = textView.paint
        val textWidth = paint.measureText(text)
        // The early return means longer text spans at least two lines. So segments below has at
        // least two real entries plus the trailing empty one, and index size - 2 is valid.
        if (textWidth < width * 2) {
            return text
        }
        // breakText returns how many characters fit in one line, so each pass cuts one display
        // line starting at start.
        val segments = mutableListOf<String>()
        var previousStart = 0
        var start = 0
        // The loop checks the previous segment's start, so it ends with one trailing empty segment
        while (previousStart < text.length) {
            val end = start + paint.breakText(
                text,
                start, text.length, true, width.toFloat(), null
            )
            segments.add(text.substring(start, end))
            previousStart = start
            start = end
        }

        // The first line gives up its last character to make room for the ellipsis.
        val firstSegment = segments.first().let { it.substring(0, it.length - 1) + "..." }
        val lastSegment = segments.last()
        val lastSegmentWidth = paint.measureText(lastSegment).toInt()
        // The second-to-last entry is the line just before the final segment. The characters kept
        // from its end are as wide as that final segment.
        val lastLine = segments.get(segments.size - 2)
        // 滚动后，会出现上一行最后的字最后一行开头的问题，因此把上一行中最后的后width长度的字符串剪切出来。
        val lastBreakText = lastLine.substring(
            paint.breakText(
                lastLine,
                0,
                lastLine.length,
                true,
                lastSegmentWidth.toFloat(),
                null
            ), lastLine.length
        )
        // The result is the ellipsized first line, then the kept tail of the previous line, then
        // the final segment.
        val lastText = "$lastBreakText$lastSegment"
        return "$firstSegment$lastText"
    }

    /**
     * Safe to call with no timer, because of the null-safe call. It only cancels, so the label
     * keeps its last value.
     */
    fun stopCountdown() {
        countDownTimer?.cancel()
    }

    /**
     * Keeps the full text in voiceText for sending, and shows only the ellipsized version.
     */
    fun setVoiceInputText(text: String) {
        voiceText = text
        // The available line width is the screen width minus 64 dp of horizontal space.
        val width = DisplayMetrics.getwidthPixels(context.resources.displayMetrics) - UiKitUtils.dp2px(context, 64f)
        val showText = ellipsizeText(viShowVoice, text, width)
        // Called from recognizer callbacks, so the view update is posted to the main dispatcher.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            viShowVoice.text = showText
        }
    }

    /**
     * Compares touch coordinates, which are relative to the view, with the view's own size. Points
     * exactly on an edge count as outside.
     */
    private fun isInsideView(x: Float, y: Float, v: View): Boolean {
        val location = IntArray(2)
        v.getLocationOnScreen(location)

        return x > 0 && x < v.width && y > 0 && y < v.height
    }

    /**
     * Must be called before any user interaction. The recognizer is started right away only if the
     * permission is already granted and configs.isInit is true; otherwise audioPermissionResult
     * starts it later.
     */
    fun attachActivity(
        activity: ComponentActivity,
        audioPermissionLauncher: ActivityResultLauncher<String>,
        configs: Configuration = Configuration(),
    ) {
        this.activity = activity
        this.configuration = configs
        this.permissionLauncher = audioPermissionLauncher
        if (hasAudioPermission()) {
            if (configuration.isInit) {
                startNui()
            }
        }
    }

    /**
     * A grant starts the recognizer under the same isInit rule as attachActivity. A denial only
     * shows a toast. Either way the explanation toast shown on the voice button is dismissed.
     */
    fun audioPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            if (configuration.isInit) {
                startNui()
            }
        } else {
            AliyunUI.showToast(context.getString(R.string.ai_permission_open_audio_deny))
        }
        toast.dismiss()
    }

    /**
     * Only the two layouts and their direct children are changed; deeper descendants keep their
     * enabled state.
     */
    fun enableInputView(isEnabled: Boolean) {
        textInputLayout.isEnabled = isEnabled
        for (i in 0 until textInputLayout.childCount) {
            textInputLayout.getChildAt(i).isEnabled = isEnabled
        }
        voiceInputLayout.isEnabled = isEnabled
        for (i in 0 until voiceInputLayout.childCount) {
            voiceInputLayout.getChildAt(i).isEnabled = isEnabled
        }
    }

    /**
     * countNumber is the recording limit in seconds. isInit controls whether the recognizer starts
     * during attach or permission handling.
     */
    data class Configuration(
        val countNumber: Long = 120,
        val isInit: Boolean = true
    )

    /**
     * sendMsg gets isVoice=true for released speech and false for typed text. timeEnd gets speech
     * cut off by the countdown. Either message may be null when nothing was recognized.
     */
    interface VoiceInputListener {
        fun sendMsg(msg: String?, isVoice: Boolean)
        fun timeEnd(msg: String?)
        fun stop()
        fun cancel()
        fun inputFocus(isFocus: Boolean)
    }

    fun setInputFocus() {
        tiEdit.requestFocus()
    }

    /**
     * Moves the cursor to the end so further typing appends to the set text.
     */
    fun setInput(input: String) {
        tiEdit.setText(input)
        tiEdit.setSelection(input.length)
    }

    fun setHint(hint: String) {
        tiEdit.hint = hint
    }

    fun setVoiceInputListener(listener: VoiceInputListener) {
        this.listener = listener
    }

    /**
     * Checks against the attached activity, so it also needs attachActivity to have run.
     */
    private fun hasAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Also disables the edit field, which triggers the container's touch toast. The voice area is
     * not disabled; its touch handler checks status instead.
     */
    fun setAiAnswering() {
        tiSend.setImageResource(R.drawable.input_send_btn_answering)
        viStop.visibility = View.VISIBLE
        status = STATUS_ANSWERING
        textInputLayout.isEnabled = false
        tiEdit.isEnabled = false
    }

    /**
     * Undoes every change made by setAiAnswering and returns status to default.
     */
    fun setAnswerEnd() {
        tiSend.setImageResource(R.drawable.input_send_btn_default)
        viStop.visibility = View.GONE
        status = STATUS_DEFAULT
        textInputLayout.isEnabled = true
        tiEdit.isEnabled = true
    }

    private val appKey = "YOUR_NLS_APP_KEY"
    /**
     * Filled from cache by loadToken or from the network by fetchToken. It is read when building
     * the init params and dialog params.
     */
    internal var token: NuiToken? = null

    /**
     * One recognizer instance per view. It is initialized by initNui and freed only by relase.
     */
    private val nui = NativeNui()

    /**
     * Holds completed sentences of the current session, each with a leading space. Partial results
     * are shown after it but never stored in it.
     */
    private val inputBuffer = StringBuilder()
    private var voiceText: String? = null

    private val defaultRetryCount = 3

    /**
     * Counts how many more times fetchToken may return the cached token without fetching. A
     * successful fetch resets it to defaultRetryCount.
     */
    private var remainingRetries = defaultRetryCount

    /**
     * Runs on an IO coroutine from startNui. It returns false if the debug directory cannot be
     * created or initialize returns non-zero. Only on success are the recognition params applied.
     */
    internal fun initNui(): Boolean {
        // A timestamp suffix gives each initialization its own debug directory under the external
        // cache.
        val debugPath = activity.getExternalCacheDir()?.absolutePath + "/debug_" + System.currentTimeMillis()
        if (!FileUtils.createDir(debugPath)) {
            return false
        }
        val initRet = nui.initialize(
            object : INativeNuiCallback {
                // Throttles RMS updates; see onNuiAudioRMSChanged.
                var rmsCount = 0
                override fun onNuiEventCallback(
                    nuiEvent: NuiEvent?,
                    resultCode: Int,
                    arg2: Int,
                    kwsResult: KwsResult?,
                    asrResult: AsrResult?,
                ) {
                    when (nuiEvent) {
                        // Shows the committed sentences plus the sentence still being recognized.
                        // For example, a buffer of " hello" with partial "wor" shows " hello wor".
                        NuiEvent.EVENT_ASR_PARTIAL_RESULT -> {
                            val result = parseResult(asrResult?.asrResult ?: "")
                            setVoiceInputText("${inputBuffer.toString()} $result")

                        }

                        // Only result code 240068 is handled: a token fetch is tried and a toast
                        // reports the outcome. Every other error is ignored here.
                        NuiEvent.EVENT_ASR_ERROR -> {
                            when (resultCode) {
                                // fetchToken may return the cached token if it is unexpired and
                                // retries remain, so this refresh does not always reach the
                                // network.
                                240068 -> {
                                    activity.lifecycleScope.launch(Dispatchers.Main) {
                                        val refreshResult = withContext(Dispatchers.IO) {
                                            try {
                                                token = fetchToken()
                                                return@withContext token != null
                                            } catch (e: Exception) {
                                                return@withContext false
                                            }
                                        }
                                        if (refreshResult) {
                                            AliyunUI.showToast(context.getString(R.string.voice_nui_token_refresh_success))
                                        } else {
                                            AliyunUI.showToast(context.getString(R.string.voice_nui_token_refresh_failed))
                                        }
                                    }
                                }
                            }
                        }

                        // A finished sentence is committed to the buffer, so later partial results
                        // build on it.
                        NuiEvent.EVENT_SENTENCE_END -> {
                            val result = parseResult(asrResult?.asrResult ?: "")
                            inputBuffer.append(" ").append(result)
                            setVoiceInputText(inputBuffer.toString())
                        }

                        // The parsed value is discarded, so this event changes no state.
                        NuiEvent.EVENT_TRANSCRIBER_COMPLETE -> {
                            parseResult(asrResult?.allResponse ?: "")
                        }

                        else -> {

                        }
                    }
                }

                // The recognizer controls the microphone: open starts recording, pause stops it,
                // close releases the recorder.
                override fun onNuiAudioStateChanged(state: AudioState?) {
                    when (state) {
                        AudioState.STATE_OPEN -> {
                            audioRecorder.startRecording()
                        }

                        AudioState.STATE_CLOSE -> {
                            audioRecorder.release()
                        }

                        AudioState.STATE_PAUSE -> {
                            audioRecorder.stop()
                        }

                        else -> {
                        }
                    }
                }

                override fun onNuiVprEventCallback(nuiVprEvent: NuiVprEvent?) {

                }

                // Only every eleventh callback updates the waveform, because the counter must
                // exceed 10 before it resets.
                override fun onNuiAudioRMSChanged(float: Float) {
                    rmsCount++
                    if (rmsCount > 10) {
                        // Shifts the level up by 160 and halves it. For example, -60 becomes 50
                        // and 0 becomes 80.
                        val voiceValue = ((float + 160) / 2).toInt()
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            voiceWaveView.addVoiceSize(voiceValue)

                        }
                        Log.e(TAG, "onNuiAudioRMSChanged: $voiceValue")
                        rmsCount = 0
                    }
                }

                // Returns -1 when the recorder is not initialized or no buffer is given. Otherwise
                // it returns the result of AudioRecord.read, which is the count read or a negative
                // error code.
                override fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int {
                    if (audioRecorder.state != AudioRecord.STATE_INITIALIZED || buffer == null) {
                        return -1
                    }
                    return audioRecorder.read(buffer, 0, len)
                }

            },
            buildNuiParams("", debugPath),
            LogLevel.LOG_LEVEL_INFO,
            true
        )
        // initialize returns 0 on success; any other value is logged and reported as false.
        var result = false
        if (initRet == 0) {
            nui.setParams(buildNlsParams())
            result = true
        } else {
            Log.e(TAG, "NUI initialize: ret" + initRet)
        }
        return result
    }

    /**
     * Loads the cached token and initializes at once if it has a token string. Otherwise it
     * fetches one first, and any fetch or init exception counts as failure. The voice area is
     * enabled only on success.
     */
    private fun startNui() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Both the cache read and the initialization run on IO; only the UI changes come back
            // to the main dispatcher.
            val initResult = async(Dispatchers.IO) {
                loadToken()
                if (token?.token != null) {
                    return@async initNui()
                }
                return@async try {
                    token = fetchToken()
                    initNui()
                } catch (e: Exception) {
                    false
                }
            }.await()
            if (initResult) {
                voiceInputLayout.isEnabled = true
            } else {
                voiceInputLayout.isEnabled = false
                AliyunUI.showToast(context.getString(R.string.voice_nui_init_error))
            }

        }

    }

    /**
     * Runs at the start of every dialog. It goes through fetchToken, so a cached token is reused
     * while unexpired and retries remain.
     */
    private suspend fun buildTokenParams(): String {
        try {
            token = fetchToken()
            val parma = JSONObject()
            parma.put("token", token?.token)
            parma.put("app_key", appKey)
            return parma.toString()
        } catch (e: Exception) {

        }
        // Any fetch failure is swallowed, and startDialog then receives an empty string.
        return ""
    }


    /**
     * Turns on intermediate results, which produce the partial-result events shown while speaking.
     * It returns an empty string if building the JSON throws.
     */
    private fun buildNlsParams(): String {
        return try {
            val nlsConfig = JSONObject()
            nlsConfig.put("enable_intermediate_result", true)

            val parameters = JSONObject()
            parameters.put("nls_config", nlsConfig)
            parameters.put("service_type", 4)

            parameters.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The token may still be null if no token was loaded or fetched. The device id comes from
     * AppService through ARouter.
     */
    private fun buildNuiParams(wavePath: String, debug_path: String): String {
        return JSONObject().apply {
            put("app_key", appKey)
            put("token", token?.token)
            put(
                "device_id",
                ARouter.getInstance().navigation(AppService::class.java).deviceId
            )
            put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1")
            put("save_wav", "true")
            put("debug_path", debug_path)
            put("service_mode", "1")
        }.toString()
    }

    /**
     * Reads the token saved by saveToken. The field becomes null when nothing is cached.
     */
    internal fun loadToken() {
        token = CacheUtils.user.getObject("nui_token", NuiToken::class.java)
    }

    /**
     * Reuses the current token only when its expireTime, in epoch seconds, is more than one second
     * in the future and a retry remains. Each reuse uses one retry, so with the default of 3 the
     * fourth call fetches even if the token has not expired.
     */
    internal suspend fun fetchToken(): NuiToken {
        if (token != null) {
            val expireTime = token!!.expireTime
            if (expireTime != null && expireTime.toLong() > System.currentTimeMillis() / 1000 + 1) {
                if (remainingRetries > 0) {
                    remainingRetries--
                    return token!!
                }
            }
        }

        // Bridges the callback-based fetch into a suspend call. The coroutine resumes once, with
        // the token or with an exception.
        return suspendCoroutine { continuation ->
            Mercury.getInstance().fetchData(
                TokenForNIs(),
                Conditions.make(false, false, false),
                object : GenericsCallback<CommonMobileResult<NuiToken?>?>() {
                    // Resumes with the reported exception, or with a generic "token error"
                    // HandlerException when none is given.
                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                        e?.let {
                            continuation.resumeWithException(it)
                        } ?: continuation.resumeWithException(HandlerException("token error"))
                    }

                    // A null response or result is treated as a failure. A real token is cached
                    // and the retry budget is restored before resuming.
                    override fun onSuccess(response: CommonMobileResult<NuiToken?>?) {
                        super.onSuccess(response)
                        response?.result?.let {
                            saveToken(it)
                            remainingRetries = defaultRetryCount
                            continuation.resume(it)
                        } ?: continuation.resumeWithException(HandlerException("token error"))
                    }
                })
        }
    }

    /**
     * Returns payload.result from the JSON string. A missing field, empty input or parse error
     * gives an empty string.
     */
    private fun parseResult(originResult: String): String {
        return try {
            JSON.parseObject(originResult).getJSONObject("payload")?.getString("result") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Stored under the same "nui_token" key that loadToken reads and clearToken deletes.
     */
    private fun saveToken(token: NuiToken) {
        CacheUtils.user.saveObject(
            "nui_token", token
        )
    }

    /**
     * Only the cached copy is removed. The token field keeps its value until the next load or
     * fetch.
     */
    fun clearToken() {
        CacheUtils.user.deleteObject("nui_token")
    }

    /**
     * Frees the recognizer; the view does not reinitialize it afterwards.
     */
    fun relase() {
        nui.release()
    }

    /**
     * Values stored in status.
     */
    companion object {
        const val STATUS_DEFAULT = 0
        const val STATUS_ANSWERING = 1
    }
}
