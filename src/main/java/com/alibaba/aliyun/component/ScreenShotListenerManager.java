/*
 * Detects screenshots taken while the app is in use and, by default, shows a feedback view over
 * the current activity. A content observer on the internal and external image stores fires on each
 * change. The handler then queries the newest image row and filters it by a time window, by size
 * against the real screen size, and by screenshot keywords in its path. It drops recently seen
 * paths and passes the rest to the listener. Two bus events registered in the constructor switch
 * listening on and off, and lifecycle callbacks track the resumed activity. newInstance,
 * startListen and stopListen must run on the main thread.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.widget.ScreenShotView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenShotListenerManager {

    private static final String LOG_TAG = "ScreenShotListenerMsg";

    private static final String[] PROJECTION_DATA_DATE = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    /**
     * Columns read from the newest image row. A provider may not return width and height, in which
     * case the size is decoded from the file instead.
     */
    private static final String[] PROJECTION_DATA_DATE_SIZE = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * we must call the method in main thread.
     */
    public static void checkMainThread() {
        // Compares loopers rather than threads, so any thread without the main looper fails the
        // check. The exception names a caller taken from a few frames up the current stack, or
        // null when the stack is too short.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final StackTraceElement[]  stackTraces = Thread.currentThread().getStackTrace();
            String callingMethod = null;
            if (stackTraces != null && stackTraces.length >= 4) {
                callingMethod = stackTraces[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: "+callingMethod);
        }
    }

    /**
     * Matched as substrings of the lower-cased file path, so one of these anywhere in the path, in
     * a folder or in the file name, counts as a screenshot.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
            "截屏",
    };

    /**
     * Static, so the constructor measures it only while it is still null and later instances reuse
     * it. Null turns off the size filter in isScreenshot.
     */
    private static Point screenRealSize;

    public static ScreenShotListenerManager newInstance(Application application) {
        checkMainThread();
        return new ScreenShotListenerManager(application);
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private AccountService accountService;

    private ScreenShotView screenShotView;

    private Application application;
    /**
     * The default listener fetches the account service on every shot. It shows the feedback view
     * over the last resumed activity, centred vertically and 20 pixels from the right edge, unless
     * that activity is gone or the user is a sub-user. setListener replaces it.
     */
    private OnScreenShotListener listener = new OnScreenShotListener() {

            @Override
            public void onShot(String imagePath) {
                Activity activity = activityRef.get();
                accountService = ARouter.getInstance().navigation(AccountService.class);
                if (activity != null && !accountService.isSubuser()) {
                    //半屏反馈弹窗
                    screenShotView = new ScreenShotView(activity);
                    screenShotView.setScreen(imagePath);
                    screenShotView.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.RIGHT, 20, 0);
                }
            }
        };

    private MediaObserver internalObserver;
    private MediaObserver externalObserver;

    private long listenStartTime;

    /**
     * Observers deliver onChange through this handler on the main looper, so the query and the
     * listener run on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported since the last start or stop, capped at 20 by isDuplicate.
     */
    private final List<String> recentPaths = new ArrayList<>();

    /**
     * Weak so this manager does not keep a finished activity alive; refreshed on every resume.
     */
    private WeakReference<Activity> activityRef;

    public Activity getCurrentActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Returns true for a path already seen; otherwise records it. When the list has reached 20
     * entries the five oldest are dropped first, so 20 entries become 15 and then 16 after the
     * add, keeping the size at or under 20.
     */
    private boolean isDuplicate(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; ++i) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * Accepts only images that meet all three tests. The image must be dated no earlier than the
     * start of listening and at most 10 seconds before now. It must not exceed the screen in both
     * orientations. Its path must contain a keyword.
     */
    private boolean isScreenshot(String path, long addDate, int width, int height) {
        long currentTime = System.currentTimeMillis();
        if (addDate >= listenStartTime && (currentTime - addDate) <= (10 * 1000)) {
            // Rejects only when the image is larger than the screen upright and also turned. With
            // a real size of 1080 by 2340, a 2340 by 1080 image passes because it fits when
            // turned, while 3000 by 4000 is rejected.
            if (screenRealSize != null
                    && ((width > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenRealSize)
                            || height > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenRealSize))
                        && (height > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenRealSize)
                            || width > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenRealSize)))) {
                return false;
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // Lower-casing lets the Latin keywords match regardless of case.
            path = path.toLowerCase();
            for (String keyWork : SCREENSHOT_KEYWORDS) {
                if (path.contains(keyWork)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; a file that
     * cannot be decoded reports -1 for both sides.
     */
    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * If reading the display size throws, the exception is logged and the Point allocated before
     * the call is still returned.
     */
    private Point getScreenRealSize() {
        Point screenRealSize = null;
        try {
            screenRealSize = new Point();
            Display.getRealSize(((WindowManager)application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(),
                    screenRealSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenRealSize;
    }

    /**
     * Listening does not begin here; it starts only when the start bus event arrives.
     */
    public ScreenShotListenerManager(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.application = application;

        registerActivityCallbacks();

        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize();
            if (screenRealSize != null) {
                new StringBuilder().append("Screen Real Size: ")
                        .append(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenRealSize))
                        .append(" * ")
                        .append(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenRealSize));
            } else {
                Log.w(LOG_TAG,"Get screen real size failed.");
            }
        }

        // Each bus event runs startListen or stopListen, both of which throw unless called on the
        // main thread.
        Bus.getInstance().regist(AppContext.getInstance(), "app进入前台", new Receiver(ScreenShotListenerManager.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> pre, Bundle bundle) {
                startListen();
            }
        });
        Bus.getInstance().regist(AppContext.getInstance(), "app进入后台", new Receiver(ScreenShotListenerManager.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> pre, Bundle bundle) {
                stopListen();
            }
        });
    }

    /**
     * Fetches only the most recently added row of the given store, sorted by DATE_ADDED descending
     * and limited to one. From Android R the sort and limit go in a query-argument Bundle; older
     * releases take the limit appended to the sort-order clause.
     */
    private void queryLatestMedia(Uri mediaContentUri) {
        Cursor cursor = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = application.getContentResolver().query(
                        mediaContentUri, PROJECTION_DATA_DATE_SIZE, queryArgs, null);
            } else {
                cursor = application.getContentResolver().query(
                        mediaContentUri,
                        PROJECTION_DATA_DATE_SIZE, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
                );
            }
            // A null cursor means the provider gave no result, so nothing is reported.
            if (cursor == null) {
                Log.e(LOG_TAG, "Deviant logic.");
                return;
            }
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

                String path = cursor.getString(dataIndex);
                // DATE_TAKEN is in milliseconds and is the time checked against the listening
                // window.
                long dateTaken = cursor.getLong(dateTakenIndex);

                int width=0;
                int height=0;
                // getColumnIndex returns -1 for a column the cursor lacks, in which case the size
                // is decoded from the file header.
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex);
                    height = cursor.getInt(heightIndex);
                } else {
                    Point size = getImageSize(path);
                    width = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(size);
                    height = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(size);
                }

                handleNewMedia(path, dateTaken, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the cursor is released after success and after any exception,
            // which the catch above logs before the change is dropped.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Non-screenshots are only logged. isDuplicate runs only when a listener is set, so with a
     * null listener no paths are recorded.
     */
    private void handleNewMedia(String path, long addDate, int width, int height) {
        if (isScreenshot(path, addDate, width, height)) {
            if (listener != null && !isDuplicate(path)) {
                listener.onShot(path);
            }
        } else {
            Log.w(LOG_TAG,"Media content changed, but not screenshot: path = "+path+"; size = "+width+" * "+height+"; date = "+addDate);
        }
    }

    /**
     * Only resume and destroy do work. Resume records the foreground activity for the popup, and
     * destroy dismisses a visible popup.
     */
    private void registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                activityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Any activity's destruction dismisses the popup, not only that of its host. An
                // IllegalArgumentException from dismiss is logged instead of escaping the
                // callback.
                if (activity != null && screenShotView != null && screenShotView.isShowing()) {
                    try {
                        screenShotView.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }


    /**
     * Clears the seen paths and stamps the start time before registering, so only images dated
     * from this moment on can qualify.
     */
    public void startListen() {
        checkMainThread();
        recentPaths.clear();
        // Start listen
        listenStartTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mUiHandler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mUiHandler);
        application.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver);
        application.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver);
    }

    /**
     * Unregisters each observer in its own try, so a failure on one still lets the other be
     * removed. It then resets the start time and the seen paths; when not listening it does only
     * that reset.
     */
    public void stopListen() {
        checkMainThread();
        if (internalObserver != null) {
            try {
                application.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                application.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        listenStartTime = 0;
        recentPaths.clear();
    }

    /**
     * Keeps the store it watches, since onChange(boolean) carries no URI, and re-queries that
     * store's newest row on every change notification.
     */
    public class MediaObserver extends ContentObserver {

        private Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestMedia(uri);
        }
    }

}
