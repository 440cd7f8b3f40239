/*
 * Lets callers run work on a render thread that they supply by implementing isOnRenderThread and
 * post. run executes a task inline when already on that thread and posts it otherwise.
 * postFromNative wraps native data in a Runnable that hands it back to native code through that
 * same path.
 */
package com.taobao.gcanvas.view;

/**
 * 渲染线程代理类
 */
public abstract class RenderThreadProxy {
    /**
     * 当前是否处于渲染线程
     */
    public abstract boolean isOnRenderThread();

    /**
     * 将任务投递到渲染线程
     */
    public abstract void post(Runnable runnable);

    /**
     * 在渲染线程上执行native传入的任务
     */
    public void postFromNative(final long pData) {
        run(new Runnable() {
            @Override
            public void run() {
                nExecNativeRunnable(pData);
            }
        });
    }

    /**
     * 已在渲染线程时直接执行，否则投递
     */
    public void run(Runnable runnable) {
        if (isOnRenderThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * native 方法
     *
     * @param data native数据
     */
    private static native void nExecNativeRunnable(long data);

    /**
     * Dispose Callback,called from native.
     */
    public void disposeFromNative() {

    }
}
