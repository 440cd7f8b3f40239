/*
 * Checks whether a screen shows every expected tracking tag and reports the result to SLSLog.
 * startInspect stores the root view weakly and the target list; the list size sets a bit mask and
 * starts the timer. Callers then mark flags through setFlagReached or setAllFlagReached. Once
 * every bit is set, a report is posted to the main looper after delayMillis. It walks the view
 * tree for String tags under goc_star_tag_key and fills the shared LogParams with status, cost and
 * missing tags. startInspect must come before the flags, because it clears them.
 */
package com.alibaba.android.utils.slsLog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.fragment.app.Fragment

import com.alibaba.android.utils.R
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads

class Inspector(private val logParams: LogParams) {
    /** 目标埋点 Star 列表，匹配埋点检查 */
    private var targetStars: List<String>? = null

    /** 根视图 */
    private var rootViewRef: WeakReference<View>? = null

    /**
     * Set when a target list is accepted; cost is measured from this moment.
     */
    private var startTime: Long = 0

    /**
     * Bit i set means flag i+1 was reached; each accepted startInspect clears it.
     */
    private var reachedFlags: Int = 0

    /**
     * Zero until a target list is accepted, so flags set before that never post a report.
     */
    private var allFlagsMask: Int = 0

    /**
     * Report delay in milliseconds, also subtracted from the measured cost.
     */
    private var delayMillis: Long = 300

    companion object {
        const val TAG = "GOC_Inspector"

        /** 最大超时时间, 超过就取最大值 */
        const val THRESHOLD_MAX_TIME = 5000L
    }

    fun collectStars(rootView: View): HashSet<String> {
        val set = HashSet<String>()
        try {
            // Any exception during the walk is swallowed, leaving the tags gathered so far.
            collectStarsInto(rootView, set)
        } catch (e: Exception) {
        }
        return set
    }

    private fun collectStarsInto(view: View, set: HashSet<String>) {
        // 检查当前视图是否有 star tag
        view.getTag(R.id.goc_star_tag_key)?.let {
            Logger.debug(TAG, "Tag for view ${view.id}: $it")
            if (it is String) set.add(it)
        }
        // 递归检查子视图
        if (view !is ViewGroup) return
        // Depth-first walk; only String tags are kept, and the set merges duplicates.
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            collectStarsInto(child, set)
        }
    }

    /**
     * Null when the target list is empty, so no missing list is built in that case.
     */
    private fun MutableSet<String>.missingStars(target: List<String>?): List<String>? {
        if (target.isNullOrEmpty()) return null
        // Example: targets [a, b, c] with {a} collected gives [b, c].
        return target.toHashSet().minus(this).toList()
    }

    private fun MutableSet<String>.hasAllStars(targetSet: List<String>?): Boolean {
        if (isNullOrEmpty() || targetSet.isNullOrEmpty()) return false
        val targetHashSet = targetSet.toHashSet()
        // True only when every target appears among the collected tags; extra collected tags don't
        // matter.
        val missing = targetSet.minus(this)
        return missing.isEmpty()
    }

    private fun allFlagsReached(): Boolean {
        return allFlagsMask != 0 && reachedFlags == allFlagsMask
    }

    private fun buildFlagMask(finishBits: Int): Int {
        val safeIndex = finishBits.coerceIn(1, 32)
        var mask = 0
        // Sets the lowest finishBits bits: 3 gives 0b111 = 7, and 32 sets all bits, which is -1 as
        // an Int.
        for (i in 0 until finishBits) {
            mask = mask or (1 shl i)
        }
        return mask
    }

    private fun reportIfReady() {
        try {
            if (targetStars.isNullOrEmpty()) return
            val rootView = rootViewRef?.get() ?: return
            // Rechecked when the posted task runs, because a new startInspect during the delay
            // resets reachedFlags to 0.
            if (reachedFlags != allFlagsMask) return
            val ct = rootView.context
            // No report for an activity destroyed during the delay.
            if (ct is Activity && ct.isDestroyed) {
                return
            }
            // Example: the report runs 1300 ms after start, giving 1300 − 300 = 1000; results are
            // clamped to 0..5000.
            val costTime = (System.currentTimeMillis() - startTime - delayMillis).coerceIn(0, THRESHOLD_MAX_TIME).toString()
            val collectedStars = collectStars(rootView)
            val hasAllStars = collectedStars.hasAllStars(targetStars)
            logParams.status = if (hasAllStars) "1" else "0"
            logParams.cost = costTime
            if (!hasAllStars) {
                val missingStars = collectedStars.missingStars(targetStars)
                // Stored as the list's text form, such as "[b, c]".
                logParams.errorBlock = missingStars.toString()
            } else {
                logParams.errorBlock = ""
            }
            Logger.debug(TAG, "really report SLSLog: $logParams")
            SLSLog.addLog(logParams)
        } catch (e: Exception) {
        }
    }

    private fun setTargetStars(targetStars: List<String>?) {
        // A null or empty list only logs, and earlier state stays as it was.
        if (targetStars.isNullOrEmpty()) {
            Logger.debug(TAG, "Please set the correct target list for the inspector")
            return
        }
        this.targetStars = targetStars
        val size = targetStars.size
        // More than 32 targets throws IllegalArgumentException, since the mask holds only 32 bits.
        require(size in 1..32) { "targetList size must be between 1 and 32" }
        allFlagsMask = buildFlagMask(size)
        reachedFlags = 0
        startTime = System.currentTimeMillis()
    }

    fun setFlagReached(flagIndex: Int) {
        // Flags are 1-based and clamped: 3 sets bit 2 (value 4), while 0 and 40 land on bits 0 and
        // 31.
        val index = flagIndex.coerceIn(1, 32) - 1
        reachedFlags = reachedFlags or (1 shl index)
        if (allFlagsReached()) {
            MainLooper.getInstance().postDelayed({
                reportIfReady()
            }, delayMillis)
        }
    }

    @JvmOverloads
    fun setAllFlagReached(dataHasReady: Boolean = true) {
        // false leaves the flags untouched.
        if (!dataHasReady) return
        val size = targetStars?.size ?: 0
        if (size > 0) {
            // Sets one bit per target, matching the mask from buildFlagMask, so every flag counts
            // as reached.
            for (i in 0 until size) {
                reachedFlags = reachedFlags or (1 shl i)
            }
        }
        if (allFlagsReached()) {
            MainLooper.getInstance().postDelayed({
                reportIfReady()
            }, delayMillis)
        }
    }


    fun startInspect(@NonNull rootView: View, targetStars: List<String>) {
        rootViewRef = WeakReference(rootView)
        setTargetStars(targetStars)
    }

    fun startInspect(ctx: Context, targetStars: List<String>) {
        if (ctx !is Activity) throw IllegalArgumentException("Context must be Activity or Fragment")
        startInspect(ctx, targetStars)
    }

    fun startInspect(activity: Activity, targetStars: List<String>) {
        // The android.R.id.content container is the root that gets searched.
        val rootView = activity.findViewById<View>(android.R.id.content)
            ?: throw IllegalArgumentException("Activity content view is null")
        rootViewRef = WeakReference(rootView)
        setTargetStars(targetStars)
    }

    fun startInspect(fragment: Fragment, targetStars: List<String>) {
        // fragment.view is null before the fragment's view is created or after it is destroyed, so
        // this throws then.
        val rootView = fragment.view ?: throw IllegalArgumentException("Fragment content view is null")
        rootViewRef = WeakReference(rootView)
        setTargetStars(targetStars)
    }

}
