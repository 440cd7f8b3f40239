/*
 * Plays an animation stored as a list of per-frame canvas command strings, parsed from JSON that
 * carries width, height, frame rate and the frames. Loading runs setAnimationJson on a background
 * thread, then setAnimationJsonSync, then setCanvasParams, which sizes and fits the canvas on the
 * UI thread, then setAnimation, which stores the frames, draws the first one and replays calls
 * queued while no frames existed. Playback is a self-rescheduling FrameRunnable: each tick draws
 * the frame FrameManager points at, fires listener events through mAnimator, then advances the
 * index and counts down repeats. Attach, detach and visibility changes stop and resume playback
 * through flags that pauseAnimation clears.
 */
package com.alipay.mobile.beehive.lottie.canvas;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.airbnb.lottie.LottieListener;
import okio.Okio;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.alipay.mobile.beehive.lottie.player.LottieHelper;
import com.alipay.mobile.beehive.lottie.util.LogUtils;
import com.alipay.mobile.beehive.lottie.util.MultiThreadUtils;
import com.alipay.mobile.canvas.antmation.CanvasAntmationView;
import com.alipay.mobile.common.logging.LogCatLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class CanvasAnimationView extends CanvasAntmationView {

    private static final String TAG = "CanvasAnimation";
    /**
     * Once setInitFailed sets this, FrameRunnable returns at its next tick, so the play loop draws
     * nothing more.
     */
    private boolean initFailed = false;
    /**
     * Frame rate from the last setCanvasParams. setSpeed multiplies it by the speed to get the
     * render fps, and it is 0 until setCanvasParams runs.
     */
    private int currentFr = 0;
    private float mSpeed = 1f;
    private boolean mWasAnimatingWhenDetached = false;
    /**
     * Set when play is requested while the view is not shown, or when hiding paused a running
     * animation. onVisibilityChanged replays and clears it once the view is shown.
     */
    private boolean wasAnimatingWhenNotShown = false;
    /**
     * Becomes true on the first setAnimation, and visibility changes are ignored before that.
     */
    private boolean isInitialized = false;

    //max count is Integer.max_value
    private int repeatCount = 0;

    private FrameManager mFrameManager;
    private FrameRunnable mScheduleRunnable;
    /**
     * Listener events come from explicit notify calls in execFrame, advanceFrame and
     * cancelAnimation rather than from the animator's own timing.
     */
    private CanvasAnimator mAnimator;

    private LottieListener<Throwable> errorListener = null;

    private com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback drawFrameCallback = null;
    /**
     * Calls made before any frames exist. setAnimation replays them once, and pause, stop and
     * cancel discard them.
     */
    private final List<PendingTask> lazyCanvasTasks = new ArrayList<>();

    /**
     * Keeps the FrameRunnable chain alive. It is cleared by pause, stop, cancel, a null frame, or
     * advanceFrame after the final pass.
     */
    private boolean mIsPlaying = false;

    public CanvasAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mWasAnimatingWhenDetached = false;
        mFrameManager = new FrameManager();
        mScheduleRunnable = new FrameRunnable();
        mAnimator = new CanvasAnimator();
        mAnimator.setFloatValues(0, 1);
    }

    public void setInitFailed(){
        this.initFailed = true;
    }


    public void removeAllAnimatorListeners(){
        this.mAnimator.removeAllListeners();
    }

    public void setErrorListener(LottieListener<Throwable> cancellable) {
        this.errorListener = cancellable;
    }

    public void setDrawFrameCallback(com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback drawFrameCallback){
        this.drawFrameCallback = drawFrameCallback;
    }

    public CanvasAnimationView(Context context) {
        this(context, null);
    }

    /**
     * Start fires only when the index is 0 and end only at the list's last index, whatever range
     * is set, so with range 2..5 of 10 frames neither fires, while update fires on every tick. A
     * null frame ends playback without scheduling a tick. Otherwise the frame is drawn and
     * postCallback is requested again, which keeps the loop going.
     */
    private void execFrame(String nextFrame, Runnable postCallback) {
        if (mFrameManager.isFirstFrame()) {
            LogUtils.i(TAG, "firstFrame playing...");
            mAnimator.notifyStart(mIsReverse);
        }

        if (mFrameManager.isLastFrame()) {
            mAnimator.notifyEnd(mIsReverse);
        }
        mAnimator.notifyUpdate();
        if (nextFrame == null) {
            mIsPlaying = false;
            LogUtils.i(TAG, " frame is null");
        } else {
            final String canvasJson = nextFrame;
            execCanvasStringCommandAndSwap(canvasJson, (CanvasDrawFrameCallback) (Object) drawFrameCallback);
            if (postCallback != null) {
                requestAnimationFrame(postCallback);
            }
        }
    }

    /**
     * The check is by identity: passing the same list object again does nothing, and queued tasks
     * are not replayed.
     */
    public void setAnimation(List<String> frames) {
        if (mFrameManager.frames == frames) {
            return;
        }
        mFrameManager.setFrames(frames);
        if (frames != null && frames.size() > 0) {
            // Draws frame 0 through the render queue so an image shows before any play call.
            forceRenderCurrentFrame(frames.get(0));
        }
        isInitialized = true;
        //任务执行
        List<PendingTask> pendingTasks = new ArrayList<>(lazyCanvasTasks);
        // Iterates a copy because a task can queue itself again while the loop runs, for example
        // playAnimation with an empty list. The clear below then discards such re-queued tasks.
        for (final PendingTask task : pendingTasks) {
            task.onFramesReady(frames);
            lazyCanvasTasks.remove(task);
        }
        lazyCanvasTasks.clear();
    }

    /**
     * Parsing runs off the UI thread, and setAnimationJsonSync hands the frames back to the main
     * thread.
     */
    public void setAnimationJson(final String json) {
        MultiThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                setAnimationJsonSync(json);
            }
        });
    }

    /**
     * Reads a top-level object with integer keys w, h and fr, plus a canvas value that
     * LottieHelper.prepareFrames turns into frame strings, and skips any other key. A parse
     * exception goes to the error listener and returns before any state changes. A missing key
     * leaves its value at 0 and fails the check below.
     */
    public void setAnimationJsonSync(String json) {
        JsonReader reader = JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json.getBytes()))));
        int w = 0, h = 0, fr = 0;
        List<String> canvasFrames = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "w":
                        w = reader.nextInt();
                        break;
                    case "h":
                        h = reader.nextInt();
                        break;
                    case "fr":
                        fr = reader.nextInt();
                        break;
                    case "canvas":
                        canvasFrames = LottieHelper.prepareFrames(reader);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            onError(e);
            LogUtils.e(TAG,"error lottie -> " + json);
            return;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                //ignore
            }
        }
        // An absent key and an explicit 0 both arrive here as 0, so both are rejected.
        if (w <= 0 || h <= 0 || fr <= 0) {
            LogUtils.e(TAG,"w,h,fr may not set");
            onError(new Exception("Canvas宽高值不正确"));
            return ;
        }

        if (canvasFrames == null) {
            LogUtils.e(TAG, "Canvas frames is not set");
            onError(new Exception("Canvas frames is not set"));
        } else {
            setCanvasParams(w, h, fr);
            // setAnimation touches the view and the pending list, so it runs on the main thread:
            // directly when already there, otherwise posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setAnimation(canvasFrames);
            } else {
                final List<String> readyFrames = canvasFrames;
                MultiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAnimation(readyFrames);
                    }
                });
            }
        }
    }

    /**
     * Stores fr immediately for setSpeed. On the UI thread it then sets the canvas size, the
     * render fps and the fit-center view size.
     */
    public void setCanvasParams(final int w, final int h, final int fr){
        LogCatLog.i("CanvasAnimation","setCanvasParams,w=" + w + ",h=" + h + ",fr=" + fr);

        currentFr = fr;
        MultiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCanvasDimension(w, h);
                // fps is speed × fr, forced to 60 when outside 1..60. With fr 30, speed 1.5 gives
                // 45, speed 3 gives 90 and becomes 60, and speed 0 gives 0 and becomes 60.
                int fps = (int) (mSpeed * fr);
                if (fps <= 0 || fps > 60) {
                    fps = 60;
                }
                setRenderFps(fps);
                ViewGroup parent = (ViewGroup) getParent();

                // The fit needs the parent's measured size. If the parent has no height yet, a
                // global layout listener waits for a pass with positive height, applies the fit
                // once and removes itself.
                if (parent != null && parent.getMeasuredHeight() > 0) {
                    final int viewWidth = parent.getMeasuredWidth();
                    final int viewHeight = parent.getMeasuredHeight();
                    setCanvasLayoutParams(viewWidth, viewHeight, w, h);
                    return;
                } else {
                    final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                ViewGroup parent = (ViewGroup) getParent();
                                int viewWidth = parent.getMeasuredWidth();
                                int viewHeight = parent.getMeasuredHeight();

                                // While the height is still zero the listener stays registered and
                                // retries on the next layout pass.
                                if (viewHeight > 0) {
                                    setCanvasLayoutParams(viewWidth, viewHeight, w, h);
                                    if (getViewTreeObserver().isAlive()) {
                                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                } else {
                                    return;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Resizes this view to the fitted canvas and centres it. The layout params are cast to
     * FrameLayout.LayoutParams, so the parent must give this view that type.
     */
    private void setCanvasLayoutParams(int viewWidth, int viewHeight, int w, int h) {
        final int[] params = zoomCanvas(viewWidth, viewHeight, w, h);
        FrameLayout.LayoutParams bodyLayout = (FrameLayout.LayoutParams) getLayoutParams();
        bodyLayout.width = params[0];
        bodyLayout.height = params[1];
        bodyLayout.gravity = Gravity.CENTER;
        requestLayout();
    }

    /**
     * Before frames exist the call is queued for setAnimation. While playing, only the index moves
     * and the running loop draws from it on the next tick. When idle, the frame is drawn at once.
     */
    public void setProgress(final float progress) {
        if (mFrameManager.frames == null || mFrameManager.frames.isEmpty()) {
            lazyCanvasTasks.add(new PendingTask() {
                @Override
                public void onFramesReady(List<String> frames) {
                    setProgress(progress);
                }
            });
            return;
        }
        // Maps progress to (int)(size × progress), clamped to the list and ignoring the play
        // range. With 10 frames, 0.35 gives index 3, and 1.0 gives 10, clamped to 9.
        mFrameManager.setProgress2(progress);
        final String frame = mFrameManager.getCurrentFrame();
        if(!mIsPlaying) {
            if (!TextUtils.isEmpty(frame)) {
                forceRenderCurrentFrame(frame);
            }
        }
    }

    /**
     * Draws outside the play loop through postRenderTask and fires no listener events.
     */
    private void forceRenderCurrentFrame(final String frame){
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                execCanvasStringCommandAndSwap(frame, (CanvasDrawFrameCallback) (Object) drawFrameCallback);
            }
        });
    }

    /**
     * Returns index ÷ size, so the last of 10 frames reports 0.9, not 1.
     */
    public float getProgress(){
        return mFrameManager.getFrameProgress();
    }

    /**
     * Refills playCount from repeatCount so each play gets the full repeat budget. If already
     * playing it only rewinds to the range start, so no second FrameRunnable chain starts. If the
     * view is hidden it only sets the flag that onVisibilityChanged uses to start later.
     */
    public void playAnimation() {
        if (mFrameManager.frames == null || mFrameManager.frames.isEmpty()) {
            lazyCanvasTasks.add(new PendingTask() {
                @Override
                public void onFramesReady(List<String> frames) {
                    playAnimation();
                }
            });
            return;
        }
        playCount = repeatCount;
        if (isShown()) {
            if (mIsPlaying) {
                LogCatLog.i("CanvasAnimation","playAnimation,reset : mIsPlaying=" + mIsPlaying);
                mFrameManager.resetFrame();
            } else {
                startAnimation();
                mIsPlaying = true;
                LogCatLog.i("CanvasAnimation","playAnimation,scheduleNextFrame : mIsPlaying=" + mIsPlaying);
                requestAnimationFrame(mScheduleRunnable);
            }
        } else {
            wasAnimatingWhenNotShown = true;
        }
    }

    /**
     * Indices are clamped to the list, and a start past the end is lowered to the end. With 10
     * frames, (3, 20) plays 3..9 and (8, 5) plays only frame 5.
     */
    public void playAnimation(final int startFrame, final int endFrame) {
        if (mFrameManager.frames == null || mFrameManager.frames.isEmpty()) {
            lazyCanvasTasks.add(new PendingTask() {
                @Override
                public void onFramesReady(List<String> frames) {
                    playAnimation(startFrame, endFrame);
                }
            });
            return;
        }
        mFrameManager.setFrameRange(startFrame, endFrame);
        mFrameManager.resetFrame();
        playAnimation();
    }

    /**
     * Progress values become indices by (int)(size × progress) before the same clamping. With 10
     * frames, (0.2, 0.8) plays 2..8.
     */
    public void playAnimation(final float startProgress, final float endProgress) {
        if (mFrameManager.frames == null || mFrameManager.frames.isEmpty()) {
            lazyCanvasTasks.add(new PendingTask() {
                @Override
                public void onFramesReady(List<String> frames) {
                    playAnimation(startProgress, endProgress);
                }
            });
            return;
        }
        mFrameManager.setProgressRange(startProgress, endProgress);
        mFrameManager.resetFrame();
        playAnimation();
    }

    /**
     * Also clears both resume flags, so a paused view does not restart on attach or when shown.
     * The frame index is kept.
     */
    @Override
    public void pauseAnimation() {
        lazyCanvasTasks.clear();
        mIsPlaying = false;
        mWasAnimatingWhenDetached = false;
        wasAnimatingWhenNotShown = false;
        super.pauseAnimation();
    }

    /**
     * Rewinds to the range start. setProgress(0) then moves to index 0 and, since playing is now
     * off, draws frame 0. With no frames loaded, that call queues itself after the clear.
     */
    @Override
    public void stopAnimation() {
        lazyCanvasTasks.clear();
        wasAnimatingWhenNotShown = false;
        mIsPlaying = false;
        mFrameManager.resetFrame();
        LogUtils.i(TAG, "stopAnimation.. current frame index = " + mFrameManager.getFrameIndex());
        super.stopAnimation();
        setProgress(0);
    }

    /**
     * Result is in milliseconds using integer arithmetic: 90 frames at 30 fps gives 3000. It
     * counts the whole list, not the range, and ignores repeats.
     */
    public int getDuration() {
        return mFrameManager.frames.size() * 1000 / getRenderFps();
    }

    public boolean isAnimating() {
        return mIsPlaying;
    }

    /**
     * Unlike stopAnimation this keeps the frame index and sends cancel events to listeners, so a
     * reattach after onDetachedFromWindow resumes from the same frame.
     */
    public void cancelAnimation(){
        lazyCanvasTasks.clear();
        mIsPlaying = false;
        mAnimator.cancel();
        mAnimator.notifyCancel();
        super.stopAnimation();
    }


    /**
     * Changes only the render fps, with the same clamp as setCanvasParams. Frames are never
     * skipped, so speeds that push fps past 60 have no further effect. Before setCanvasParams,
     * currentFr is 0 and fps becomes 60.
     */
    public void setSpeed(float speed){
        this.mSpeed = speed;
        int fps = (int) (this.mSpeed * currentFr);
        if (fps <= 0 || fps > 60) {
            fps = 60;
        }
        LogUtils.i(TAG, "current fps is " + fps + " fps bigger than 60 will force to 60");
        setRenderFps(fps);
    }

    public float getSpeed(){
        return  mSpeed;
    }

    /**
     * -1 becomes Integer.MAX_VALUE. Other values count extra passes, so 2 plays the range three
     * times. Setting both fields makes the count apply now and again after each playAnimation.
     */
    public void setRepeatCount(int count) {
        LogUtils.i(TAG, "set repeat count = " + count);
        //0 means play just once
        this.playCount = count == -1 ? Integer.MAX_VALUE : count;
        this.repeatCount = this.playCount;
    }

    /**
     * Holds the frame list, the index to draw and the playable range minFrameIndex..maxFrameIndex.
     * It reads and decrements the view's playCount and stops playback through mIsPlaying.
     */
    class FrameManager {
        private List<String> frames = new ArrayList<>();
        private String currentFrame;
        private int minFrameIndex = 0;
        private int maxFrameIndex = 0;
        private int frameIndex = 0;
        private int frameCount = 0;

        /**
         * Keeps the given list and moves the range end to its last index. The range start and
         * current index are left unchanged.
         */
        void setFrames(List<String> frames) {
            this.frames = frames;
            this.maxFrameIndex = frames.size() - 1;
            this.frameCount = frames.size();
        }

        /**
         * Returns the frame at the current index without moving it, or null when the index is
         * outside the list or hasMoreFrames is false. A null makes execFrame end playback.
         */
        public String nextFrame() {
            if (frames == null) {
                return null;
            }
            if (hasMoreFrames() && frameIndex >= 0 && frameIndex <= frames.size() - 1) {
                currentFrame = frames.get(frameIndex);
                return currentFrame;
            } else {
                return null;
            }
        }


        /**
         * Once playCount is 0 or more this is true even at the range end, so ending at the range
         * end is left to advanceFrame.
         */
        private boolean hasMoreFrames(){
            return frameIndex + 1 <= maxFrameIndex || playCount >= 0;
        }

        /**
         * At the range end with repeats left, it counts one down, jumps to the range start and
         * fires a repeat. With none left, it stops playing and leaves the index on the last frame.
         * Example: range 0..2 with playCount 1 draws 0, 1, 2, repeats, draws 0, 1, 2, then stops.
         */
        private void  advanceFrame() {
            if (frameIndex + 1 >= maxFrameIndex + 1) {
                if (playCount > 0) {
                    playCount--;
                    frameIndex = minFrameIndex;
                    mAnimator.notifyRepeat();
                } else {
                    mIsPlaying = false;
                    return;
                }
            } else {
                frameIndex = frameIndex + 1;
            }
        }

        boolean isFirstFrame() {
            return !isFramesEmpty() && frameIndex == 0;
        }

        /**
         * Compares with the list's last index, not with the range end.
         */
        public boolean isLastFrame() {
            return !isFramesEmpty() && frameIndex == frames.size() - 1;
        }

        private boolean isFramesEmpty() {
            return frames == null || frames.size() == 0;
        }

        public int getFrameIndex() {
            return frameIndex;
        }

        String getCurrentFrame() {
            if (frames == null || frames.isEmpty()) {
                return null;
            }
            currentFrame = frames.get(frameIndex);
            return currentFrame;
        }

        public float getFrameProgress() {
           return frameToProgress(frameIndex);
        }

        public void setFrameIndex(int index) {
            this.frameIndex = index;
        }

        public void setProgress2(float progress) {
           setFrameIndex(Math.max(0, Math.min(progressToFrame(progress), frames.size() - 1)));
        }

        void setFrameRange(int startFrame, int endFrame) {
            this.minFrameIndex = Math.max(startFrame * 1, 0);
            this.maxFrameIndex = Math.min(endFrame * 1, frameCount - 1);
            if (this.minFrameIndex > this.maxFrameIndex) {
                this.minFrameIndex = this.maxFrameIndex;
            }
            LogUtils.i("FrameManager", "minFrameIndex = " + minFrameIndex + " maxFrameIndex = " + maxFrameIndex);
        }

        void setProgressRange(float startProgress, float endProgress) {
            this.minFrameIndex = Math.max(progressToFrame(startProgress) * 1, 0);
            this.maxFrameIndex = Math.min(progressToFrame(endProgress) * 1, frameCount - 1);
            if (this.minFrameIndex > this.maxFrameIndex) {
                this.minFrameIndex = this.maxFrameIndex;
            }
            LogUtils.i("FrameManager", "minFrameIndex = " + minFrameIndex + " maxFrameIndex = " + maxFrameIndex);
        }

        /**
         * Truncates toward zero, so with 10 frames 0.99 gives 9 and 1.0 gives 10, one past the
         * last index. Both callers clamp the result.
         */
        private int progressToFrame(float progress) {
            if (frames == null || frames.isEmpty()) {
                return 0;
            }
            int frame = (int) (frames.size() * progress);
            LogUtils.i("FrameManager", "progress[" + progress + "] + to frame = " + frame);
            return frame;
        }

        private float frameToProgress(int frame) {
            if (frames == null || frames.size() == 0) {
                return 0;
            }
            return frame / (float) frames.size();
        }

        /**
         * Rewinds to the range start, which is not necessarily 0.
         */
        public void resetFrame() {
            this.frameIndex = minFrameIndex;
        }
    }

    /**
     * A deferred call, replayed with the frames once setAnimation runs.
     */
    private interface PendingTask {
        void onFramesReady(List<String> frames);
    }

    /**
     * Each run draws, requests itself again inside execFrame, then advances. Clearing mIsPlaying
     * or setting initFailed ends the chain, because the next run returns before requesting again.
     */
    private class FrameRunnable implements Runnable {
        @Override
        public void run() {
            if (!mIsPlaying || initFailed) {
                return;
            }
            String nextFrame = mFrameManager.nextFrame();
            execFrame(nextFrame, this);
            mFrameManager.advanceFrame();
        }
    }

    private boolean mIsReverse = false;


    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        mAnimator.addUpdateListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mAnimator.removeListener(listener);
    }

    /**
     * Resumes playback that detach cancelled, and hands the stored render listener back to the
     * base view, since detach removed it there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mWasAnimatingWhenDetached) {
            this.mWasAnimatingWhenDetached = false;
            playAnimation();
        }
        super.setRenderListener(renderListener);
    }

    private CanvasRenderListener renderListener;

    /**
     * cancelAnimation keeps the frame index, so the resume on attach continues from that frame.
     * The listener is removed from the base view but kept in the field.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.mIsPlaying) {
            cancelAnimation();
            this.mWasAnimatingWhenDetached = true;
        }
        super.setRenderListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * Repeats still allowed in the current play. advanceFrame decrements it and playAnimation
     * refills it from repeatCount.
     */
    private int playCount;

    /**
     * Hiding a running animation pauses it and only then sets the resume flag, because
     * pauseAnimation clears that flag. Showing the view replays once and clears it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (isInitialized) {
            if (isShown()) {
                if (wasAnimatingWhenNotShown) {
                    playAnimation();
                    wasAnimatingWhenNotShown = false;
                }
            } else if (isAnimating()) {
                pauseAnimation();
                wasAnimatingWhenNotShown = true;
            }
        }
    }

    //缩放适配, 采用fitcenter
    private int[] zoomCanvas(int viewWidth, int viewHeight, int w, int h) {
        // Returns the width and height this view takes so the w×h canvas keeps its aspect ratio
        // inside the parent's size.
        float zoomSize;
        // View 400x300 with canvas 200x200: width ratio 2, height ratio 1.5, so the smaller ratio
        // 1.5 gives 300x300, which fits both sides.
        if (viewWidth > w && viewHeight > h) {
            //both of the viewport 放大
            if ((float) viewWidth / (float) w < (float) viewHeight / (float) h) {
                //如果放大, 优先选择缩放后还能看到全貌的
                zoomSize = (float) viewWidth / (float) w;
            } else {
                zoomSize = (float) viewHeight / (float) h;
            }
        } else if (viewWidth < w && viewHeight < h) {
            // When both sides must shrink, the side with more pixel overflow sets the scale. View
            // 100x150 with canvas 200x200 overflows by 100 and 50, so 0.5 gives 100x100.
            if (w - viewWidth > h - viewHeight) {
                //长的这一边为缩小
                zoomSize = (float) viewWidth / (float) w;
            } else {
                zoomSize = (float) viewHeight / (float) h;
            }
        } else {
            //carefully 难点在于一个缩小一个放大，保证缩放后element能够看到
            if (viewWidth < w && viewHeight >= h) {
                //缩小
                zoomSize = (float) viewWidth / (float) w;
            } else if (viewWidth >= w && viewHeight < h) {
                //缩小
                zoomSize = (float) viewHeight / (float) h;
            } else {
                // Reached when one view side equals the canvas side and the other is not smaller,
                // for example view 300x200 with canvas 200x200. The canvas keeps its size.
                return new int[]{
                        w, h
                };
            }
        }
        // In the mixed case the scale comes from the side that is too small, and the other side
        // may grow or stay. Sizes round up: a 0.5 scale of 201 gives 100.5, which becomes 101.
        return new int[]{
                (int) Math.ceil(w * zoomSize), (int) Math.ceil(h * zoomSize)
        };
    }

    /**
     * Does nothing when no error listener is set. Callers log separately.
     */
    private void onError(Throwable error) {
        if (this.errorListener != null) {
            this.errorListener.onResult(error);
        }
    }

    /**
     * Stores the listener so onAttachedToWindow can restore it after a detach cleared it on the
     * base view.
     */
    @Override
    public void setRenderListener(CanvasRenderListener renderListener) {
        this.renderListener = renderListener;
        super.setRenderListener(renderListener);
    }

}
