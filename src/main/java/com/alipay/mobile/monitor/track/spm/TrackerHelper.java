package com.alipay.mobile.monitor.track.spm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The integrator's page lifecycle: the stack of created pages (to tell a back from a multistep back), and the
 * tracker params each page was opened with (an activity's launch extras "pageParams", "tracestep", "chInfo" and
 * "laninfo"), parsed on demand.
 */
public class TrackerHelper {
    public static final TrackerHelper instance = new TrackerHelper();

    private final List<String> pageStack = new ArrayList<>();
    private final Map<String, Bundle> unparsed = new HashMap<>();
    private final Map<String, TrackerParams> parsed = new HashMap<>();
    private String lastPaused;

    public static class TrackerParams {
        public String pageParams;
        public int tracestep;
        public String chInfo;
        public String lanInfo;
    }

    public synchronized void onPageCreate(Object view, PageInfo pageInfo) {
        String key = pageInfo.pageKey;
        pageStack.remove(key);
        pageStack.add(key);
        if (view instanceof Activity) {
            Intent intent = ((Activity) view).getIntent();
            if (intent != null && intent.getExtras() != null) {
                unparsed.put(key, intent.getExtras());
            }
        }
    }

    /** The resumed page is the top again: the pages above it were left. */
    public synchronized void onPageResume(Object view) {
        int index = pageStack.indexOf(SpmUtils.getViewKey(view));
        while (index >= 0 && pageStack.size() > index + 1) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    public synchronized void onPagePause(Object view) {
        lastPaused = SpmUtils.getViewKey(view);
    }

    public synchronized void onPageDestroy(String key) {
        pageStack.remove(key);
        unparsed.remove(key);
        parsed.remove(key);
    }

    /** Back: the page left last sits right above this one. */
    public synchronized boolean checkIsPageBack(Object view) {
        int index = pageStack.indexOf(SpmUtils.getViewKey(view));
        return index >= 0 && index + 1 < pageStack.size() && pageStack.get(index + 1).equals(lastPaused);
    }

    /** Multistep back: the page left last sits two or more pages above this one. */
    public synchronized boolean checkIsMultistepBack(Object view) {
        int index = pageStack.indexOf(SpmUtils.getViewKey(view));
        int pausedIndex = lastPaused == null ? -1 : pageStack.indexOf(lastPaused);
        return index >= 0 && pausedIndex > index + 1;
    }

    public synchronized void parseTraceParams() {
        for (Map.Entry<String, Bundle> e : unparsed.entrySet()) {
            Bundle extras = e.getValue();
            TrackerParams params = new TrackerParams();
            params.pageParams = extras.getString("pageParams");
            String step = extras.getString("tracestep");
            try {
                params.tracestep = step == null ? extras.getInt("tracestep", SpmTrackIntegrator.DEFAULT_TRACE_STEP) : Integer.parseInt(step);
            } catch (NumberFormatException ex) {
                params.tracestep = SpmTrackIntegrator.DEFAULT_TRACE_STEP;
            }
            params.chInfo = extras.getString("chInfo");
            params.lanInfo = extras.getString("laninfo");
            parsed.put(e.getKey(), params);
        }
        unparsed.clear();
    }

    public synchronized TrackerParams getTrackerParams(Object view) {
        return parsed.get(SpmUtils.getViewKey(view));
    }
}
