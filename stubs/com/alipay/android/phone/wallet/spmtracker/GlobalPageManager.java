// Stand-in for the SPM tracker SDK's global page record: the current and last biz page with their last clicks, and
// the pages' global trace params (passed one slot deeper on a forward open, as the integrator does); no frame pages.
package com.alipay.android.phone.wallet.spmtracker;

import java.util.HashMap;
import java.util.Map;

/**
 * A synchronized singleton holds the current and previous page and each page key's trace params; a
 * forward start also moves any pending next-page params into slot 0, once.
 */
public class GlobalPageManager {
    private static final GlobalPageManager INSTANCE = new GlobalPageManager();

    private final Map<String, GlobalPageParams> pageParams = new HashMap<>();
    private SpmInfo currentBizPage;
    private SpmInfo lastBizPage;
    private String nextPageParams;
    private int nextPageStep;

    public static GlobalPageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void bizPageStart(SpmInfo info) {
        if (currentBizPage != null && !currentBizPage.getPageKey().equals(info.getPageKey())) {
            lastBizPage = currentBizPage;
        }
        if (info.getForward() == 1) {
            GlobalPageParams params = new GlobalPageParams();
            GlobalPageParams before = currentBizPage == null ? null : pageParams.get(currentBizPage.getPageKey());
            for (int i = 0; before != null && i + 1 < params.traceParams.length; i++) {
                // Slot i moves on only if its step exceeds i+1, so step 3 in slot 0 moves to slot
                // 1 while step 1 is dropped.
                if (i + 1 < before.traceSteps[i]) {
                    params.traceParams[i + 1] = before.traceParams[i];
                    params.traceSteps[i + 1] = before.traceSteps[i];
                }
            }
            if (nextPageParams != null) {
                params.traceParams[0] = nextPageParams;
                params.traceSteps[0] = nextPageStep;
                nextPageParams = null;
            }
            pageParams.put(info.getPageKey(), params);
        } else if (info.getCleanNextPageParams() == 1) {
            nextPageParams = null;
        }
        currentBizPage = info;
    }

    public synchronized void updateBizSpm(String pageKey, String spm) {
        if (currentBizPage != null && currentBizPage.getPageKey().equals(pageKey)) {
            SpmInfo updated = new SpmInfo(null, spm, null, null, null, null, pageKey, null);
            updated.setForward(currentBizPage.getForward());
            updated.setLastClickSpm(currentBizPage.getLastClickSpm());
            currentBizPage = updated;
        }
    }

    public synchronized SpmInfo getLastBizPage() {
        return lastBizPage;
    }

    public SpmInfo getLastFramePage() {
        return null;
    }

    public synchronized void setLastBizClick(String pageKey, String spm) {
        if (currentBizPage != null && currentBizPage.getPageKey().equals(pageKey)) {
            currentBizPage.setLastClickSpm(spm);
        }
    }

    public synchronized void setNextPageParams(String params, int step) {
        nextPageParams = params;
        nextPageStep = step;
    }

    /** Without force a page keeps its own params. */
    public synchronized void setPageParams(String params, String pageKey, int step, boolean force) {
        GlobalPageParams page = pageParams.get(pageKey);
        if (page == null) {
            page = new GlobalPageParams();
            pageParams.put(pageKey, page);
        }
        if (page.traceParams[0] == null || force) {
            page.traceParams[0] = params;
            page.traceSteps[0] = step;
        }
    }

    public synchronized GlobalPageParams getPageParams(String pageKey) {
        return pageParams.get(pageKey);
    }

    public synchronized void cleanGlobalPageParams(String pageKey) {
        pageParams.remove(pageKey);
    }
}
