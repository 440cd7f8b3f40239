// Stand-in for ARouter's entry point: builds postcards from paths and sends them through the route tables.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.List;

public final class ARouter {
    private static final ARouter instance = new ARouter();
    private static volatile boolean hasInit = false;
    private static Context appContext;

    private ARouter() {
    }

    /**
     * Loads the route tables once per application (a new application, as a test host makes, starts afresh). It holds
     * the tables' own lock, the one a provider's init runs under, so a provider that routes from its init never waits.
     */
    public static void init(Application application) {
        synchronized (LogisticsCenter.class) {
            // Unlike ARouter, whose init loads the tables only on the first call and ignores later
            // ones, a call with another application clears and reloads them here.
            if (hasInit && application != appContext) {
                LogisticsCenter.reset();
                hasInit = false;
            }
            if (!hasInit) {
                appContext = application;
                LogisticsCenter.init(application);
                hasInit = true;
            }
        }
    }

    public static ARouter getInstance() {
        // Returns the instance even before init, where ARouter throws an InitException; the
        // routing methods below load the tables themselves through ensureInit.
        return instance;
    }

    /**
     * Routing asked before init() (or after the running application changed, as under a test host) loads the
     * tables for the running application.
     */
    private static void ensureInit() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application && (!hasInit || app != appContext)) {
                init((Application) app);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no running application: the tables stay as they are
        }
    }

    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            throw new HandlerException("Parameter is invalid!");
        }
        // Unlike ARouter, neither build(String) nor build(Uri) asks a PathReplaceService to
        // rewrite the path.
        return build(path, groupOf(path));
    }

    public Postcard build(String path, String group) {
        if (path == null || path.isEmpty()) {
            throw new HandlerException("Parameter is invalid!");
        }
        return new Postcard(path, group);
    }

    public Postcard build(Uri uri) {
        if (uri == null || uri.getPath() == null || uri.getPath().isEmpty()) {
            throw new HandlerException("Parameter invalid!");
        }
        return new Postcard(uri.getPath(), groupOf(uri.getPath()), uri, null);
    }

    /** The first segment of "/group/...". */
    private static String groupOf(String path) {
        if (!path.startsWith("/")) {
            throw new HandlerException("Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
        // A path with no second slash, such as "/home", throws here, while ARouter logs the
        // failure and builds the postcard with a null group.
        int end = path.indexOf('/', 1);
        if (end < 0) {
            throw new HandlerException("Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
        return path.substring(1, end);
    }

    /** Runs the target's $$ARouter$$Autowired class, if it has one. */
    public void inject(Object thiz) {
        ensureInit();
        if (thiz == null) {
            return;
        }
        Class<?> target = thiz.getClass();
        try {
            Class<?> syringe = Class.forName(target.getName() + "$$ARouter$$Autowired", true, target.getClassLoader());
            ((ISyringe) syringe.getConstructor().newInstance()).inject(thiz);
        } catch (ClassNotFoundException e) {
            // nothing to inject
        } catch (ReflectiveOperationException e) {
            // A syringe that cannot be created throws here, whereas ARouter's autowiring
            // blacklists the class and goes on.
            throw new HandlerException("Autowired of " + target.getName() + " failed: " + e);
        }
    }

    /** The provider that the Providers tables register for this interface, or null. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        ensureInit();
        RouteMeta meta = LogisticsCenter.providerMeta(service);
        if (meta == null) {
            return null;
        }
        return (T) LogisticsCenter.providerOf(meta);
    }

    public Object navigation(Context mContext, final Postcard postcard, final int requestCode, final NavigationCallback callback) {
        ensureInit();
        final Context context = mContext == null ? appContext : mContext;
        try {
            LogisticsCenter.completion(postcard);
        } catch (HandlerException lost) {
            android.util.Log.w("ARouter", lost.getMessage());
            if (callback != null) {
                callback.onLost(postcard);
            } else {
                DegradeService degradeService = navigation(DegradeService.class);
                if (degradeService != null) {
                    degradeService.onLost(context, postcard);
                }
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        if (postcard.isGreenChannel()) {
            return _navigation(context, postcard, requestCode, callback);
        }
        final Object[] result = new Object[1];
        // The interceptors run on the calling thread, and the value is returned only if they all
        // continued before process returned; ARouter runs them on its thread pool and returns null
        // for any navigation that is not on the green channel.
        intercept(LogisticsCenter.interceptors(), 0, postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                result[0] = _navigation(context, card, requestCode, callback);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                android.util.Log.i("ARouter", "Navigation interrupted: " + exception);
                if (callback != null) {
                    callback.onInterrupt(postcard);
                }
            }
        });
        return result[0];
    }

    /** Hands the postcard to interceptor i; each one that continues passes it on, the last one ends in done. */
    private static void intercept(final List<IInterceptor> chain, final int i, Postcard postcard, final InterceptorCallback done) {
        if (i >= chain.size()) {
            done.onContinue(postcard);
            return;
        }
        chain.get(i).process(postcard, new InterceptorCallback() {
            private boolean called;

            @Override
            public void onContinue(Postcard card) {
                if (!called) {
                    called = true;
                    intercept(chain, i + 1, card, done);
                }
            }

            @Override
            public void onInterrupt(Throwable exception) {
                if (!called) {
                    called = true;
                    done.onInterrupt(exception == null ? new HandlerException("No message.") : exception);
                }
            }
        });
    }

    private Object _navigation(final Context context, final Postcard postcard, final int requestCode, final NavigationCallback callback) {
        switch (postcard.getType()) {
            case ACTIVITY:
                final Intent intent = new Intent(context, postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                if (postcard.getFlags() != 0) {
                    intent.setFlags(postcard.getFlags());
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Bundle options = postcard.getOptionsBundle();
                        if (requestCode >= 0 && context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, requestCode, options);
                        } else {
                            context.startActivity(intent, options);
                        }
                        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1 && context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                        }
                        if (callback != null) {
                            callback.onArrival(postcard);
                        }
                    }
                });
                return null;
            case PROVIDER:
                return postcard.getProvider();
            case FRAGMENT:
            case BOARDCAST:
            case CONTENT_PROVIDER:
                try {
                    Object instance = postcard.getDestination().getConstructor().newInstance();
                    try {
                        instance.getClass().getMethod("setArguments", Bundle.class).invoke(instance, postcard.getExtras());
                    } catch (NoSuchMethodException notAFragment) {
                        // broadcasts and content providers take no arguments
                    }
                    return instance;
                } catch (ReflectiveOperationException e) {
                    android.util.Log.e("ARouter", "Fetch fragment instance error, " + e);
                    return null;
                }
            default:
                return null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
