// Stand-in for the pop-layer SDK's core class: set up on the application, it watches activities (through the in-tree
// InternalEventManager), reads the app's configs through its config adapter into the config manager, and turns a page
// switch or a broadcast pop request into an event the manager matches configs for; the app's subclass loads the
// matched layer's page when it pops. A layer's display counts per config id are kept by the event manager.
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.poplayer.impl.DefaultConfigManager;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.sando.ATrackController;
import com.alibaba.poplayer.sando.TCFactory;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class PopLayer {
    /** The broadcast (local) that asks for a pop: extras "event" (a poplayer:// URI) and "param". */
    public static final String ACTION_POP = "com.alibaba.poplayer.PopLayer.action.POP";

    /** Whether a child activity's layer goes on its parent's window. */
    public static boolean sAllowPopOnParentActivity;
    private static PopLayer sReference;

    public IFaceAdapter mFaceAdapter;
    public IConfigAdapter mConfigAdapter;
    public AConfigManager mConfigManager;
    /** Activities (class names) that show a layer only when asked by a broadcast. */
    public final Set<String> mActivitiesMustBroadcastPop = new HashSet<>();
    public InternalEventManager mEventManager;
    private Application mApplication;
    private String mCurrentNativeUrl;

    /** Marks an activity whose fragments' resumes count as page switches. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupAllowedFromFragment {
    }

    /** Marks an activity that shows a layer only when asked by a broadcast. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupOnlyManually {
    }

    /** The event a config item was matched for: a page switch or a broadcast pop request. */
    public static class Event {
        /** Where an event came from: 1 a broadcast (poplayer:// URI), 2 a page switch. */
        public static final class Source {
            public static final int BROADCAST = 1;
            public static final int PAGE_SWITCH = 2;

            public static String toString(int source) {
                return source == BROADCAST ? "broadcast" : source == PAGE_SWITCH ? "pageSwitch" : "unknown";
            }
        }

        public final String uri;
        public final String param;
        public final String activityAttachTo;
        public final int source;

        public Event() {
            this(null, null, null, 0);
        }

        public Event(String uri, String param, String activityAttachTo, int source) {
            this.uri = uri;
            this.param = param;
            this.activityAttachTo = activityAttachTo;
            this.source = source;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Event)) {
                return false;
            }
            Event e = (Event) o;
            return source == e.source && Objects.equals(uri, e.uri) && Objects.equals(param, e.param)
                    && Objects.equals(activityAttachTo, e.activityAttachTo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uri, param, activityAttachTo, source);
        }

        @Override
        public String toString() {
            return "Event{" + Source.toString(source) + ":" + uri + "?" + param + "@" + activityAttachTo + "}";
        }
    }

    public PopLayer() {
        this(null, null);
    }

    public PopLayer(IFaceAdapter faceAdapter, IConfigAdapter configAdapter) {
        mFaceAdapter = faceAdapter;
        mConfigAdapter = configAdapter;
        mConfigManager = new DefaultConfigManager();
    }

    /** The instance set up last (null before any). */
    public static PopLayer getReference() {
        return sReference;
    }

    /** The layer container shown now (null when none is). */
    public static PenetrateWebViewContainer getCurrentWebViewContainer() {
        return InternalEventManager.getCurrentWebViewContainer();
    }

    public void setup(Application application) {
        sReference = this;
        mApplication = application;
        mEventManager = new InternalEventManager(application, this);
        application.registerActivityLifecycleCallbacks(mEventManager);
        mFaceAdapter.registerNavPreprocessor(application, this);
        mFaceAdapter.registerTrackViewTypes(application, this);
        mConfigAdapter.initializeConfigContainer(application, this);
        mConfigAdapter.addConfigObserver(application, this);
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Activity current = mEventManager.getCurrentActivity();
                String uri = intent.getStringExtra("event");
                if (current == null || TextUtils.isEmpty(uri)) {
                    return;
                }
                mEventManager.dispatchEvent(new Event(uri, intent.getStringExtra("param"), current.toString(), Event.Source.BROADCAST), 0L, 0);
            }
        }, new IntentFilter(ACTION_POP));
        updateCacheConfigAsync();
    }

    /** Re-reads the configs through the config adapter on the main thread, then re-runs the events still waiting. */
    public void updateCacheConfigAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mApplication == null) {
                return;
            }
            mConfigManager.updateCacheConfig(mApplication, mConfigAdapter);
            mEventManager.restartUnfinishEvent();
        });
    }

    public void registerTrackViewType(Class<? extends ATrackController> cls) {
        try {
            TCFactory.instance().register(cls);
        } catch (RuntimeException e) {
            PopLayerLog.dealException("PopLayer.registerTrackViewType.fail", e);
        }
    }

    /** What a page's event carries as its parameter: the activity's data URI (null without one). */
    public String getActivityInfo(Activity activity) {
        Intent intent = activity.getIntent();
        return intent == null ? null : intent.getDataString();
    }

    public void internalNotifyNativeUrlChanged(String url) {
        mCurrentNativeUrl = url;
    }

    /** A layer is shown: its config's display count goes up. */
    public void internalNotifyDisplayedIfPopLayerView(PenetrateWebViewContainer container) {
        IConfigItem item = container.getConfigItem();
        if (item != null && mEventManager != null) {
            mEventManager.increasePopCountsFor(item.getUuid());
        }
    }

    public void internalNotifyDismissedIfPopLayerView(PenetrateWebViewContainer container) {
        if (InternalEventManager.getCurrentWebViewContainer() == container) {
            InternalEventManager.clearCurrentWebViewContainer();
        }
    }

    public int getPopCountsOfUuid(String uuid, int defaultValue) {
        return mEventManager == null ? defaultValue : mEventManager.getPopCountsFor(uuid, defaultValue);
    }

    public String getVersion() {
        return "0";
    }

    /** A layer was added for a config: it loads the config's page (the app's subclass decides the URL). */
    public void onPopped(Activity activity, IConfigItem configItem, PenetrateWebViewContainer container, Event event) {
        container.loadUrl(configItem.getUrl());
    }

    /** The layer page's URL with the event's parameter added as its "param" query value (unchanged without one). */
    public String reformatUrl(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("param", param).build().toString();
    }
}
