/*
 * Downloads bundles silently in the background and installs them when the app moves to the
 * background or exits. init and onBackground both call scheduleSilentDownload. After the static
 * flag is set, that method starts a HandlerThread and, 10 seconds later, runs SilentDownloadTask
 * with a context whose listener queues each finished bundle name and keeps that context.
 * installPendingBundles then installs each queued name with the kept context, reports the result
 * and removes the name from the queue.
 */
package com.taobao.update.lightapk;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.ClassNotFoundInterceptor;
import com.taobao.update.framework.UpdaterBase;
import com.taobao.update.lightapk.install.BundleInstaller;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LightApkUpdater extends UpdaterBase {

    private volatile boolean running;
    /**
     * Static and set before scheduling, so later calls from any instance return early.
     */
    private static volatile boolean silentDownloadStarted;

    private Handler handler;
    private HandlerThread handlerThread = null;

    /**
     * Filled by the download listener and drained by installPendingBundles.
     */
    private List<String> pendingBundles = new ArrayList<String>();
    /**
     * The context from the most recently finished download; installs use its context and
     * urlBundleMap for every queued bundle.
     */
    private BundleInstallContext flowResult;
    
    private void scheduleSilentDownload() {
    	// Returns without setting the flag, so a later call can still schedule the download once
    	// UpdateUtils allows it.
    	if (!UpdateUtils.shouldSilentDownload()) {
    		return;
    	}
    	if (silentDownloadStarted) {
    		return;
    	}
    	
    	silentDownloadStarted = true;
    	final BundleInstallContext installContext = new BundleInstallContext();
    	installContext.downloadBundleListener = new DownloadBundleListener() {
			
			@Override
			public void onDowloadFinish(String bundleName,
					BundleInstallContext context) {
				pendingBundles.add(bundleName);
				flowResult = context;
			}
		};
        handlerThread = new HandlerThread("lightApk");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    	// The task starts 10 * 1000 = 10000 ms later on the lightApk thread.
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new SilentDownloadTask().execute(installContext);
			}
		}, 10 * 1000);
    }
    
    @Override
    public void init() {
    	super.init();
    	scheduleSilentDownload();
    }
    

    @Override
    public void onBackground() {
        ClassNotFoundInterceptor.resetGoH5BundlesIfNotExists();
        scheduleSilentDownload();
        installPendingBundles();
    }
    
    /**
     * Runs on the caller's thread and sleeps 1000 ms after each bundle, so three queued bundles
     * block for about three seconds plus install time. Removing through the iterator keeps
     * iteration valid.
     */
    private void installPendingBundles() {
        for (final Iterator<String> iterator = pendingBundles.listIterator(); iterator.hasNext();) {
            String bundleName = iterator.next();
            int errorCode = BundleInstaller.installBundle(bundleName, flowResult.context);
            iterator.remove();
            // Error code 40 is reported as success and any other code as failure, together with
            // the URL mapped to the bundle.
            AlarmReporter.alarm(errorCode == 40, flowResult.urlBundleMap.get(bundleName), errorCode, "install failed");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }	
        }
    }

    @Override
    public void onExit() {
        // Installs whatever is still queued after the base exit handling.
        super.onExit();
        installPendingBundles();
    }

    /**
     * Called with each bundle name when its download finishes, together with the install context
     * used for it.
     */
    public interface DownloadBundleListener {
        public void onDowloadFinish(String bundleName, BundleInstallContext context);
    }
}
