/*
 * Predicts which renderer URL to preload by counting how often each query-stripped URL has been
 * used. recordRenderUrl increments a per-URL count in urlWeights, adds a timestamped Record to the
 * front of recordList, saves that list through StorageUtils and recomputes maxWeightUrl.
 * getMaxWeightUrl hands out the current winner. On first use urlWeights is null, so
 * measureMaxWeightUrl rebuilds the counts from the stored list, seeded with the remotely
 * configured main URL and its weight.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.utils.StorageUtils;
import com.taobao.windmill.bundle.container.utils.TaskExecutor;
import com.taobao.windmill.bundle.container.utils.VersionUtils;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenderPredictor {
    private static RenderPredictor instance;
    /**
     * Records older than five days (432,000,000 ms) are dropped when counts are rebuilt.
     */
    private static final long expireTime = 5 * 24 * 60 * 60 * 1000;
    /**
     * Used when remote config has no usable defaultRenderUrlWeight; it also scales the record cap
     * to weight times 10.
     */
    private static final int defaultWeight = 2;
    private static final String defaultRenderUrl = "https://g.alicdn.com/code/npm/miniapp-framework/0.1.74/dist/native/renderer.html";

    /**
     * Null until measureMaxWeightUrl first runs; in that case getMaxWeightUrl falls back to the
     * main URL.
     */
    private String maxWeightUrl;
    /**
     * Null means the counts have not been built yet, which recordRenderUrl uses as its trigger to
     * rebuild them from storage.
     */
    private Map<String, Integer> urlWeights;
    /**
     * Newest-first history, loaded lazily by getRecordList and stored as JSON under
     * renderUrlRecordList.
     */
    private List<Record> recordList;

    private RenderPredictor() {}

    public static RenderPredictor getInstance() {
        if (instance == null) {
            instance = new RenderPredictor();
        }
        return instance;
    }

    public void recordRenderUrl(final String renderUrl) {

        // Checked before the task is built, so when either switch is closed nothing is counted or
        // stored.
        if (RenderPoolConfig.isCloseRenderPool() || isPredictClosed()) {
            return;
        }

        Runnable task =  new Runnable() {
            @Override
            public void run() {
                try {
                    // First use builds urlWeights and loads recordList, and the code below needs
                    // both to be non-null.
                    if (urlWeights == null) {
                        measureMaxWeightUrl(getMainRenderUrl());
                    }

                    Uri uri = Uri.parse(renderUrl);
                    Uri.Builder builder = uri.buildUpon();
                    // Dropping the query makes x/renderer.html?a=1 and x/renderer.html?a=2 count
                    // as the same URL, x/renderer.html.
                    builder.clearQuery();
                    String url = builder.build().toString();

                    // URLs without a version of at least 0.1.68 are neither counted nor stored.
                    if (!isVersionSupported(url)) {
                        return;
                    }

                    if (urlWeights.containsKey(url)) {
                        int weight = urlWeights.get(url);
                        urlWeights.put(url, weight + 1);
                    } else {
                        urlWeights.put(url, 1);
                    }

                    // Inserting at the head keeps the list newest first, which the rebuild loop
                    // relies on to keep only the most recent records.
                    recordList.add(0, new Record(url, System.currentTimeMillis()));

                    Log.d("RenderPool", "record render url: " + renderUrl);

                    saveRecordList();

                    // With urlWeights now set, this takes the map branch and rescans all counts.
                    measureMaxWeightUrl(getMainRenderUrl());
                } catch (Exception e) {
                    Log.e("RenderPool", "recordRenderUrl error", e);
                }
            }
        };

        TaskExecutor.TaskBuilder taskBuilder = new TaskExecutor.TaskBuilder();
        taskBuilder.addRunnable(task).build().execute();
    }

    /**
     * Takes the last x.y.z match in the URL and compares it with 0.1.68. For example,
     * a/1.2.3/renderer.html yields 1.2.3 and true. No match, or a comparison that throws, yields
     * false.
     */
    static boolean isVersionSupported(final String url) {
        boolean result = false;
        String version = "";
        Pattern p = Pattern.compile("\\d+(\\.\\d+){2}");
        Matcher matcher = p.matcher(url);
        while (matcher.find()) {
            version = matcher.group();
        }
        if (!TextUtils.isEmpty(version)) {
            try {
                result = VersionUtils.compare(">=", version, "0.1.68");
            } catch (Exception e) {
                Log.e("RenderPool", "isSupportLazyLoad version compare error", e);
            }
        }
        return result;
    }

    /**
     * Prediction is closed only when closeRenderUrlPredict is exactly the string true; a missing
     * service or group leaves it open.
     */
    private static boolean isPredictClosed() {
        IWMLRemoteConfigService configCenterService = BundleServiceLocator.getInstance().getService(IWMLRemoteConfigService.class);
        if (configCenterService != null) {
            Map<String, String> windmillPerformance = configCenterService.getConfigsByGroup("group_windmill_performance");
            if (windmillPerformance == null || windmillPerformance.isEmpty()) {
                return false;
            }
            String closeRenderUrlPredict = windmillPerformance.get("closeRenderUrlPredict");

            if ("true".equals(closeRenderUrlPredict)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to defaultRenderUrl when the service, the group or the renderUrl entry is missing
     * or empty.
     */
    public static String getMainRenderUrl() {
        IWMLRemoteConfigService configCenterService = BundleServiceLocator.getInstance().getService(IWMLRemoteConfigService.class);
        String renderUrl = null;
        if (configCenterService != null) {
            Map<String, String> windmillPerformance = configCenterService.getConfigsByGroup("group_windmill_performance");
            if (windmillPerformance == null || windmillPerformance.isEmpty()) {
                return defaultRenderUrl;
            }
            renderUrl = windmillPerformance.get("renderUrl");
        }

        return TextUtils.isEmpty(renderUrl) ? defaultRenderUrl : renderUrl;
    }

    /**
     * A non-numeric value makes parseInt throw before assignment, so result keeps the default of
     * 2.
     */
    private static int getMainRenderUrlWeight() {
        int result = defaultWeight;
        IWMLRemoteConfigService configCenterService = BundleServiceLocator.getInstance().getService(IWMLRemoteConfigService.class);
        if (configCenterService != null) {
            Map<String, String> windmillPerformance = configCenterService.getConfigsByGroup("group_windmill_performance");
            if (windmillPerformance == null || windmillPerformance.isEmpty()) {
                return defaultWeight;
            }
            String weightStr = windmillPerformance.get("defaultRenderUrlWeight");

            try {
                result = !TextUtils.isEmpty(weightStr) ? Integer.parseInt(weightStr) : defaultWeight;
            } catch (Exception e) {
                Log.e("RenderPool", "getMainRenderUrlWeight error", e);
            }
        }
        return result;
    }

    /**
     * Loads from storage only once. Unreadable JSON wipes the stored value and leaves an empty
     * list.
     */
    private List<Record> getRecordList() {
        if (recordList == null) {
            recordList = new ArrayList<>();
            String recordListStr = StorageUtils.readString(BundleServiceLocator.getInstance().getApplicationContext(), "renderUrlRecordList", null);

            if (!TextUtils.isEmpty(recordListStr)) {
                List<Record> list;
                try {
                    list = JSON.parseObject(recordListStr, new TypeReference<List<Record>>(){});
                    if (list != null && !list.isEmpty()) {
                        recordList.addAll(list);
                    }
                } catch (Exception e) {
                    StorageUtils.writeString(BundleServiceLocator.getInstance().getApplicationContext(), "renderUrlRecordList", "");
                    Log.e("RenderPool", "initRenderUrlRecordList json parse error", e);
                }
            }
        }
        return recordList;
    }

    /**
     * With urlWeights null, this rebuilds the counts from the record list; otherwise it only scans
     * the existing map.
     */
    public String measureMaxWeightUrl(String mainRenderUrl) throws Exception {
        maxWeightUrl = mainRenderUrl;

        if (urlWeights == null) {
            Iterator<Record> ii = getRecordList().iterator();
            int mainRenderUrlWeight = getMainRenderUrlWeight();
            // The main URL's weight also caps the history. With weight 2, only the 20 newest
            // unexpired records count, and older ones are removed.
            int recordLoopCount = mainRenderUrlWeight * 10;
            int maxEndWeight = mainRenderUrlWeight;
            int recordCount = 0;
            long currentTimeStamp = System.currentTimeMillis();
            urlWeights = new ConcurrentHashMap<>();
            // Seeding the main URL with its weight means another URL must appear more often than
            // that weight to win. Ties keep the main URL because the comparison below is strict.
            urlWeights.put(mainRenderUrl, mainRenderUrlWeight);
            while (ii.hasNext()) {
                Record record = ii.next();
                // Removals here change only the in-memory list; storage is rewritten on the next
                // saveRecordList.
                if (currentTimeStamp - record.timeStamp > expireTime) {
                    ii.remove();
                    continue;
                }
                if (recordCount >= recordLoopCount) {
                    ii.remove();
                    continue;
                }
                int weight = 0;
                if (urlWeights.containsKey(record.renderUrl)) {
                    weight = urlWeights.get(record.renderUrl);
                    weight++;
                    urlWeights.put(record.renderUrl, weight);
                } else {
                    weight = 1;
                    urlWeights.put(record.renderUrl, weight);
                }

                // Example with weight 2 and newest-first records A, B, A, A: A's count goes 1, 2,
                // then 3, and only at 3 does it replace the main URL.
                if (maxEndWeight < weight) {
                    maxWeightUrl = record.renderUrl;
                    maxEndWeight = weight;
                }
                recordCount++;
            }
        } else {
            // Starts at 0 so the highest count wins; equal counts go to whichever URL the
            // ConcurrentHashMap iterates first.
            int maxEndWeight = 0;
            for (String renderUrl : urlWeights.keySet()) {
                int weight = urlWeights.get(renderUrl);
                if (maxEndWeight < weight) {
                    maxWeightUrl = renderUrl;
                    maxEndWeight = weight;
                }
            }
        }

        Log.d("RenderPool", "maxWeightRenderUrl is: " + maxWeightUrl);

        return maxWeightUrl;
    }

    /**
     * Returns the main URL when either switch is closed or when no prediction exists yet.
     */
    public String getMaxWeightUrl() {
        String url = getMainRenderUrl();
        if (RenderPoolConfig.isCloseRenderPool() || isPredictClosed()) {
            Log.d("RenderPool", "predict render url closed.");
        } else {
            url = !TextUtils.isEmpty(maxWeightUrl) ? maxWeightUrl : url;
        }

        return url;
    }

    private void saveRecordList() {
        // An empty list is never written, so an existing stored history is not overwritten with
        // nothing.
        if (recordList != null && !recordList.isEmpty()) {
            String recordListStr = JSON.toJSONString(recordList);
            StorageUtils.writeString(BundleServiceLocator.getInstance().getApplicationContext(), "renderUrlRecordList", recordListStr);
        }
    }

    /**
     * The no-argument constructor and public fields let fastjson build records when the stored
     * list is parsed.
     */
    private static class Record implements Serializable {
        public Record() {}
        public Record(String renderUrl, long timeStamp) {
            this.renderUrl = renderUrl;
            this.timeStamp = timeStamp;
        }
        public String renderUrl;
        public long timeStamp;
    }

}
