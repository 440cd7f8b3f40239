/*
 * Runs a foreground service that periodically has ChartBuilder create its small window. onCreate
 * posts the notification, ensures the shared single-thread executor exists and registers the chart
 * bus on a background thread. onStartCommand schedules the repeating task once, guarded by the
 * static running flag. onDestroy cancels the task, shuts the executor down and unregisters the
 * bus. Because the executor and running are static, they outlive a single service instance.
 */
package com.alibaba.aliyun.component.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.uikit.f2native.canvas.KCanvasView;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.utils.app.Logger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WidgetDataUpdateService extends Service {
    public static final String LOG_TAG = "widgetUpdateService";
    public static final String CHANNEL_ID = "widgetDataUpdateForeService";
    public static final int NOTIFICATION_ID = 101101;
    /**
     * Set by doUpdateWork and cleared in onDestroy. onStartCommand reads it so repeated start
     * commands do not schedule a second task.
     */
    public static boolean running = false;

    public Context appContext;
    /**
     * Shut down in onDestroy, so onCreate replaces it whenever it is null or already shut down.
     */
    public static ScheduledExecutorService executor = null;
    public ScheduledFuture<?> scheduledFuture;
    public static int refreshInterval = 5;
    public Runnable updateTask;
    /**
     * Created when the service is constructed, so it posts to the main thread, where Android
     * constructs services.
     */
    public Handler mainHandler = new Handler();

    public static boolean isRunning() {
        return running;
    }

    public final void initCanvas() {
        if (appContext == null) {
            return;
        }
        new KCanvasView(this);
    }

    public final void initChartBus() {
        try {
            ChartUtils.INSTANCE.initBus(this);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "initBus error: " + e.getMessage());
        }
    }

    public void doUpdateWork() {
        running = true;
        // The interval is read as text, with "5" as fallback. Integer.parseInt throws on
        // non-numeric text, and a value of 0 or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        String refreshIntervalString = ACache.getInstance().get("viper2_app_widget_refresh_interval", "5");
        refreshInterval = Integer.parseInt(refreshIntervalString);
        Logger.debug(LOG_TAG, String.format("aliyun widget refreshInterval is %d minutes", refreshInterval));

        if (updateTask == null) {
            updateTask = new Runnable() {
                @Override
                public void run() {
                    Logger.debug(LOG_TAG, "attempt to start suspended window from WidgetDataUpdateService");
                    ChartBuilder cb = new ChartBuilder(getApplicationContext());
                    // The executor thread only builds the ChartBuilder, and createSmallWindow runs
                    // on the main thread through mainHandler.
                    mainHandler.post(cb::createSmallWindow);
                }
            };
        }
        // An initial delay of 0 runs the task at once, then every refreshInterval minutes. With
        // the default of 5, runs start at 0, 5 and 10 minutes. The future is kept so onDestroy can
        // cancel it.
        scheduledFuture = executor.scheduleAtFixedRate(
                updateTask,
                0,
                refreshInterval,
                TimeUnit.MINUTES
        );
    }

    public final void startForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getBaseContext().getString(R.string.widget_update_service_name)/*channelName*/, NotificationManager.IMPORTANCE_HIGH/*channelImportance*/);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // This replaces the HIGH importance given to the constructor before the channel is
                // registered, so the channel is created at default importance with lights,
                // vibration and sound off.
                channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                // The request code is the current time truncated to int, so it varies between
                // calls. Tapping the notification opens KWelcomeActivity.
                PendingIntent pendingIntent = AppUtils.obtainPendingIntent(context, null, (int) System.currentTimeMillis(), KWelcomeActivity.class);

                Notification notification = new Notification.Builder(this, CHANNEL_ID)
                        .setAutoCancel(false)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("阿里云")
                        .setContentText("桌面小组件已开启")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_mini))
                        .build();
                // From Android 14 the foreground service type must be passed, and data sync is
                // used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (Exception ex) {
                // A failure here is only logged, and the service continues without foreground
                // status.
                Logger.error(LOG_TAG, "构造通知失败！" + ex.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(LOG_TAG, "onBind");
        // Returning null means clients cannot bind and can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(LOG_TAG, "onCreate");
        startForegroundNotification(this);
        appContext = this;
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }

        // register charts bus
        new Thread(this::initChartBus).start();
    }

    @Override
    public void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy: running = " + running);
        running = false;

        // shutdown thread pool
        if (scheduledFuture != null) {
            Logger.debug(LOG_TAG, "onDestroy: scheduledFuture.cancel");
            // cancel(true) also interrupts a run in progress. The shutdown below stops the static
            // executor, which the next onCreate replaces.
            scheduledFuture.cancel(true);
        }
        if (executor != null) {
            executor.shutdown();
            Logger.debug(LOG_TAG, "onDestroy: executor.shutdown");
        }
        ChartUtils.INSTANCE.unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(LOG_TAG, "onStartCommand");
        if (!running) {
            doUpdateWork();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
