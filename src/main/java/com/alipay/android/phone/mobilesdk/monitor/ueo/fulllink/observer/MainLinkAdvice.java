/*
 * Reacts to main-link recorder calls after they execute and turns the scan-code link's phases into
 * full-link phases on the SC / 10000007 config node. A click opens a startup phase, which closes
 * when the camera phase ends. A scan phase is opened on start and closed on its end, with a second
 * close posted 3000 ms after it starts. Submissions for links that resolve to an app id are
 * stamped and handed to a MainLinkRunnable on the work handler.
 */
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.observer;

import android.os.SystemClock;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.alipay.android.phone.mobilesdk.apm.util.HandlerFactory;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core.ConfigNode;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper.DoFrameWatcher;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper.EnvHelper;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper.FLUtils;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.runnable.MainLinkRunnable;
import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public class MainLinkAdvice implements Advice {
    /**
     * Maps raw phase keys from args[1] to short names; a key not in the map gives null, and that
     * call is ignored.
     */
    private final Map<String, String> phaseNames;

    public MainLinkAdvice() {
        this.phaseNames = new ArrayMap<>(7);
        this.phaseNames.put("PHASE_SCAN_CODE_IND_CLICK", "click");
        this.phaseNames.put("PHASE_SCAN_CODE_IND_LAUNCH", "launch");
        this.phaseNames.put("PHASE_SCAN_CODE_IND_CAMERA", "camera");
        this.phaseNames.put("PHASE_SCAN_CODE_IND_SCAN", "scan");
        this.phaseNames.put("PHASE_SCAN_CODE_IND_SCAN_RPC", "rpc");
    }

    @Override // com.alipay.mobile.aspect.Advice
    public Pair<Boolean, Object> onCallAround(String methodSignature, Object instance, Object[] args) {
        return null;
    }

    @Override // com.alipay.mobile.aspect.Advice
    public Pair<Boolean, Object> onExecutionAround(String methodSignature, Object instance, Object[] args) {
        return null;
    }

    /**
     * The before hooks and onCallAfter do nothing; only onExecutionAfter acts, so its work runs
     * once the recorder method has returned.
     */
    @Override // com.alipay.mobile.aspect.Advice
    public void onCallBefore(String methodSignature, Object instance, Object[] args) {
    }

    @Override // com.alipay.mobile.aspect.Advice
    public void onExecutionBefore(String methodSignature, Object instance, Object[] args) {
    }

    @Override // com.alipay.mobile.aspect.Advice
    public void onCallAfter(String methodSignature, Object instance, Object[] args) {
    }

    @Override // com.alipay.mobile.aspect.Advice
    public void onExecutionAfter(String methodSignature, Object instance, Object[] args) {
        try {
            // Methods are matched by their full signature string; for these, args[0] is the link
            // id and args[1] the phase key.
            if ("void com.alipay.mobile.performance.mainlink.MainLinkRecorder.startLinkRecordPhase(String, String)".equals(methodSignature)) {
                if ("LINK_SCAN_CODE_IND".equals(args[0])) {
                    String phaseName = this.phaseNames.get(args[1]);
                    if (phaseName != null) {
                        // The startup phase opened here is closed in the endLinkRecordPhase branch
                        // when the camera phase ends, through the same SC / 10000007 config.
                        if ("click".equals(phaseName)) {
                            // The config is fetched on each call; if it is null, no phase is
                            // started and the frame watcher is not refreshed.
                            ConfigNode config = EnvHelper.getConfigNode("SC", "10000007");
                            if (config != null) {
                                DoFrameWatcher.refresh();
                                EnvHelper.startPhase("startup", config);
                            }
                        } else if ("scan".equals(phaseName)) {
                            // Declared final so the delayed runnable can capture it.
                            final ConfigNode config2 = EnvHelper.getConfigNode("SC", "10000007");
                            if (config2 != null) {
                                EnvHelper.startPhase("scan", config2);
                                // finish the scan phase after a fixed delay
                                HandlerFactory.getInstance().getDelayHandler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        EnvHelper.finishPhase(config2);
                                    }
                                }, 3000);
                            }
                        }
                    }
                }
            } else if ("long com.alipay.mobile.performance.mainlink.MainLinkRecorder.endLinkRecordPhase(String, String)".equals(methodSignature)) {
                if ("LINK_SCAN_CODE_IND".equals(args[0])) {
                    String phaseName2 = this.phaseNames.get(args[1]);
                    if (phaseName2 != null) {
                        if ("camera".equals(phaseName2)) {
                            ConfigNode config3 = EnvHelper.getConfigNode("SC", "10000007");
                            if (config3 != null) {
                                EnvHelper.finishPhase(config3);
                            }
                        } else if ("scan".equals(phaseName2)) {
                            ConfigNode config4 = EnvHelper.getConfigNode("SC", "10000007");
                            if (config4 != null) {
                                EnvHelper.finishPhase(config4);
                            }
                        }
                    }
                }
            } else if ("void com.alipay.mobile.performance.mainlink.MainLinkRecorder.submitLinkRecordPhase(String, String, long)".equals(methodSignature)) {
                // Only link ids that resolve to an app id are submitted; the cast fails for a
                // non-String id, and that failure is caught below.
                if (FLUtils.getAppIdByLinkId((String) args[0]) != null) {
                    // The timestamp is taken here, on the calling thread, so time spent waiting in
                    // the work handler's queue is not counted.
                    HandlerFactory.getInstance().getWorkHandler().post(new MainLinkRunnable(SystemClock.elapsedRealtime(), methodSignature, instance, args));
                }
            }
        } catch (Throwable t) {
            // Catching Throwable keeps bad arguments and helper failures from escaping into the
            // recorder method being observed.
            LoggerFactory.getTraceLogger().error("UeoFullLink", t);
        }
    }
}
