/*
 * Sets up the Phenix image pipeline once per process. It binds the application context and
 * installs the module strategies, HTTP loader, disk cache and scheduler before building Phenix.
 * After that it gives the Pexode decoder Phenix's byte pool and prepares it. Finally it starts
 * flow and network-quality monitoring and registers the image business configuration and the
 * activity callback. A synchronized static flag guards the whole sequence.
 */
package com.alibaba.aliyun.component.image;

import android.app.Application;
import android.content.Context;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.QualityChangeFilter;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.alibaba.android.utils.app.Logger;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.NetworkQualityListener;
import com.taobao.rxm.schedule.SchedulerSupplier;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AliyunPhenixInit {
    public static boolean initialized;

    public static void initHttpLoader(Context context) {
        try {
            // A RuntimeException here is only logged, so onCreate carries on with the remaining
            // setup.
            Phenix.instance().httpLoaderBuilder().with(new AliyunPhenixHttpLoader(context));
            Logger.info("actions_", "initPhenix httploader finish");
        } catch (RuntimeException e) {
            UnitedLog.e("Initialize", "init http loader error=%s", e);
        }
    }

    /**
     * Returns true when setup already ran, and false on the call that actually performs it.
     */
    public synchronized static boolean onCreate(Application serviceContext) {
        if (initialized) {
            return true;
        }
        Phenix.instance().with(serviceContext);
        Phenix.instance().skipGenericTypeCheck(true);
        Phenix.instance().setModuleStrategySupplier(new AliyunModuleStrategySupplier());
        initHttpLoader(serviceContext);
        Alivfs4Phenix.setupDiskCache();
        TBScheduler4Phenix.setupScheduler(true, true);
        // build runs only after the loader, disk cache and scheduler are configured. The bytes
        // pool handed to Pexode next comes from the built instance.
        Phenix.instance().build();
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(serviceContext);
        StatMonitor4Phenix.setupFlowMonitor(serviceContext, null, 20);
        setupQualityChangedMonitor();
        if (Pexode.canSupport(DefaultMimeTypes.WEBP)) {
            Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        }

        ImageInitBusinss.newInstance(serviceContext, new IImageStrategySupport() {
            @Override
            public boolean isNetworkSlow() {
                // The network counts as slow only when Monitor reports NetworkSpeed.Slow.
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }

            @Override
            public String getConfigString(String s, String s1, String s2) {
                // Every config lookup returns its third argument unchanged.
                return s2;
            }

            @Override
            public boolean isSupportWebP() {
                return false;
            }
        });
        ImageInitBusinss.getInstance().notifyConfigsChange();

        TUrlImageView.registerActivityCallback(serviceContext);
        // The flag is set last, so an exception earlier in onCreate leaves it false and a later
        // call runs the whole sequence again.
        initialized = true;
        return false;
    }

    public static void setupQualityChangedMonitor() {
        Monitor.addListener(new INetworkQualityChangeListener() {
            @Override
            public void onNetworkQualityChanged(anet.channel.monitor.NetworkSpeed networkSpeed) {
                // On each quality change the current scheduler supplier is fetched. The slow flag
                // is passed on only if that supplier implements NetworkQualityListener.
                SchedulerSupplier schedulerSupplier = Phenix.instance().schedulerBuilder().build();
                if (schedulerSupplier instanceof NetworkQualityListener) {
                    ((NetworkQualityListener) schedulerSupplier).onNetworkQualityChanged(networkSpeed == anet.channel.monitor.NetworkSpeed.Slow);
                }
            }
        }, new QualityChangeFilter() {
            @Override
            public boolean detectNetSpeedSlow(double netSpeed) {
                // A measured speed of 30.0 or less counts as slow, so 30.0 is slow and 30.1 is
                // not.
                return netSpeed <= 30.0;
            }
        });
    }
}
