// Stand-in for the mini-app mDNS ability's implementation: the platform's network service discovery (NsdManager), its
// callbacks logged through the contract's wrappers.
package com.alibaba.ariver.commonability.mdns.impl;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiCastDNSImpl implements MultiCastDNS {
    private NsdManager nsdManager;
    private final Map<NsdManager.RegistrationListener, RegistrationListenerWrapper> registrations = new ConcurrentHashMap<>();
    private final Map<NsdManager.DiscoveryListener, DiscoveryListenerWrapper> discoveries = new ConcurrentHashMap<>();

    @Override
    public void onCreate(Context applicationContext) {
        if (applicationContext != null) {
            nsdManager = (NsdManager) applicationContext.getSystemService(Context.NSD_SERVICE);
        }
    }

    @Override
    public void onDestroy() {
        if (nsdManager != null) {
            for (DiscoveryListenerWrapper wrapper : discoveries.values()) {
                try {
                    nsdManager.stopServiceDiscovery(wrapper);
                } catch (IllegalArgumentException ignored) {
                    // not running any more
                }
            }
            for (RegistrationListenerWrapper wrapper : registrations.values()) {
                try {
                    nsdManager.unregisterService(wrapper);
                } catch (IllegalArgumentException ignored) {
                    // not registered any more
                }
            }
        }
        discoveries.clear();
        registrations.clear();
        nsdManager = null;
    }

    @Override
    public void registerService(NsdServiceInfo nsdServiceInfo, int protocolType, NsdManager.RegistrationListener registrationListener) {
        if (nsdManager == null) {
            registrationListener.onRegistrationFailed(nsdServiceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
            return;
        }
        RegistrationListenerWrapper wrapper = new RegistrationListenerWrapper(registrationListener);
        registrations.put(registrationListener, wrapper);
        nsdManager.registerService(nsdServiceInfo, protocolType, wrapper);
    }

    @Override
    public void unregisterService(NsdManager.RegistrationListener registrationListener) {
        RegistrationListenerWrapper wrapper = registrations.remove(registrationListener);
        if (nsdManager != null && wrapper != null) {
            nsdManager.unregisterService(wrapper);
        }
    }

    @Override
    public void discoverServices(String serviceType, NsdManager.DiscoveryListener discoveryListener) {
        if (nsdManager == null) {
            discoveryListener.onStartDiscoveryFailed(serviceType, NsdManager.FAILURE_INTERNAL_ERROR);
            return;
        }
        DiscoveryListenerWrapper wrapper = new DiscoveryListenerWrapper(discoveryListener);
        discoveries.put(discoveryListener, wrapper);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, wrapper);
    }

    @Override
    public void stopServiceDiscovery(NsdManager.DiscoveryListener discoveryListener) {
        DiscoveryListenerWrapper wrapper = discoveries.remove(discoveryListener);
        if (nsdManager != null && wrapper != null) {
            nsdManager.stopServiceDiscovery(wrapper);
        }
    }

    @Override
    public void resolveService(NsdServiceInfo nsdServiceInfo, NsdManager.ResolveListener resolveListener) {
        if (nsdManager == null) {
            resolveListener.onResolveFailed(nsdServiceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
            return;
        }
        nsdManager.resolveService(nsdServiceInfo, new ResolveListenerWrapper(resolveListener));
    }
}
