/*
 * Runs as a bound Android service that owns one upload manager and one download manager, created
 * and initialised in onCreate and stopped in onDestroy. Clients bind, get the instance through the
 * binder and call the public methods. Each of those methods takes ACTION_UPLOAD or ACTION_DOWNLOAD
 * and forwards to the matching manager through a private helper. A connectivity receiver,
 * registered for the service's lifetime, works out the network type. When that type is mobile data
 * and any task is waiting or running, a system-overlay dialog lets the user stop all transfers in
 * both managers or go on.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.android.mercury.task.MercuryTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  对象上传下载任务管理
 */
public class OSSTaskService extends Service {

    /**
     * Returns the outer service object, so a client bound in the same process can call its methods
     * directly.
     */
    public class OSSTaskBinder extends Binder {
        public OSSTaskService getService() {
            return OSSTaskService.this;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity broadcasts are acted on; the type is read again from
            // ConnectivityManager, not from the intent extras.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int networkType = detectNetworkType(context);
                onNetworkChanged(networkType);
            }
        }
    }

    public interface ServiceListener {
        void updateList(List<OSSTask> allTasks, List<OSSTask> finishedTasks);
    }

    public interface StateListener {
        void networkState(int state);
    }

    /**
     * Values returned by detectNetworkType; only NETWORK_MOBILE triggers any action in
     * onNetworkChanged.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_MOBILE = 1;

    /**
     * Selector for the public task methods. For any other value, addTask returns its list
     * unchanged, getTask and getFinish return null, the other dispatchers do nothing, and the
     * listener methods treat it as download.
     */
    public static final int ACTION_UPLOAD = 0;
    public static final int ACTION_DOWNLOAD = 1;

    private final IBinder binder = new OSSTaskBinder();

    private OSSUploadTaskManager uploadManager;
    private OSSDownloadTaskManager downloadManager;

    /**
     * Last type seen: set in onCreate and again after each connectivity broadcast.
     */
    private int networkType = NETWORK_NONE;
    private NetworkChangeReceiver networkReceiver;
    private Set<StateListener> stateListeners = new HashSet<>();
    /**
     * Separate monitor for stateListeners, since a HashSet is not safe to change from several
     * threads at once.
     */
    private Object stateLock = new Object();

    /**
     * Most recent mobile-data prompt, kept so onDestroy can dismiss it; each new prompt replaces
     * the reference.
     */
    private AlertDialog alertDialog;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both managers get the application context and are initialised here; onBind runs only
        // after onCreate, so no bound client reaches an uninitialised manager.
        uploadManager = new OSSUploadTaskManager(getApplicationContext());
        downloadManager = new OSSDownloadTaskManager(getApplicationContext());

        uploadManager.init();
        downloadManager.init();

        networkType = detectNetworkType(getApplicationContext());
        registerNetworkReceiver(); //上传下载之后切换将提示
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Managers are stopped first, then the receiver is removed and any prompt still showing is
        // dismissed, since an overlay window is not tied to an activity.
        if (uploadManager != null) {
            uploadManager.stop();
        }
        if (downloadManager != null) {
            downloadManager.stop();
        }

        unregisterNetworkReceiver();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    //任务管理方法
    public List<OSSTask> addTask(List<OSSTask> list, int action) {
        // An unrecognised action queues nothing and hands back the input list.
        if (action == ACTION_UPLOAD) {
            return addUploadTasks(list);
        } else if (action == ACTION_DOWNLOAD) {
            return addDownloadTasks(list);
        }
        return list;
    }

    public void startTasks(int action) {
        if (action == ACTION_UPLOAD) {
            startAllUploads();
        } else if (action == ACTION_DOWNLOAD) {
            startAllDownloads();
        }
    }

    public void stopTasks(int action) {
        if (action == ACTION_UPLOAD) {
            stopAllUploads();
        } else if (action == ACTION_DOWNLOAD) {
            stopAllDownloads();
        }
    }

    public void clearFinish(int action) {
        if (action == ACTION_UPLOAD) {
            clearUploadFinished();
        } else if (action == ACTION_DOWNLOAD) {
            clearDownloadFinished();
        }
    }

    public void deleteFinish(String id, int action) {
        if (action == ACTION_UPLOAD) {
            deleteUploadFinished(id);
        } else if (action == ACTION_DOWNLOAD) {
            deleteDownloadFinished(id);
        }
    }

    public void startTask(String id, int action) {
        if (action == ACTION_UPLOAD) {
            startUploadTask(id);
        } else if (action == ACTION_DOWNLOAD) {
            startDownloadTask(id);
        }
    }

    public void stopTask(String id, int action) {
        if (action == ACTION_UPLOAD) {
            stopUploadTask(id);
        } else if (action == ACTION_DOWNLOAD) {
            stopDownloadTask(id);
        }
    }

    public void deleteTask(String id, int action) {
        if (action == ACTION_UPLOAD) {
            deleteUploadTask(id);
        } else if (action == ACTION_DOWNLOAD) {
            deleteDownloadTask(id);
        }
    }

    /**
     * Returns null for an unrecognised action, so callers must handle null.
     */
    public List<OSSTask> getTask(int action) {
        if (action == ACTION_UPLOAD) {
            return getUploadTaskList();
        } else if (action == ACTION_DOWNLOAD) {
            return getDownloadTaskList();
        }
        return null;
    }

    public List<OSSTask> getFinish(int action) {
        if (action == ACTION_UPLOAD) {
            return getUploadFinishList();
        } else if (action == ACTION_DOWNLOAD) {
            return getDownloadFinishList();
        }
        return null;
    }

    /**
     * Any action other than ACTION_UPLOAD, not only ACTION_DOWNLOAD, registers with the download
     * manager; removeListListener below follows the same rule.
     */
    public void addListListener(int action, ServiceListener listener) {
        if (action == ACTION_UPLOAD) {
            uploadManager.addListenr(listener);
        } else {
            downloadManager.addListenr(listener);
        }
    }

    public void removeListListener(int action, ServiceListener listener) {
        if (action == ACTION_UPLOAD) {
            uploadManager.removeListener(listener);
        } else {
            downloadManager.removeListener(listener);
        }
    }

    public void addStateListener(StateListener l) {
        synchronized (stateLock) {
            stateListeners.add(l);
        }
    }

    public void removeStateListener(StateListener l) {
        synchronized (stateLock) {
            stateListeners.remove(l);
        }
    }

    private List<OSSTask> addUploadTasks(List<OSSTask> payload) {
        return uploadManager.addTask(payload);
    }

    private void startAllUploads() {
        uploadManager.startAllTask();
    }

    private void stopAllUploads() {
        uploadManager.stopAllTask();
    }

    private void stopUploadTask(String taskID) {
        uploadManager.stopTask(taskID);
    }

    private void startUploadTask(String taskID) {
        uploadManager.startTask(taskID);
    }

    private void clearUploadFinished() {
        uploadManager.clearFinished();
    }

    private void deleteUploadFinished(String finishID) {
        uploadManager.deleteFinished(finishID);
    }

    private void deleteUploadTask(String taskID) {
        uploadManager.deleteTask(taskID);
    }

    private List<OSSTask> getUploadTaskList() {
        return uploadManager.getTaskList();
    }

    private List<OSSTask> getUploadFinishList() {
        return uploadManager.getFinishList();
    }


    //下载管理方法
    private List<OSSTask> addDownloadTasks(List<OSSTask> payload) {
        return downloadManager.addTask(payload);
    }

    private void startAllDownloads() {
        downloadManager.startAllTask();
    }

    private void stopAllDownloads() {
        downloadManager.stopAllTask();
    }

    private void stopDownloadTask(String taskID) {
        downloadManager.stopTask(taskID);
    }

    private void startDownloadTask(String taskID) {
        downloadManager.startTask(taskID);
    }

    private void clearDownloadFinished() {
        downloadManager.clearFinished();
    }

    private void deleteDownloadFinished(String finishID) {
        downloadManager.deleteFinished(finishID);
    }

    private void deleteDownloadTask(String taskID) {
        downloadManager.deleteTask(taskID);
    }

    private List<OSSTask> getDownloadTaskList() {
        return downloadManager.getTaskList();
    }

    private List<OSSTask> getDownloadFinishList() {
        return downloadManager.getFinishList();
    }

    /////////////////////////////
    private void onNetworkChanged(int networkType) {
        // Acts on every broadcast that resolves to mobile, whatever the previous type; other types
        // only update the stored field.
        if (networkType == NETWORK_MOBILE) {
            new MercuryTask(new Runnable() {
                @Override
                public void run() {
                    // Looks through both managers for a task that is waiting or running; the first
                    // match ends that list's loop, and null lists are skipped.
                    List<OSSTask> uploads = uploadManager.getTaskList();
                    List<OSSTask> downloads = downloadManager.getTaskList();
                    boolean hasRunning = false;
                    if (uploads != null) {
                        for (OSSTask task : uploads) {
                            int status = task.getStatus();
                            if (status == OSSTask.STATUS_RUNNING || status == OSSTask.STATUS_WAIT) {
                                hasRunning = true;
                                break;
                            }
                        }
                    }
                    if (downloads != null) {
                        for (OSSTask task : downloads) {
                            int status = task.getStatus();
                            if (status == OSSTask.STATUS_RUNNING || status == OSSTask.STATUS_WAIT) {
                                hasRunning = true;
                                break;
                            }
                        }
                    }
                    // No prompt when nothing is pending or active.
                    if (!hasRunning) {
                        return;
                    }
                    // The dialog is UI work, so it is built and shown on the main looper rather
                    // than inside the submitted runnable.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Without overlay permission on API 23 and above, the prompt is
                            // skipped and transfers continue.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                                return;
                            }
                            // The builder uses the application context, which has no activity
                            // window, so the dialog gets an overlay window type below before
                            // show().
                            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                            builder.setMessage(getString(R.string.oss_current_download_tip));
                            // Stop halts every task in both managers, including waiting ones.
                            builder.setPositiveButton(getString(R.string.oss_stop), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (uploadManager != null) {
                                        uploadManager.stopAllTask();
                                    }
                                    if (downloadManager != null) {
                                        downloadManager.stopAllTask();
                                    }
                                }
                            });

                            // Continue only closes the dialog; transfers carry on over mobile
                            // data.
                            builder.setNegativeButton(getString(R.string.oss_continue), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog = builder.create();
                            // TYPE_APPLICATION_OVERLAY is needed from API 26; TYPE_SYSTEM_ALERT is
                            // used below that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                            } else {
                                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            }

                            // The user must press one of the two buttons; back presses and outside
                            // taps do not close it.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    });
                }
            }).submit();
        }
        // Stored after any prompt work is submitted, for every network type.
        this.networkType = networkType;
    }

    private void registerNetworkReceiver() {
        // The null check keeps a second call from registering a second receiver.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From API 33 the overload with an explicit export flag is used; exported, so system
            // connectivity broadcasts reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkReceiver, filter);
            }
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private int detectNetworkType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected Wi-Fi or mobile network maps to a constant; no active network, a
        // disconnected one, or another transport such as Ethernet gives NETWORK_NONE.
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            else if (type == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }
}
