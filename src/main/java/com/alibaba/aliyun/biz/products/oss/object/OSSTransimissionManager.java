/*
 * Connects the app to OSSTaskService through one static manager and hands it upload or download
 * batches. ensureStarted creates the manager, which starts and binds the service and registers a
 * bus receiver that disconnects on the "logout_app_user" message. enqueue sends a batch to the
 * bound service right away, or parks it in pendingTasks until onServiceConnected drains it. The
 * lock object guards the hand-off between service and pendingTasks. Each batch's StatusRegister
 * gets success, or fail with the tasks the service returned or the whole batch.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSSTransimissionManager {
    /**
     * Stays null until ensureStarted runs, and the static add methods return false while it is
     * null.
     */
    public static OSSTransimissionManager manager;
    public OSSTaskService service = null;
    public Context context = null;
    public List<StatusRegister> registers = new ArrayList<>();

    /**
     * Holds batches submitted while no service is bound. onServiceConnected drains it, and a null
     * binder service or onServiceDisconnected fails it. Guard it with lock.
     */
    public List<PendingTask> pendingTasks = new ArrayList<>();
    public Object lock = new Object();
    /**
     * Set before bindService so that disconnect unbinds and stops only after a bind was issued,
     * and only once.
     */
    private boolean bound = false;

    /**
     * The first call builds the manager, whose constructor connects. Later calls reconnect only
     * when no service is held, for example after a logout or destroy cleared it.
     */
    public static void ensureStarted(Context context) {
        if (OSSTransimissionManager.manager == null) {
            OSSTransimissionManager.manager = new OSSTransimissionManager(context);
        } else if (null == getService()) {
            manager.connect();
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        ensureStarted(context);
    }

    /**
     * 销毁
     */
    public static void destroy() {
        // Keeps the manager instance, so a later ensureStarted reconnects it instead of building a
        // new one.
        if (OSSTransimissionManager.manager != null) {
            manager.disconnect();
        }
    }

    /**
     * 添加上传任务
     *
     * @param tasks
     * @param register 是否所有的任务都成功, 有任务失败也会回调
     * @return
     */
    public static boolean addUploadTask(List<OSSTask> tasks ,StatusRegister register) {
        if (OSSTransimissionManager.manager != null) {
            // Type 0 marks an upload batch, and addDownloadTask passes 1.
            OSSTransimissionManager.manager.enqueue(new PendingTask(tasks,0,register));
            return true;
        }
        return false;
    }



    /**
     * 添加下载任务
     *
     * @param tasks
     * @param register 是否所有的任务都成功, 有任务失败也会回调
     * @return
     */
    public static boolean addDownloadTask(List<OSSTask> tasks, StatusRegister register) {
        if (OSSTransimissionManager.manager != null) {
            OSSTransimissionManager.manager.enqueue(new PendingTask(tasks,1,register));
            return true;
        }
        return false;
    }

    /**
     * Reads service and queues under one lock, so a batch is either queued before
     * onServiceConnected drains the list or dispatched here. addTask runs outside the lock. If the
     * service returns 2 of 5 tasks, fail receives only those 2.
     */
    public final void enqueue(PendingTask task) {
        OSSTaskService current;
        synchronized (lock) {
            current = service;
            if (current == null) {
                pendingTasks.add(task);
            }
        }
        if (current != null) {
            List<OSSTask> result = current.addTask(task.tasks, task.type);
            if (task.callback != null) {
                if (result != null && result.size() > 0) {
                    task.callback.fail(result);
                } else {
                    task.callback.success();
                }
            }
        }
    }

    public static OSSTaskService getService() {
        if (OSSTransimissionManager.manager != null) {
            return OSSTransimissionManager.manager.getOSSTaskService();
        }
        return null;
    }


    public OSSTaskService getOSSTaskService() {
        return service;
    }

    public OSSTransimissionManager(Context context) {
        // Keeps the application context because the manager lives in a static field.
        this.context = context.getApplicationContext();
        connect();
    }

    public final void connect() {
        // Starts and binds the service only when none is held. The receiver below is registered on
        // every call.
        if (service == null) {
            Intent intent = new Intent(context, OSSTaskService.class);
            context.startService(intent);
            bound = true;
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        Bus bus = Bus.getInstance();
        // The receiver is named by the class name so that disconnect can unregister it by the same
        // name.
        Receiver r = new Receiver(OSSTransimissionManager.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> headers, final Bundle data) {
                OSSTransimissionManager.this.disconnect();
            }
        };
        bus.regist(DataProviderFactory.getApplicationContext(), "logout_app_user", r);
    }

    /**
     * Unbinding by hand does not trigger onServiceDisconnected, so pending batches stay queued
     * here and the next connect drains them.
     */
    public final void disconnect() {
        if (bound) {
            Intent intent = new Intent(context, OSSTaskService.class);
            context.unbindService(connection);
            context.stopService(intent);
            bound = false;
        }
        Bus bus = Bus.getInstance();
        bus.unregist(DataProviderFactory.getApplicationContext(), OSSTransimissionManager.class.getName());
        service = null;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast requires OSSTaskService to return its OSSTaskBinder from onBind.
            OSSTaskService.OSSTaskBinder managerBinder = (OSSTaskService.OSSTaskBinder) binder;
            synchronized (lock) {
                service = managerBinder.getService();
                // With no service to run them, each parked batch fails with its whole task list.
                if (service==null){
                    for (PendingTask task:pendingTasks){
                        if (task.callback!=null){
                            task.callback.fail(task.tasks);
                        }
                    }
                    pendingTasks.clear();
                }else {
                    // Draining happens while holding lock, so an enqueue racing on another thread
                    // waits and dispatches after the parked batches, which keeps their order.
                    for (PendingTask task : pendingTasks) {
                        List<OSSTask> result = service.addTask(task.tasks, task.type);
                        if (task.callback != null) {
                            if (result != null && result.size() > 0) {
                                task.callback.fail(result);
                            } else {
                                task.callback.success();
                            }
                        }
                    }
                    pendingTasks.clear();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service makes new enqueues park, and the loop fails whatever is already
            // parked.
            service = null;
            synchronized (lock) {
                for (PendingTask task : pendingTasks) {
                    if (task.callback != null) {
                        task.callback.fail(task.tasks);
                    }
                }
                pendingTasks.clear();
            }
        }
    };

    public static class PendingTask {
        public List<OSSTask> tasks;
        public int type;
        public StatusRegister callback;

        public PendingTask(List<OSSTask> tasks, int type, StatusRegister callback) {
            this.tasks = tasks;
            this.type = type;
            this.callback = callback;
        }
    }

    /**
     * success means the service rejected none of the batch. fail receives the rejected tasks.
     */
    public interface StatusRegister {
        public void success();
        public void fail(List<OSSTask> tasks);
    }

}
