/*
 * Declares the contract for multicast DNS service work on the platform's network service discovery
 * API: the lifecycle hooks onCreate and onDestroy bracket the calls that register, unregister,
 * discover, stop discovering and resolve services. Callers pass NsdManager listeners, and each of
 * the three nested final classes wraps one listener type. For every callback, a wrapper writes a
 * debug log line under the tag CommonAbility#MultiCastDNS and then forwards the same arguments,
 * unchanged, to the wrapped delegate. The wrappers hold no state beyond the delegate, so an
 * implementation can put them in place of the caller's listener without changing what the caller
 * receives.
 */
package com.alibaba.ariver.commonability.mdns.impl;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Requires API level 16 or higher, the level at which NsdManager appeared, so callers must check
 * the build version before using any of it.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public interface MultiCastDNS {

    /**
     * 执行mdns的一些初始化。
     */
    void onCreate(Context applicationContext);

    /**
     * 执行mdns资源的销毁。
     */
    void onDestroy();

    /**
     * 将服务进行注册。
     * @param nsdServiceInfo 服务信息。
     * @param protocolType   协议类型。
     * @param registrationListener 注册回调接口。
     */
    void registerService(@NonNull NsdServiceInfo nsdServiceInfo, int protocolType, @NonNull NsdManager.RegistrationListener registrationListener);

    /**
     * 将已注册的服务取消。
     * @param registrationListener 注册回调接口。
     */
    void unregisterService(@NonNull NsdManager.RegistrationListener registrationListener);

    /**
     * 根据服务的类型，执行服务发现。
     * @param serviceType 服务类型。
     * @param discoveryListener 发现服务的回调接口。
     */
    void discoverServices(@NonNull String serviceType, @NonNull NsdManager.DiscoveryListener discoveryListener);

    /**
     * 停止服务的发现。
     * @param discoveryListener 服务发现的回调接口。
     */
    void stopServiceDiscovery(@NonNull NsdManager.DiscoveryListener discoveryListener);

    /**
     *  执行服务解析。
     * @param nsdServiceInfo 需要解析的服务信息。
     * @param resolveListener 服务解析监听。
     */
    void resolveService(@NonNull NsdServiceInfo nsdServiceInfo, @NonNull NsdManager.ResolveListener resolveListener);

    /**
     * Wraps a discovery listener; the delegate is not null-checked, so a null one makes each
     * callback throw NullPointerException right after its log line.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    final class DiscoveryListenerWrapper implements NsdManager.DiscoveryListener {
        /**
         * Set once in the constructor and only read afterwards; every callback below forwards to
         * it.
         */
        private NsdManager.DiscoveryListener delegate;

        public DiscoveryListenerWrapper(NsdManager.DiscoveryListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onStartDiscoveryFailed#serviceType: " + serviceType + "，errorCode" + errorCode);
            // Forwarded even on failure, so the caller still learns that discovery did not start,
            // along with the platform error code.
            this.delegate.onStartDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onStopDiscoveryFailed#serviceType: " + serviceType + "，errorCode" + errorCode);
            this.delegate.onStopDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public final void onDiscoveryStarted(String serviceType) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onDiscoveryStarted#serviceType: " + serviceType);
            this.delegate.onDiscoveryStarted(serviceType);
        }

        @Override
        public final void onDiscoveryStopped(String serviceType) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onDiscoveryStopped#serviceType: " + serviceType);
            this.delegate.onDiscoveryStopped(serviceType);
        }

        @Override
        public final void onServiceFound(NsdServiceInfo serviceInfo) {
            // serviceInfo.toString() is called while the message is built, so a null serviceInfo
            // throws before the delegate is reached.
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceFound#serviceInfo: " + serviceInfo.toString());
            this.delegate.onServiceFound(serviceInfo);
        }

        @Override
        public final void onServiceLost(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceLost#serviceInfo: " + serviceInfo.toString());
            this.delegate.onServiceLost(serviceInfo);
        }
    }

    /**
     * Uses the same log-then-forward pattern for registration callbacks; the two failure callbacks
     * also log the platform error code before passing it on.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    final class RegistrationListenerWrapper implements NsdManager.RegistrationListener {
        private NsdManager.RegistrationListener delegate;

        public RegistrationListenerWrapper(NsdManager.RegistrationListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onRegistrationFailed#serviceInfo: " + serviceInfo.toString() + "，errorCode：" + errorCode);
            this.delegate.onRegistrationFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onUnregistrationFailed#serviceInfo: " + serviceInfo.toString() + "，errorCode：" + errorCode);
            this.delegate.onUnregistrationFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceRegistered#serviceInfo: " + serviceInfo.toString());
            this.delegate.onServiceRegistered(serviceInfo);
        }

        @Override
        public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceUnregistered#serviceInfo: " + serviceInfo.toString());
            this.delegate.onServiceUnregistered(serviceInfo);
        }
    }


    /**
     * Wraps a resolve listener; the delegate is called only after the log call, so each log line
     * is written before the caller handles the resolved or failed service.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    final class ResolveListenerWrapper implements NsdManager.ResolveListener {
        private NsdManager.ResolveListener delegate;

        public ResolveListenerWrapper(NsdManager.ResolveListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onResolveFailed#serviceInfo: " + serviceInfo.toString() + ",errorCode:" + errorCode);
            this.delegate.onResolveFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onServiceResolved(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceResolved#serviceInfo: " + serviceInfo.toString());
            this.delegate.onServiceResolved(serviceInfo);
        }
    }

}
