package com.alibaba.mobile.canvas.plugin;

/**
 * Contract for the plugin registered as "RuntimeVsync". Native code starts and stops listening per
 * context and receives timestamps through nativeOnVsync.
 */
public abstract class RuntimeVsyncPlugin implements BasePlugin {

    /**
     * 向native层分发vsync
     *
     * @param vsyncUserInfo native层接收者标识
     * @param timestampNs 时间戳
     */
    public native void nativeOnVsync(long vsyncUserInfo, long timestampNs);

    /**
     * java层开始侦听vsync
     *
     * @param context 上下文标记
     */
    public abstract void startListenVsync(long context);

    /**
     * java层停止侦听vsync
     *
     * @param context 上下文标记
     */
    public abstract void stopListenVsync(long context);
}
