/*
 * Checks GCanvas rendering by drawing the same canvas commands in a WebView and scoring how
 * closely the two pixel buffers match. prepareCompare registers a frame holding the commands, the
 * context state as JSON, and the frame tokens of canvases named by R commands. performCompareFrame
 * then reads the native pixels and gathers the referenced images and canvases as base64 PNGs. It
 * then hands the frame to the page through jsInterface, or buffers it until the page has loaded.
 * Web pixels for a frame arrive through onWebFrameCallback, which scores them, notifies the
 * frame's callback and drops the frame. frames and bufferedFrames are changed inside synchronized
 * methods, and WebView work is routed to the main thread.
 */
package com.alipay.canvas.renderdetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.Base64Util;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasQuery;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;
import com.taobao.gcanvas.view.GImageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenderDetector {
    private static final String TAG = "GCanvas";

    /**
     * Set when the WebView reports onPageFinished on the main thread. It is volatile because
     * performCompareFrame reads it on whatever thread calls it.
     */
    public volatile boolean pageFinished = false;
    /**
     * Replaced by each runOnBackgroundThread call; createWebView quits it once the HTML asset has
     * been read.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public Handler mainHandler;



    /**
     * 检测配置
     */
    public RenderDetectorSetting setting;


    /**
     * Either adopted through setupWebView or built by createWebView from context.
     */
    public WebView webView;
    /**
     * Exposed to page script under the name control; renderFrameOnWeb drives rendering through it.
     */
    public DetectJSInterface jsInterface;
    /**
     * 渲染帧列表
     */
    public Map<String, RenderDetectFrame> frames;

    /**
     * 缓冲渲染帧列表
     */
    public List<RenderDetectFrame> bufferedFrames;
    /**
     * Stays null when the detector is built without a view, leaving createWebView no Context for a
     * WebView of its own.
     */
    public Context context;
    public Pattern renderIdPattern;
    public Pattern drawImagePattern;


    /**
     * Only takes the Context from renderView; every collection, pattern and handler is set up here
     * regardless of the arguments.
     */
    public RenderDetector(ViewGroup renderView, String id) {
        if (renderView != null) {
            this.context = renderView.getContext();
        }
        this.jsInterface = new DetectJSInterface(this);
        this.frames = new HashMap<>();
        this.bufferedFrames = new ArrayList<>();
        this.setting = new RenderDetectorSetting();
        // Bound to the main looper so runOnMainThread can post WebView work from any thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Matches an R at the start or after a semicolon and captures everything up to the next
        // comma; in "f0;R12,0,0" group 2 is "12", while an R preceded by any other character is
        // ignored.
        renderIdPattern = Pattern.compile("(;|^)[R](.+?),");
        // Matches a d or G command followed only by digits and a comma, so "d3,0,0" yields image
        // id "3" and a non-numeric id does not match.
        drawImagePattern = Pattern.compile("(;|^)[dG](\\d+),");
    }

    /**
     * Keyed by frameId, so a frame with an id already present replaces the earlier one.
     */
    public final synchronized void addFrame(RenderDetectFrame renderDetectFrame) {
        frames.put(renderDetectFrame.frameId, renderDetectFrame);
    }


    /**
     * 分析命令，检查是否适合做UI回归
     */
    public final boolean canCompareCommands(GCanvas2DContext context, String commands) {
        // Null or empty commands leave nothing to replay on the web side.
        if (TextUtils.isEmpty(commands)) {
            return false;
        }

        // Any clip on the native context rejects the whole frame.
        if (context.hasClip()) {
            CLog.w(TAG, "checkCommandsCanCompare fail, has clip!");
            return false;
        }

        return true;
    }

    /**
     * Returns the NCCPixelsCompare score for two buffers of w by h pixels; onWebFrameCallback
     * stores it as the frame's correlation.
     */
    public final float comparePixels(byte[] nativePixels, byte[] jsPixels, int w, int h) {
        return NCCPixelsCompare.compare(nativePixels, jsPixels, w, h);
    }

    /**
     * Called from onPageFinished to send every frame queued while the page was loading. It holds
     * this object's lock, so performCompareFrame cannot add to the list during the loop.
     */
    public final synchronized void renderBufferedFrames() {
        for (RenderDetectFrame frame : bufferedFrames) {
            renderFrameOnWeb(frame);
        }
    }

    /**
     * Returns one entry per canvas whose pixels could be read and encoded; empty ids, unreadable
     * canvases, failed encodes and exceptions are skipped. The list can therefore be shorter than
     * canvasIds, which performCompareFrame treats as failure.
     */
    public final List<ToWebImageData> collectCanvasImages(String sessionId, List<String> canvasIds,
            String canvasIdPrefix) {

        List<ToWebImageData> list = new ArrayList<>();
        if (canvasIds == null || canvasIds.size() <= 0) {
            return list;
        }
        // One query is reused, with only the canvas id changed on each pass.
        CanvasQuery canvasQuery = new CanvasQuery(sessionId,"");
        for (String canvasId : canvasIds) {
            if (TextUtils.isEmpty(canvasId)) {
                continue;
            }
            try {
                canvasQuery.setCanvasId(canvasIdPrefix,canvasId);
                long startTs = System.currentTimeMillis();
                byte[] rawPixels = CanvasSessionResourceHelper.getCanvasImageData(canvasQuery);

                if (null == rawPixels) {
                    CLog.i(TAG, "[RenderDetector]getCanvasImageData fail:" + canvasId);
                    continue;
                }
                CLog.i(TAG, "[RenderDetector]getCanvasImageData totalCost="
                        + (System.currentTimeMillis() - startTs) + ",size=" + rawPixels.length);
                int w = CanvasSessionResourceHelper.getCanvasWidth(canvasQuery);
                int h = CanvasSessionResourceHelper.getCanvasHeight(canvasQuery);
                // Both sides must exceed the limit: with a limit of 1000, a 1200x800 canvas is
                // still encoded but 1200x1200 gets an empty base64 entry, which later cancels the
                // compare.
                if (w > setting.imageDimensionMax && h > setting.imageDimensionMax) {
                    list.add(new ToWebImageData(canvasId, w, h, "",
                                    ToWebImageData.SOURCE_CANVAS));
                    continue;
                }

                String base64 = Base64Util.encodeBase64Image(rawPixels, w, h, "png", 1);
                if (!TextUtils.isEmpty(base64)) {
                    list.add(new ToWebImageData(canvasId, w, h, base64,
                                    ToWebImageData.SOURCE_CANVAS));
                } else {
                    CLog.i(TAG, "encode base64 fail:" + canvasId);
                }
            } catch (Exception e) {
                CLog.w(TAG, e);
            }
        }

        return list;
    }

    /**
     * Works like collectCanvasImages, but reads drawImage sources from the session image pool and
     * copies each bitmap's bytes before encoding. performCompareFrame compares the size of the
     * result with the number of drawImage ids to detect unreadable images.
     */
    public final List<ToWebImageData> collectImageResources(String sessionId, List<String> imageIds) {
        List<ToWebImageData> list = new ArrayList<>();
        if (imageIds == null || imageIds.size() <= 0) {
            return list;
        }
        for (String imageId : imageIds) {
            if (TextUtils.isEmpty(imageId)) {
                continue;
            }
            try {
                long startTs = System.currentTimeMillis();
                CanvasImageResource resource = CanvasSessionResourceHelper.getImage(sessionId, imageId, 1);
                if (null == resource) {
                    CLog.i("get imageResource fail:" + imageId);
                    continue;
                }

                byte[] rawPixels = CanvasUtil.getBytesCopyFromBitmap(resource.getBitmap());
                if (null == rawPixels) {
                    CLog.i("get imageResource bytes fail:" + imageId);
                    continue;
                }
                CLog.i("GImagePool getImageData totalCost="
                        + (System.currentTimeMillis() - startTs) + ",size=" + rawPixels.length);

                int w = resource.getWidth();
                int h = resource.getHeight();
                // As with canvases, an image over the limit on both sides gets an empty base64
                // entry that performCompareFrame later rejects.
                if (w > setting.imageDimensionMax && h > setting.imageDimensionMax) {
                    list.add(new ToWebImageData(imageId, w, h, "", ToWebImageData.SOURCE_IMAGE));
                    continue;
                }
                startTs = System.currentTimeMillis();
                String base64 = Base64Util.encodeBase64Image(rawPixels, w, h, "png", 1);
                if (!TextUtils.isEmpty(base64)) {
                    list.add(new ToWebImageData(imageId, w, h, base64,
                            ToWebImageData.SOURCE_IMAGE));
                    long encodeCost = System.currentTimeMillis() - startTs;
                    CLog.i(String.format(
                            "[RenderDetector]frameImageResources:id=%s,base64 len=%s, encode totalCost=%s, base64=%s",
                            imageId, base64.length(), encodeCost, encodeCost));
                } else {
                    CLog.i("encode base64 fail:" + imageId);
                }
            } catch (Exception e) {
                CLog.w(TAG, e);
            }
        }

        return list;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    public final WebView createWebView() {
        try {
            final long startTs = System.currentTimeMillis();
            if (null == webView) {
                webView = new WebView(context);
            }
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(jsInterface, "control");
            if(setting.enableDebugWebView) {
                CLog.i("RenderDetector:open webview debugging enabled");
                // This switch is static and applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    long cost = System.currentTimeMillis() - startTs;
                    CLog.i("onPageFinished totalCost : " + cost);
                    // The flag is set before flushing so frames arriving from now on go straight
                    // to renderFrameOnWeb instead of the buffer.
                    pageFinished = true;
                    renderBufferedFrames();
                }
                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            });
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // The asset is read on the background thread, keeping the file read off the
                    // main thread.
                    final String rawHTML = CanvasUtil.loadStringFromAsset(context, "canvas/renderdetector/main.html");
                    runOnMainThread(new Runnable() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            // The background thread's single task is done, so it is quit and its
                            // handler dropped; loadData then runs on the main thread, as WebView
                            // calls require.
                            if (backgroundThread != null) {
                                backgroundThread.quitSafely();
                                backgroundHandler = null;
                            }
                            webView.loadData(rawHTML, "text/HTML", "UTF-8");
                        }
                    });
                }
            });

        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        return webView;
    }

    public RenderDetectFrame getRenderDetectFrame(String id) {
        return frames.get(id);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Adopts the given WebView first so createWebView configures it instead of building a new one;
     * null changes nothing. Visibility follows showWebView, with a translucent grey background
     * when shown.
     */
    public final void setupWebView(WebView webView) {
        if (null == webView) {
            return;
        }

        this.webView = webView;
        createWebView();
        if (setting.showWebView) {
            this.webView.setVisibility(View.VISIBLE);
            this.webView.setBackgroundColor(0x99dddddd);
        } else {
            this.webView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new HandlerThread on every call and overwrites both fields, so only the latest
     * thread can still be quit through them.
     */
    public final void runOnBackgroundThread(Runnable runnable) {
        backgroundThread = new HandlerThread("RenderDetectorBg_" + System.currentTimeMillis());
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        backgroundHandler.post(runnable);
    }

    /**
     * Defers setupWebView to the main thread, or runs it inline when already there.
     */
    public void initWebView(final WebView externalWebView) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setupWebView(externalWebView);
                }
            });
    }

    /**
     * Returns the distinct canvas ids of R commands in first-seen order; "R1,0;R2,0;R1,0" gives
     * [1, 2]. Duplicates are found by scanning the list, so the cost grows with the square of
     * distinct ids.
     */
    public final List<String> parseRenderIds(String commands) {
        List<String> list = new ArrayList<>();
        Matcher matcher = renderIdPattern.matcher(commands);
        // groupCount is fixed by the pattern, two here, so this returns early only if the pattern
        // is changed to have fewer groups.
        if (matcher.groupCount() < 2) {
            return list;
        }
        while (matcher.find()) {
            String canvasId = matcher.group(2);
            if (!TextUtils.isEmpty(canvasId)) {
                boolean exists = false;
                for (String id : list) {
                    if (TextUtils.equals(id, canvasId)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    list.add(canvasId);
                }
            }
        }
        return list;
    }
    /**
     * Same procedure as parseRenderIds for d and G commands, whose ids are digits only; each new
     * id is logged.
     */
    public final List<String> parseDrawImageIds(String commands) {
        List<String> list = new ArrayList<>();
        Matcher matcher = drawImagePattern.matcher(commands);
        if (matcher.groupCount() < 2) {
            return list;
        }
        while (matcher.find()) {
            String imageId = matcher.group(2);
            if (!TextUtils.isEmpty(imageId)) {
                boolean exists = false;
                for (String id : list) {
                    if (TextUtils.equals(id, imageId)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    list.add(imageId);
                    CLog.i(TAG, "canvasCommand drawImage:" + imageId);
                }
            }
        }
        return list;
    }

    /**
     * After removal, a later web callback for this frame finds nothing and returns null.
     */
    public final synchronized void removeFrame(RenderDetectFrame renderDetectFrame) {
        if (renderDetectFrame == null) {
            return;
        }
        frames.remove(renderDetectFrame.frameId);
    }

    /**
     * Stamps startTimestamp when the frame is handed to the page on the main thread. totalCost in
     * onWebFrameCallback therefore covers web rendering and comparison but not native preparation.
     */
    public final void renderFrameOnWeb(final RenderDetectFrame frame) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                frame.startTimestamp = System.currentTimeMillis();
                if (setting.showWebView) {
                    jsInterface.showCanvas();
                }
                //渲染
                jsInterface.renderWebFrame(frame);
            }
        });
    }

    /**
     * Only when showWebView is set, moves the WebView next to view: it is removed from any parent
     * other than view's parent, then added there at full width and 200 px high. view's parent is
     * cast to ViewGroup.
     */
    public final void attachWebView(final View view) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!setting.showWebView) {
                    return;
                }
                if (webView != null) {
                    if (webView.getParent() != null && webView.getParent() != view.getParent()) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    if (webView.getParent() == null) {
                        ViewGroup.LayoutParams lm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                        ((ViewGroup) view.getParent()).addView(webView, lm);
                    }
                }
            }
        });
    }

    /**
     * Runs inline on the main thread, otherwise posts to mainHandler, so callers cannot count on
     * the work being finished when this returns.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Completes a frame with the page's pixels by scoring them against the stored native pixels,
     * filling timing and result fields, calling the callback and removing the frame. Returns null
     * for an unknown frameId or when anything throws, such as a frame whose nativePixels was never
     * set.
     */
    public RenderDetectFrame onWebFrameCallback(String frameId, byte[] webPixels, String base64) {
        try {
            CLog.i("compare onWebFrameCallback");
            RenderDetectFrame frame = frames.get(frameId);
            if (frame == null) {
                CLog.i("compare fail:not find renderFrame" + frameId);
            } else {
                frame.webPixels = webPixels;
                frame.webBase64 = base64;

                long startTs = System.currentTimeMillis();
                // The comparison works on a copy, so frame.nativePixels keeps its values whatever
                // the compare does to its input.
                byte[] nativePixels = Arrays.copyOf(frame.nativePixels, frame.nativePixels.length);
                float correlation = comparePixels(nativePixels, webPixels, frame.canvasWidth, frame.canvasHeight);
                frame.compareCost = System.currentTimeMillis() - startTs;
                frame.endTimestamp = System.currentTimeMillis();
                frame.totalCost = frame.endTimestamp - frame.startTimestamp;
                frame.correlation = correlation;
                frame.isCompareSuccess = true;
                if (null != frame.callback) {
                    frame.callback.onCompareResult(frame);
                }

                removeFrame(frame);
            }
            return frame;
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        return null;
    }

    public void performCompareFrame(GCanvasTextureView gCanvasView, RenderDetectFrame frame) {
        performCompareFrame(gCanvasView, frame, null);
    }

    /**
     * Registers a new frame with the commands and the context state as JSON, and records the
     * current frame token of each canvas named by an R command. Canvases whose token is empty are
     * left out of the map, so performCompareFrame neither checks nor sends them.
     */
    public synchronized RenderDetectFrame prepareCompare(GCanvasObject gCanvasObject, String commands) {
        RenderDetectFrame frame = new RenderDetectFrame();
        frame.canvasCommands = commands;
        frame.canvasStatus = CanvasState.getCurrentState(gCanvasObject.getCanvas2DContext()).toJsonString();
        addFrame(frame);
        frame.toDrawCanvasFrameTokenMap = new HashMap<>();
        List<String> renderCanvasIds = parseRenderIds(commands);
        if (renderCanvasIds.size() > 0) {
            String canvasSessionId = gCanvasObject.getCanvasSessionId();
            String canvasIdPrefix = gCanvasObject.getCanvasIdPrefix();
            CanvasQuery canvasQuery = new CanvasQuery(canvasSessionId,"");
            for (String canvasId : renderCanvasIds) {
                canvasQuery.setCanvasId(canvasIdPrefix,canvasId);

                String token = CanvasSessionResourceHelper.getCanvasViewFrameToken(canvasQuery);
                if (!TextUtils.isEmpty(token)) {
                    frame.toDrawCanvasFrameTokenMap.put(canvasId, token);
                }
            }
        }

        return frame;
    }

    /**
     * Passes the new values to the held setting's clone method instead of replacing the reference,
     * so the same setting object stays in use.
     */
    public void setDetectSetting(RenderDetectorSetting setting) {
        this.setting.clone(setting);
    }

    public RenderDetectorSetting getDetectSetting(RenderDetectorSetting setting) {
        return this.setting;
    }

    public void performCompareFrame(GCanvasTextureView gCanvasView, RenderDetectFrame frame,
            Callback callback) {
        performCompareFrame(gCanvasView.getCanvasObject(), gCanvasView, frame, callback);
    }

    public interface Callback {
        void onCompareResult(RenderDetectFrame compareResult);
    }

    @SuppressLint("DefaultLocale")
    public synchronized void performCompareFrame(GCanvasObject canvasObject, View gCanvasView,RenderDetectFrame frame, Callback callback) {
        boolean checkCommands = canCompareCommands(canvasObject.getCanvas2DContext(), frame.canvasCommands);
        if (!checkCommands) {
            CLog.i("compare fail:checkCommandsCanCompare invalid");
            removeFrame(frame);
            return;
        }

        String canvasSessionId = canvasObject.getCanvasSessionId();
        if (!CanvasSessionResourceHelper.isCanvasValid(new CanvasQuery(canvasSessionId,canvasObject.getCanvasId()))) {
            CLog.i(String.format("compare cancel:canvasView(%s) is not valid, maybe destroyed", canvasObject.getCanvasId()));
            removeFrame(frame);
            return;
        }

        // The WebView is attached before the remaining checks, so it can appear even when the
        // compare is then cancelled.
        attachWebView(gCanvasView);

        int width = canvasObject.getCanvasWidth();
        int height = canvasObject.getCanvasHeight();
        if (width > setting.canvasDimensionMax
                && height > setting.canvasDimensionMax) {
            CLog.i("compare fail:size exceed max w=" + width + ",h=" + height);
            removeFrame(frame);
            return;
        }
        //取渲染像素
        long nativeGetStartTs = System.currentTimeMillis();
        GCanvas2DContext context = canvasObject.getCanvas2DContext();
        // Reads the whole canvas from the origin; the pixels and size are kept on the frame for
        // onWebFrameCallback.
        GImageData imageData = context.getImageData(0, 0, width, height);
        frame.nativeGetImageCost = System.currentTimeMillis() - nativeGetStartTs;

        if (imageData == null) {
            CLog.i("compare fail, canvasView pixel is empty");
            removeFrame(frame);
            return;
        }


        CLog.i(String.format(
                "performCompareFrame native pixels:w=%d,h=%d,len=%d", width, height,
                imageData.pixels.length));
        frame.nativePixels = imageData.pixels;

        frame.canvasHeight = height;
        frame.canvasWidth = width;


        frame.callback = callback;

        List<String> drawImageIds = parseDrawImageIds(frame.canvasCommands);
        List<ToWebImageData> imageResources = collectImageResources(canvasSessionId, drawImageIds);
        int imageResourceCount = imageResources.size();
        frame.imagesList = imageResources;

        boolean tooLargeCanvas = false;
        if (frame.toDrawCanvasFrameTokenMap != null && !frame.toDrawCanvasFrameTokenMap.isEmpty()) {
            Set<String> canvasIds = frame.toDrawCanvasFrameTokenMap.keySet();

            String canvasIdPrefix = canvasObject.getCanvasIdPrefix();
            CanvasQuery canvasQuery = new CanvasQuery(canvasSessionId,"");
            boolean hasChanged = false;
            // Stops at the first canvas whose token differs from the one recorded by
            // prepareCompare.
            for (String canvasId : canvasIds) {
                canvasQuery.setCanvasId(canvasIdPrefix,canvasId);
                String oldToken = frame.toDrawCanvasFrameTokenMap.get(canvasId);
                String newToken = CanvasSessionResourceHelper
                        .getCanvasViewFrameToken(canvasQuery);
                if (!TextUtils.equals(oldToken, newToken)) {
                    hasChanged = true;
                    break;
                }
            }
            if (!hasChanged) {
                List<String> canvasIdList = new ArrayList<>(canvasIds);
                List<ToWebImageData> drawCanvasImageList = collectCanvasImages(canvasObject.getCanvasSessionId(), canvasIdList, canvasObject.getCanvasIdPrefix());
                // A canvas that could not be read shortens the list and cancels the compare;
                // oversized canvases still appear with empty base64 and are caught below.
                if (drawCanvasImageList != null && drawCanvasImageList.size() == canvasIdList.size()) {
                    frame.imagesList.addAll(drawCanvasImageList);
                } else {
                    tooLargeCanvas = true;
                    CLog.w(TAG, "performCompareFrame:getCanvasImageData failed");
                }
            } else {
                tooLargeCanvas = true;
                CLog.w(TAG, "performCompareFrame:drawCanvas getData failed");
            }
        }

        int imagesListSize = frame.imagesList != null ? frame.imagesList.size() : 0;
        boolean hasTooLargeImage = false;
        // imagesList also holds canvas images, so only the image resources are counted: fewer
        // than drawImage ids means at least one image could not be read.
        if (drawImageIds.size() > imageResourceCount) {
            hasTooLargeImage = true;
        } else if (frame.imagesList != null) {
            for (ToWebImageData imageData1 : frame.imagesList) {
                // This test uses >= while collection uses >, so with a limit of 512 a 512x512
                // image is encoded and then still rejected here.
                if (imageData1.width >= setting.imageDimensionMax && imageData1.height >= setting.imageDimensionMax) {
                    hasTooLargeImage = true;
                    break;
                }
                if (TextUtils.isEmpty(imageData1.base64)) {
                    CLog.w("image empty base64");
                    hasTooLargeImage = true;
                    break;
                }
            }
            frame.imagesJson = JSON.toJSONString(frame.imagesList);
        } else {
            frame.imagesJson = "";
        }

        if (hasTooLargeImage || tooLargeCanvas) {
            CLog.w("compare cancelled, image too large or pixels empty");
            removeFrame(frame);
            return;
        }

        if (pageFinished) {
            CLog.w("renderWebFrame");
            renderFrameOnWeb(frame);
        } else {
            CLog.w("buffered frame wait webPageFinised");
            // Clearing drops every waiting frame; with a max of 3, the fifth frame finds four
            // waiting, clears them and becomes the only one.
            if (bufferedFrames.size() > setting.bufferFrameMax) {
                bufferedFrames.clear();
            }
            bufferedFrames.add(frame);
        }
    }

    public synchronized RenderDetectFrame prepareCompare(GCanvasTextureView gCanvasView, String commands) {
        return prepareCompare(gCanvasView.getCanvasObject(), commands);
    }

}
