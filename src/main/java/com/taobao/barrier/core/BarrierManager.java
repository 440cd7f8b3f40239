/*
 * Keeps a static registry of Barrier instances and runs them through init, enable/disable and
 * shutdown. init runs on the calling thread: it moves the state from NONE to INITING, queues
 * onInitStarted callbacks, loads Dexposed and applies the config (tag, properties, disabled
 * names). It then posts MSG_INIT so the main-thread handler can build each factory barrier through
 * its Application constructor, register it, start the drivers and set INITED before notifying
 * listeners. register, enableBarrier and disableBarrier require INITED, and they keep driver
 * registration, the enabled flag, the callbacks and window-manager registration in step; shutdown
 * undoes all of this and returns the state to NONE.
 */
package com.taobao.barrier.core;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.taobao.barrier.core.driver.DriversCordinator;
import com.taobao.barrier.env.HostEnvImpl;
import com.taobao.barrier.env.DexposedUtil;
import com.taobao.barrier.env.IHostEnvironment;
import com.taobao.barrier.ext.IBarrierConfig;
import com.taobao.barrier.ext.IBarrierFactory;
import com.taobao.barrier.fab.BarrierWndManager;
import com.taobao.barrier.fab.IBarrierUIComponent;
import com.taobao.barrier.utils.BarrierUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

/**
 * Global management of barriers and their related work.
 *
 */
public class BarrierManager {
    /**
     * Selectors for getRegisteredBarriers(int); any other value makes that method return null.
     */
    public static final int TYPE_ALL = 100;
    public static final int TYPE_NON_UI_COMPONENT = 101;

    /**
     * Message payload that carries init's arguments over to the main-thread MSG_INIT handler.
     */
    private static class InitRequest{
        Application application;
        IBarrierFactory factory;

        public InitRequest(Application application, IBarrierFactory factory) {
            this.application = application;
            this.factory = factory;
        }
    }

    public interface InitProcedureListener{
        void onInitStarted();
        void onInitCompleted();
        void onInitAborted();
    }

    /**
     * init moves NONE to INITING, the MSG_INIT handler sets INITED, and shutdown passes through
     * SHUTTING_DOWN back to NONE.
     */
    public enum InitState{
        NONE, INITING, ABORTED, INITED, SHUTTING_DOWN
    }

    private static final String VERSION = "2.4.0";

    /**
     * The `what` code that mainHandler switches on to run the deferred initialization.
     */
    private static final int MSG_INIT = 100;

    /**
     * applyConfig replaces this with config.getTag(), so anything logged before init uses the
     * default value.
     */
    public static String TAG = "hurdle";

    /**
     * Read from any thread; written by init on the caller's thread, by the main-thread handler,
     * and by shutdown.
     */
    private static volatile InitState initState = InitState.NONE;

    private static volatile boolean releaseBarrier;

    /**
     * Keyed by class, so each Barrier class has at most one instance; hasRegistered and every
     * lookup go through this map.
     */
    private static final Map<Class<? extends Barrier>, Barrier> barriers = new HashMap<>();

    /**
     * Incremented once per barrier that passes the environment check in registerBarrier, giving
     * ids 0, 1, 2 and so on; shutdown does not reset it.
     */
    private static int registrationCounter;

    /**
     * Fully qualified class names from the config or from disableBarrier; the TreeSet keeps them
     * sorted and free of duplicates.
     */
    private static final Set<String> disabledBarrierNames = new TreeSet<>();
    private static volatile List<InitProcedureListener> initProcedureListeners = new CopyOnWriteArrayList<>();
    private static IHostEnvironment hostEnvironment = new HostEnvImpl();
    private static BarrierProperties properties;

    /**
     * Throws only in NONE; during INITING the flag is already stored, so it can be read then.
     */
    public static boolean isReleaseBarrier(){
        if(InitState.NONE == initState){
            throw new IllegalStateException("obtain BarrierManager status while it's not inited");
        }
        return releaseBarrier;
    }

    /**
     * Reads the properties that applyConfig created, so it needs init to have run before it is
     * called.
     */
    public static boolean hasMagicMirror(){
        return properties.getBoolean("hurdle.magic_mirror");
    }

    /**
     * Bound to the main looper, so the MSG_INIT steps and all posted listener callbacks run on the
     * main thread whatever thread called init.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);

            switch(msg.what){
                case MSG_INIT:
                    InitRequest initRequst = (InitRequest) msg.obj;
                    Application application = initRequst.application;
                    IBarrierFactory factory = initRequst.factory;
                    Log.d(TAG, String.format("Hurdle core system %s starts initialization ...", VERSION));
                    //先初始化所有基础组件
                    AppStats.init(application);
                    // Base components start before any barrier is created; the window manager
                    // starts only when hurdle.magic_mirror is true.
                    BarrierUtils.init(application);
                    if(hasMagicMirror()){
                        BarrierWndManager.init(application, DriversCordinator.getInstance());
                    }
                    //注册所有的Barrier
                    for(Class<? extends Barrier> barrierCls : factory.getBarriers()) {
                        // A null result means reflection failed and createBarrier already logged
                        // it, so that class is skipped; factory barriers pass forceEnabled true,
                        // whereas register() passes false.
                        Barrier barrier = createBarrier(barrierCls, application);
                        if(barrier != null){
                            registerBarrier(application, barrierCls, barrier, true);
                            Log.d(TAG, String.format("  barrier %s registered", barrier.getName()));
                        }
                    }
                    //开始驱动所有的Barrier
                    DriversCordinator.getInstance().drive(application);
                    Log.d(TAG, "Hurdle core system initialization completed");
                    //通知初始化完成
                    initState = InitState.INITED;
                    for(InitProcedureListener listener : initProcedureListeners){
                        if(listener != null){
                            listener.onInitCompleted();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only a call made in NONE proceeds; repeat calls during INITING or after INITED just log. The
     * onInitStarted runnables are posted before MSG_INIT, so the main thread delivers them before
     * onInitCompleted.
     */
    public static void init(final Application application, IBarrierFactory factory, IBarrierConfig config, boolean release){
        if(InitState.NONE != initState){
            Log.w(TAG, "BarrierManager has already been initted or initting, not init again!");
            return;
        }

        initState = InitState.INITING;
        releaseBarrier = release;
        for(final InitProcedureListener listener : initProcedureListeners){
            if(listener != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitStarted();
                    }
                });
            }
        }

        //加载Dexposed
        DexposedUtil.loadDexposed(application);
        // Applied before MSG_INIT is sent, so the handler's hasMagicMirror() can read the
        // properties and registerBarrier can see the configured disabled names.
        applyConfig(config);

        Message message =  mainHandler.obtainMessage(MSG_INIT, new InitRequest(application, factory));
        mainHandler.sendMessage(message);
    }

    /**
     * Valid only from INITED and ends in NONE, so init can run again afterwards. For each barrier
     * it unregisters the drivers, clears the flag and calls onDisabled, even when disableBarrier
     * already disabled it; exceptions are logged so the loop continues.
     */
    public static void shutdown(Application application) throws BarrierStateException{
        if(initState != InitState.INITED){
            throw new BarrierStateException("Hurdle not inited yet, shutdown will not work");
        }
        initState = InitState.SHUTTING_DOWN;
        //1.disable所有的barriers
        for(Map.Entry<Class<? extends Barrier>, Barrier> entry : barriers.entrySet()){
            Barrier barrier = entry.getValue();
            if(DriversCordinator.getInstance().isRegistered(barrier)) {
                DriversCordinator.getInstance().unregisterDrivers(barrier);
            }
            barrier.setEnabled(false);
            try{
                Log.d(TAG, String.format("%s.onDisabled()", barrier.getName()));
                barrier.onDisabled();
            } catch (Throwable t){
                Log.e(TAG, String.format("%s.onDisabled() throws exception", barrier.getName()), t);
            }
        }
        //2. cancel application drivers
        DriversCordinator.getInstance().undrive(application);
        //3.清除缓存
        barriers.clear();
        disabledBarrierNames.clear();
        //4.释放产生的的基础设施
        AppStats stats = AppStats.getInstance();
        if(stats != null){
            stats.release(application);
        }
        initState = InitState.NONE;
    }

    /**
     * Requires a public constructor taking Application; any of the four reflective failures is
     * logged and turned into a null return.
     */
    private static Barrier createBarrier(Class<? extends Barrier> barrierCls, Application app){
        Barrier barrier = null;
        try {
            //create barrier instance with Application constructor
            Constructor<? extends Barrier> constructor = barrierCls.getConstructor(Application.class);
            barrier = constructor.newInstance(app);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, String.format("%s doesn't define constructor(Application), skip it", barrierCls.getSimpleName()), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, String.format("unable to invoke constructor(Application) of %s, skip it", barrierCls.getSimpleName()), e);
        } catch (InstantiationException e) {
            Log.e(TAG, String.format("%s could not be initialized, skip it", barrierCls.getSimpleName()), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, String.format("constructor(Application) of %s is not public, skip it", barrierCls.getSimpleName()), e);
        }

        return barrier;
    }

    /**
     * Does nothing for a class that is not registered. It registers the drivers with forceEnabled
     * false if needed, but calls onEnabled and registers a UI component with the window manager
     * only when the barrier was disabled. Either way the class name leaves the disabled set.
     */
    public static void enableBarrier(Class<? extends Barrier> barrierCls) throws BarrierStateException{
        if(!isInited()){
            throw new BarrierStateException("Hurdle not inited yet, enableBarrier will not work");
        }
        if(!hasRegistered(barrierCls)){
            return;
        }
        Barrier barrier = barriers.get(barrierCls);
        assert barrier != null;
        if(!DriversCordinator.getInstance().isRegistered(barrier)) {
            DriversCordinator.getInstance().registerDrivers(barrier, false);
        }
        if(!barrier.isEnabled()){
            barrier.setEnabled(true);
            try{
                Log.d(TAG, String.format("%s.onEnabled()", barrier.getName()));
                barrier.onEnabled();
            } catch (Throwable t){
                Log.e(TAG, String.format("%s.onEnabled() throws exception", barrier.getName()), t);
            }
            if(hasMagicMirror() && (barrier instanceof IBarrierUIComponent)) {
                IBarrierUIComponent barrierUIComponent = (IBarrierUIComponent)barrier;
                Log.d(TAG, String.format("  register %s to BarrierWindowManager on barrier.onEnabled()", barrier.getName()));
                BarrierWndManager.registerUIAware(barrierUIComponent);
                BarrierWndManager.notifyUIAwareChanged();
            }
        }
        // Removing the name means getDisabledBarrierNames stops reporting it, even when the
        // barrier was already enabled.
        String barrierName = barrierCls.getName();
        if(disabledBarrierNames.contains(barrierName)){
            disabledBarrierNames.remove(barrierName);
        }
    }

    /**
     * Mirrors enableBarrier: it always drops the drivers, runs onDisabled and window
     * unregistration only on an enabled-to-disabled change, and records the name.
     */
    public static void disableBarrier(Class<? extends Barrier> barrierCls) throws BarrierStateException{
        if(!isInited()){
            throw new BarrierStateException("Hurdle not inited yet, disableBarrier will not work");
        }
        if(!hasRegistered(barrierCls)){
            return;
        }
        Barrier barrier = barriers.get(barrierCls);
        assert barrier != null;
        if(DriversCordinator.getInstance().isRegistered(barrier)) {
            DriversCordinator.getInstance().unregisterDrivers(barrier);
        }
        if(barrier.isEnabled()){
            barrier.setEnabled(false);
            try{
                Log.d(TAG, String.format("%s.onDisabled()", barrier.getName()));
                barrier.onDisabled();
            } catch (Throwable t){
                Log.e(TAG, String.format("%s.onDisabled() throws exception", barrier.getName()), t);
            }
            if(hasMagicMirror() && (barrier instanceof IBarrierUIComponent)) {
                IBarrierUIComponent barrierUIComponent = (IBarrierUIComponent)barrier;
                Log.d(TAG, String.format("  unregister %s to BarrierWindowManager on barrier.onDisabled()", barrier.getName()));
                BarrierWndManager.unregisterUIAware(barrierUIComponent);
                BarrierWndManager.notifyUIAwareChanged();
            }
        }
        String barrierName = barrierCls.getName();
        if(disabledBarrierNames.contains(barrierName)){
            return;
        }
        disabledBarrierNames.add(barrierName);
    }

    /**
     * config must be non-null. A null Properties becomes an empty one, so getBoolean and getString
     * always have an object to read. The names are added to the set rather than replacing it.
     */
    private static void applyConfig(IBarrierConfig config){
        TAG = config.getTag();
        Properties properties = config.getProperties();
        if(properties == null){
            properties = new Properties();
        }
        BarrierManager.properties = new BarrierProperties(properties);
        DebugLogger.init();
        String[] disabledBarrierNames = config.getDisabledBarrierNames();
        if(disabledBarrierNames != null && disabledBarrierNames.length > 0){
            for(String name : disabledBarrierNames){
                // Null and empty names are skipped, so "" never enters the disabled set.
                if(name != null && name.length() > 0){
                    BarrierManager.disabledBarrierNames.add(name);
                }
            }
        }
    }

    /**
     * Returns silently when the class is already registered or cannot be constructed; unlike
     * factory barriers, it passes forceEnabled false.
     */
    public static void register(Application app, Class<? extends Barrier> barrierCls) throws BarrierStateException{
        if(!isInited()){
            throw new BarrierStateException("Hurdle not inited yet, register will not work");
        }
        if(!hasRegistered(barrierCls)) {
            Barrier barrier = createBarrier(barrierCls, app);
            if(barrier != null){
                registerBarrier(app, barrierCls, barrier, false);
                return;
            }
        }
    }

    /**
     * The order matters: the duplicate check comes first, then the environment check, then storage
     * and id assignment, and only then the disabled check. So a disabled non-UI barrier stays in
     * the map with an id, but without drivers or onEnabled; for example, a name listed in the
     * config is registered and skipped until enableBarrier starts it.
     */
    private static void registerBarrier(Application app, Class<? extends Barrier> barrierCls, Barrier barrier, boolean forceEnabled){
        if(hasRegistered(barrierCls)){
            return;
        }
        //检查当前环境是否支持该barrier
        if(!barrier.isEnvironmentSupported(hostEnvironment)){
            Log.d(TAG, String.format("%s is not supported by current environment, won't be registered", barrier.getName()));
            return;
        }
        barriers.put(barrierCls, barrier);
        //记录barrier的注册id
        barrier.setId(registrationCounter++);
        String barrierName = barrierCls.getName();
        //检查是否为UI组件
        boolean isUIComopnent = false;
        // With magic mirror on, UI components ignore the disabled list and always start.
        if(hasMagicMirror() && (barrier instanceof IBarrierUIComponent)){
            isUIComopnent = true;
        }
        if(!isUIComopnent && disabledBarrierNames.contains(barrierName)){
            Log.d(TAG, String.format("%s is disabled by config nor a UI component, won't be started", barrierName));
            return;
        }
        //注册驱动并enable该组件
        DriversCordinator.getInstance().registerDrivers(barrier, forceEnabled);
        barrier.setEnabled(true);
        //barrier启用回调
        try{
            Log.d(TAG, String.format("%s.onEnabled()", barrier.getName()));
            barrier.onEnabled();
            if(isUIComopnent){
                Log.d(TAG, String.format("%s is a BarrierUIComponent", barrier.getName()));
                // Sits inside the try after onEnabled, so a barrier whose onEnabled throws is
                // never registered with the window manager.
                BarrierWndManager.registerUIAware((IBarrierUIComponent) barrier);
            }
        } catch (Throwable t){
            Log.e(TAG, String.format("%s.onEnabled() throws exception", barrier.getName()), t);
        }
    }

    public static boolean hasRegistered(Class<? extends Barrier> barrierCls){
        return barriers.containsKey(barrierCls);
    }

    /**
     * Returns the map's live values view, so later registrations and shutdown's clear() show
     * through it.
     */
    public static Collection<Barrier> getRegisteredBarriers(){
        return barriers.values();
    }

    /**
     * TYPE_NON_UI_COMPONENT builds a new list filtered by instanceof, whatever hasMagicMirror()
     * says; unknown types return null.
     */
    public static Collection<Barrier> getRegisteredBarriers(int type){
        Collection<Barrier> rets = null;
        switch(type){
            case TYPE_ALL:
                rets = getRegisteredBarriers();
                break;
            case TYPE_NON_UI_COMPONENT:
                rets = new ArrayList<Barrier>();
                for(Map.Entry<Class<? extends Barrier>, Barrier> entry : barriers.entrySet()){
                    Barrier b = entry.getValue();
                    if(!(b instanceof IBarrierUIComponent)){
                        rets.add(b);
                    }
                }
                break;
        }
        return rets;
    }

    public static String getStringProperty(String name){
        // Returns null before init, because properties is set only in applyConfig.
        return properties != null ? properties.getString(name) : null;
    }

    /**
     * A null value is dropped, and so is any value when DebugLogger.getInstance() returns null.
     */
    public static void logAndDump(String name, String value){
        if(value != null){
            DebugLogger logger = DebugLogger.getInstance();
            if(logger != null){
                logger.log(name, value);
            }
        }
    }

    public static File getBarrierDataDir(Context context){
        // On Android this can return null when external storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static Set<String> getDisabledBarrierNames(){
        // Returns a copy, so callers cannot change the internal set.
        return new TreeSet<>(disabledBarrierNames);
    }

    public static boolean isInited(){
        return initState == InitState.INITED;
    }

    /**
     * Adds the listener and replays the current state on the main thread: INITING gets
     * onInitStarted, INITED gets started then completed, ABORTED gets started then aborted, and
     * NONE or SHUTTING_DOWN get nothing for now. The listener stays in the list for any later
     * init, and adding it twice means it is called twice.
     */
    public static void setInitProcedureListener(final InitProcedureListener listener){
        if(listener != null){
            initProcedureListeners.add(listener);
            switch(initState){
                case INITING:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitStarted();
                        }
                    });
                    break;
                case INITED:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitStarted();
                            listener.onInitCompleted();
                        }
                    });
                    break;
                case ABORTED:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitStarted();
                            listener.onInitAborted();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 通过内部调度器以固定延迟重复执行任务。
     */
    public static ScheduledFuture scheduleAtFixedDelay(Runnable command, long initialDelay, long period) {
        return TaskScheduler.getInstance().scheduleAtFixedDelay(command, initialDelay, period);
    }

    /**
     * 通过内部调度器延迟执行任务。
     */
    public static ScheduledFuture schedule(Runnable command, long delay){
        return TaskScheduler.getInstance().schedule(command, delay);
    }

    public static void unschedule(Runnable command){
        // Passes the command to the same TaskScheduler singleton that schedule and
        // scheduleAtFixedDelay use.
        TaskScheduler.getInstance().unschedule(command);
    }
}
