package com.alibaba.poplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.poplayer.InternalEventManager;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.R;
import com.alibaba.poplayer.exception.PoplayerException;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.sando.SandO;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.WebViewCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Description: 穿透 Activity 的容器
 * -------The physical structure description of PopLayerContainer------
 *
 *  ________________________________________________________________
 * |                                                                |
 * |                container                    | --  container is penetratable
 * |------------------------------------------------------------------------------------
 * | popLayerView (PopLayerPenetrateFrame) |  ---  popLayerView shows view of PopLayer
 * |----------------------------------------
 * |          webview              close button
 *  ---------------------------------------------
 *
 */
public class PenetrateWebViewContainer extends FrameLayout {

    /**
     * Held weakly so this container, which may outlive the page, does not keep the Activity from
     * being collected.
     */
    public WeakReference<Activity> activityRef; // activity Ref

    /**
     * {@link PopLayerPenetrateFrame}
     * Actually a PopLayerPenetrateFrame
     */
    public PopLayerPenetrateFrame popLayerView;

    public IWVWebView webView; // webview

    public View closeButton; // close button view

    /**
     *  Sando View
     */
    public SandoContainer sandoContainer;

    public IConfigItem configItem; // config item

    public boolean embed;

    public PopLayer.Event popLayerEvent; // event which cause poplayer to show.

    /**
     * Needed when this PenetrateWebViewContainer is removed
     */
    public InternalEventManager eventManager;

    /**
     * Built in the field initializer, before initView runs, so SandO receives this container
     * before its child views are looked up.
     */
    public final SandO sando = new SandO(this);

    public OnEventListener eventListener; // 事件通知

    /**
     * Listener of the events which PenetrateWebViewContainer notifies when changes
     */
    public interface OnEventListener {
        void onPopLayerViewDisplayed(); // PenetrateWebViewContainer 显示时的调用
        void onPopLayerViewRemoved(); // PenetrateWebViewContainer 删除时的调用
    }

    /**
     * Click listener of close button
     */
    public class CloseButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The close button passes false, so closing by hand also asks the event manager to
            // open the next PopLayer; failures are only logged.
            try {
                removeMe(false);
            } catch (Throwable t) {
                PopLayerLog.dealException("CloseButtonLsn.onClick.fail." + t.toString(), t);
            }
        }
    }

    /**
     *  构造函数
     */
    public PenetrateWebViewContainer(Context context) {
        super(context);
        initView(context);
    }

    public PenetrateWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PenetrateWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化 view
     */
    public final void initView(Context context) {
        // Inflates into this container; the layout must contain poplayer_view, btn_close and
        // sando_container of the cast types, or construction fails.
        inflate(context, R.layout.pop_layer_container, this); // inflate ui

        this.popLayerView = (PopLayerPenetrateFrame) this.findViewById(R.id.poplayer_view); // popLayerView
        this.closeButton = this.findViewById(R.id.btn_close);
        this.closeButton.setOnClickListener(new CloseButtonListener());

        // SandO
        this.sandoContainer = (SandoContainer)findViewById(R.id.sando_container);
        // Connect sandocontainer to this container.
        this.sandoContainer.setPopLayerContainer(this);

        PopLayerLog.Logi("PenetrateWebViewContainer.initialize.success?this=%s", this);
    }

    /**
     * 初始化 Webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView(Context context, IWVWebView webView) {
        // initialize
        WebViewCompat.initialize(context, webView, this);
    }

    /**
     * Show PopLayerView
     */
    public void displayMe() {
        // Made visible and raised above its siblings before anyone is notified, so listeners see
        // the final on-screen state.
        this.setVisibility(View.VISIBLE);
        this.bringToFront(); // 显示在最上层

        PopLayer popLayer = PopLayer.getReference();
        if (popLayer != null) {
            popLayer.internalNotifyDisplayedIfPopLayerView(this);
        }

        sendEventToWindVane("PopLayer.Displayed");

        // The listener is told last, after PopLayer and the WindVane page have been informed.
        OnEventListener local = this.eventListener;
        if (local != null) {
            synchronized (local) {
                this.eventListener.onPopLayerViewDisplayed();
            }
        }

        PopLayerLog.Logi("PenetrateWebViewContainer.displayMe.success");
    }

    /**
     * remove poplayer view
     */
    public void removeMe() {
        this.removeMe(true);
    }

    /**
     * remove poplayer view; the next one is opened only when reopen is false
     */
    public void removeMe(final boolean reopen) {
        // remove the view on the main thread
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            // Already on the main thread, so removal happens synchronously before this call
            // returns.
            this.removeMeOnMainThread(reopen);
        } else {
            // Other threads hand the removal to the view's UI queue, so it runs later and after
            // this method returns.
            this.post(new Runnable() {
                @Override
                public void run() {
                    removeMeOnMainThread(reopen);
                }
            });
        }
    }

    /**
     * Remove me on ui thread
     */
    public final void removeMeOnMainThread(boolean reopen) {
        try {
            ViewParent viewParent = this.getParent();
            // A container with no ViewGroup parent is left untouched: no teardown, no listener
            // call, no reopen.
            if (viewParent instanceof ViewGroup) {
                // The page is replaced with a blank one before the view is detached and the
                // webview destroyed.
                webView.loadUrl("about:blank");
                ((ViewGroup) viewParent).removeView(PenetrateWebViewContainer.this);
                // destroy webview
                WebViewCompat.destroy(webView);
                // destroy popLayerView
                popLayerView.a();
                // end sando
                sando.end();

                // Removal is reported to the listener only after the webview, frame and SandO are
                // torn down.
                final OnEventListener local = eventListener;
                if (local != null) {
                    synchronized (local) {
                        eventListener.onPopLayerViewRemoved();
                    }
                }

                PopLayer popLayer = PopLayer.getReference();
                if (popLayer != null) {
                    popLayer.internalNotifyDismissedIfPopLayerView(PenetrateWebViewContainer.this);
                }

                PopLayerLog.Logi("PenetrateWebViewContainer.removeMe.success");

                // 弹出下一个, The next one will be opened.
                if(!reopen) {
                    // Runs only when reopen is false, so eventManager must be set for that path;
                    // getActivity() may be null here.
                    this.eventManager.reopenPopLayer(getActivity());
                }
            }
        } catch (Throwable throwable) {
            // Any failure above stops the remaining steps, and is logged instead of thrown to the
            // caller.
            PopLayerLog.dealException("PenetrateWebViewContainer.removeMeOnMainThread", throwable);
        }
    }

    /**
     * Fire the given event to WindVane
     */
    public final void sendEventToWindVane(String eventType){
        PopLayerLog.Logi("sendEventToWindVane eventType:%s.", eventType);
        // Needs a webview to have been set first; getWebView() returns the field as it is.
        getWebView().fireEvent(eventType, null);
    }

    /**
     * Get the Activity reference
     * @return Activity
     */
    public Activity getActivity() {
        // Returns null when setActivity was never called or the Activity has been collected.
        Reference activityRef = this.activityRef;
        if (activityRef == null) {
            return null;
        } else {
            return (Activity) activityRef.get();
        }
    }

    /**
     * Get the ConfigItem of this container
     */
    public IConfigItem getConfigItem() {
        return configItem;
    }

    /**
     * 获取 penetrateAlpha
     */
    public int getPenetrateAlpha() {
        return popLayerView.getPenetrateAlpha();
    }

    /**
     * Get the event which cause the current popLayerView displayed
     */
    public PopLayer.Event getPopLayerEvent() {
        return popLayerEvent;
    }

    /**
     * Get the PopLayerPenetrateFrame
     * Actually a PopLayerPenetrateFrame
     */
    public PopLayerPenetrateFrame getPopLayerView() {
        return popLayerView;
    }

    /**
     * Get sandocontainer.
     */
    public SandoContainer getSandoContainer() {
        return sandoContainer;
    }

    /**
     * Get the url of the webview inside
     */
    public String getUrl() {
        // Fails fast with PoplayerException until setWebView has been called.
        if(webView == null)
            throw new PoplayerException("PenetrateWebViewContainer haven't been setted a webview");

        return webView.getUrl();
    }

    /**
     * Get the webview inside
     */
    public IWVWebView getWebView() {
        return webView;
    }

    /**
     * Whether the poplayer view is embedded.
     */
    public boolean isEmbed() {
        return embed;
    }


    /**
     *
     * Load url on the webview
     */
    public void loadUrl(String url) {
        if(webView == null)
            throw new PoplayerException("PenetrateWebViewContainer haven't been setted a webview");

        webView.loadUrl(url);
    }

    /**
     * Set the activity
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Set the ConfigItem of this container
     */
    public void setConfigItem(IConfigItem configItem) {
        this.configItem = configItem;
    }

    /**
     * Mark whether the current poplayer view is embedded.
     */
    public void setEmbed(boolean bEmbed) {
        this.embed = bEmbed;
    }

    /**
     * Set event-listener which listen the event that this container changes
     */
    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Set the event manager used to reopen PopLayer after removal
     */
    public void setEventManager(InternalEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * 设置 penetrateAlpha
     */
    public void setPenetrateAlpha(int penetrateAlpha) {
        popLayerView.setPenetrateAlpha(penetrateAlpha);
    }

    public void setPopLayerEvent(PopLayer.Event popLayerEvent) {
        this.popLayerEvent = popLayerEvent;
    }

    /**
     * set the webview inside
     */
    public void setWebView(IWVWebView newWebView) {
        // Setting the same instance again is a no-op and skips re-initialization.
        if (newWebView == this.webView)
            return;

        // The new webview is initialized before it is attached; the old one, if any, is only
        // detached here, not destroyed.
        this.initWebView(this.getContext(), newWebView);

        // remove the previous webview from popLayerView if any
        if (this.webView != null)
            popLayerView.removeView((View)this.webView);

        // set the new webview to popLayerView and change webview reference
        popLayerView.addView((View) newWebView);
        // The field is updated last so the removal above still refers to the previous webview.
        this.webView = newWebView;
        PopLayerLog.Logi("PenetrateWebViewContainer.setWebView.success");
    }

    /**
     * Set whether the current close button is displayed or not
     */
    public void showCloseButton(boolean show){
        // GONE rather than INVISIBLE, so a hidden close button takes no layout space.
        int visibility = show ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visibility);

        PopLayerLog.Logi("PenetrateWebViewContainer.showCloseButton.show{%s}", show);
    }

    /**
     * Set whether the current sando container is displayed or not
     */
    public void showSandoContainer(boolean show){
        int visibility = show ? View.VISIBLE : View.GONE;
        sandoContainer.setVisibility(visibility);

        PopLayerLog.Logi("PenetrateWebViewContainer.showSandoContainer?show=%s", show);
    }
}
