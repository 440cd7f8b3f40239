/*
 * Fetches a probing policy as JSON from a remote endpoint, keeps it on disk under a policy key,
 * and turns it into scheduled network measurements such as HTTP, ping, UDP, QUIC, MTR, DNS and
 * TCP. syncPolicy downloads the reply and parsePolicy applies its geo, credential and pull-period
 * settings before acting on its action field. For a periodic policy it builds a BusinessPolicy,
 * whose constructor filters destinations by site, region, ISP, OS and a per-device sampling
 * bucket. Destinations that share an interval are merged into one PolicyExecuteUnit, whose execute
 * starts a thread that walks the targets and passes each one to executeOneTask, which builds the
 * matching config and starts it through Diagnosis. Static fields hold the cached policy, the pull
 * period and the last pull time, and are shared by pullPolicy's endless loop and every other
 * caller.
 */
package com.alibaba.netspeed.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy {

    /**
     * Address-family preference codes stored in Target.prefer and Destination.prefer. PREFER_V4 is
     * 0, so it is also the value left in place when an unknown prefer string is parsed.
     */
    private static final int ONLY_V4 = 2;
    private static final int ONLY_V6 = 3;
    private static final int PREFER_V4 = 0;
    private static final int PREFER_V6 = 1;
    private static final String TAG = "ns-policy";
    /**
     * Set to true after the first syncPolicyOnce request is sent, whatever its result, so later
     * calls to that method skip the request.
     */
    private static boolean hadSyncPolicy = false;
    /**
     * Becomes true only when a periodic policy with priority "business" is parsed, and goes back
     * to false when a periodic policy arrives with no priority field.
     */
    private static boolean mBusinessFirst = false;
    /**
     * Cached parsed policy. getBusinessPolicy fills it lazily from disk, parsePolicy replaces it,
     * and deletePolicy clears it.
     */
    private static BusinessPolicy mBusinessPolicy = null;
    /**
     * Cache for the .policy file read by getPolicy. It is filled only once the file yields a JSON
     * object.
     */
    private static JSONObject mPolicy = null;
    /**
     * Host used to build the sync URL. setPoilicyDomain replaces it with any non-empty value.
     */
    private static String policyDomain = "er.ns.aliyuncs.com";
    /**
     * Seconds between automatic pulls, updated from the reply's circle field. At 600, a new pull
     * is due once more than 600000 ms have passed since mLastPolicyPullTime.
     */
    static int mCircle = 600;
    /**
     * Wall-clock ms of the last sync attempt. A value of 0 makes the next pullPolicy check pull at
     * once.
     */
    static long mLastPolicyPullTime = 0L;

    /**
     * One probe job built from a single entry of a destination's target array. It holds the
     * protocol, one or more addresses (one is picked per run), and packet settings copied from the
     * destination.
     */
    public static class Target {
        /**
         * Private, so targets are only built by Destination's parser inside Policy.
         */
        private Target() {
        }

        public ArrayList<String> items = new ArrayList<>();
        public String reportType;
        public String ipaAid;
        public boolean multiPort;
        public int prefer;
        public String protocol;
        public int packetNum;
        public int packetInterval;
        public int packetSize;
        public int packetTimeout;
        public boolean enableCallback;
        public String policyContext;
    }

    public static class Destination {
        public ArrayList<Target> targets = new ArrayList<>();
        public String ipaAid;
        public String siteId;
        public String province;
        public String city;
        public String isp;
        public String osType;
        public int ratio;
        public int interval;
        public boolean intervalPersistent;
        public String reportType;
        public boolean multiPort;
        public int packetNum;
        public int packetSize;
        public int packetTimeout;
        public int packetInterval;
        public int prefer;

        /**
         * Every per-destination setting read here is copied into each Target below, so a target
         * carries its own values rather than referring back to the destination.
         */
        public Destination(JSONObject json) {
            this.siteId = json.optString("siteId");
            this.province = json.optString("province");
            this.city = json.optString("city");
            this.isp = json.optString("isp");
            this.osType = json.optString("osType");
            this.ratio = json.optInt("ratio", 10);
            this.interval = json.optInt("interval", 600);
            this.intervalPersistent = json.optBoolean("intervalPersistent", false);
            this.packetNum = json.optInt("packetNum", 10);
            this.packetSize = json.optInt("packetSize", 16);
            this.packetTimeout = json.optInt("packetTimeout", 2000);
            this.packetInterval = json.optInt("packetInterval", 200);
            this.multiPort = json.optBoolean("multiPort", true);
            boolean enablePolicyCallback = json.optBoolean("enablePolicyCallback", false);
            String policyContext = json.optString("policyContext", null);
            this.ipaAid = json.optString("ipaAid");
            this.reportType = json.optString("reportType");
            // Matching ignores case. An unknown string falls to the default branch and leaves
            // prefer at its initial 0, which is PREFER_V4.
            String prefer = json.optString("prefer", "preferV4").toLowerCase();
            switch (prefer) {
                case "preferv4":
                    this.prefer = PREFER_V4;
                    break;
                case "preferv6":
                    this.prefer = PREFER_V6;
                    break;
                case "onlyv4":
                    this.prefer = ONLY_V4;
                    break;
                case "onlyv6":
                    this.prefer = ONLY_V6;
                    break;
                default:
                    break;
            }
            JSONArray array = json.optJSONArray("target");
            if (array != null) {
                int i = 0;
                while (true) {
                    try {
                        if (i >= array.length()) {
                            break;
                        }
                        String str = array.getString(i);
                        String[] arr = str.split("://");
                        if (arr.length < 2) {
                            Log.e(Policy.TAG, "parse destination failed, target: " + str);
                        } else {
                            String protocol = arr[0];
                            String target = arr[1];
                            if (protocol.startsWith("http")) {
                                protocol = "http";
                                target = str;
                            }
                            String[] list = target.split(",");
                            Target tar = new Target();
                            tar.multiPort = this.multiPort;
                            tar.protocol = protocol;
                            tar.prefer = this.prefer;
                            tar.ipaAid = this.ipaAid;
                            tar.reportType = this.reportType;
                            tar.packetNum = this.packetNum;
                            tar.packetInterval = this.packetInterval;
                            tar.packetSize = this.packetSize;
                            tar.packetTimeout = this.packetTimeout;
                            tar.policyContext = policyContext;
                            tar.enableCallback = enablePolicyCallback;
                            for (String item : list) {
                                tar.items.add(item);
                            }
                            // A target is kept only if it has at least one item, so the executor
                            // can read items.get(0). For example, a bare "," splits into no items.
                            if (tar.items.size() > 0) {
                                this.targets.add(tar);
                            }
                        }
                        i++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The parsed inner policy. It holds the on/off switch, the whitelist, and the destinations
     * this device qualifies for, grouped into execution units by interval.
     */
    public static class BusinessPolicy {
        public boolean switcher;
        public String traceId;
        public boolean periodicity;
        public int version;
        public ArrayList<String> whiteList = new ArrayList<>();
        public ArrayList<Destination> destinations = new ArrayList<>();
        /**
         * Keyed by the interval in seconds, with "_persistent" appended when the interval is
         * persistent. Each key owns one PolicyExecuteUnit holding the targets of every accepted
         * destination with that key.
         */
        private Map<String, PolicyExecuteUnit> executeMap = new HashMap<>();

        public BusinessPolicy(JSONObject json) {
            // switcher defaults to "on". When it is off, only periodicity and version are read, so
            // destinations and executeMap stay empty and executeBusinessPolicy does nothing.
            this.switcher = json.optString("switcher", "on").equalsIgnoreCase("on");
            this.periodicity = json.optBoolean("periodicity", false);
            this.version = json.optInt("version", 0);
            if (this.switcher) {
                this.traceId = json.optString("traceId", null);
                try {
                    boolean isTestUid = false;
                    String uid = Utils.getDeviceId();
                    int random = uid.hashCode();
                    if (random < 0) {
                        random = -random;
                    }
                    // sampling bucket of this device, compared against each destination's ratio
                    int bucket = random % 1000;
                    // All whitelist ids are recorded. If this device's id is among them, the ratio
                    // check below is bypassed, though not for "system" destinations.
                    JSONArray list = json.optJSONArray("whitelist");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            String tmp = list.getString(i);
                            if (tmp.equals(uid)) {
                                isTestUid = true;
                            }
                            this.whiteList.add(tmp);
                        }
                    }
                    JSONArray array = json.optJSONArray("destination");
                    if (array != null) {
                        for (int i2 = 0; i2 < array.length(); i2++) {
                            JSONObject object = array.getJSONObject(i2);
                            if (policyFilter(object)) {
                                int ratio = object.optInt("ratio", 10);
                                String ipaAid = object.optString("ipaAid");
                                String reportType = object.optString("reportType");
                                // For reportType "system", the bucket is recomputed from a SHA-256
                                // digest of the device id, and a bucket above ratio skips the
                                // destination even for whitelisted devices. The recomputed value
                                // stays in bucket for the destinations that follow in this loop.
                                if (reportType != null && reportType.equalsIgnoreCase("system")) {
                                    try {
                                        int hashCode = Arrays.hashCode(MessageDigest.getInstance("SHA-256").digest(uid.getBytes(StandardCharsets.UTF_8)));
                                        if (hashCode < 0) {
                                            hashCode = -hashCode;
                                        }
                                        bucket = hashCode % 1000;
                                    } catch (NoSuchAlgorithmException e) {
                                        throw new RuntimeException(e);
                                    }
                                    if (bucket > ratio) {
                                        continue;
                                    }
                                }
                                // Worked example: bucket 456 passes only destinations with ratio
                                // 456 or more. The default ratio 10 passes buckets 0 through 10,
                                // which is 11 of every 1000 bucket values.
                                if (isTestUid || bucket <= ratio) {
                                    Destination destination = new Destination(object);
                                    // A destination whose target entries all failed to parse is
                                    // dropped.
                                    if (destination.targets.size() > 0) {
                                        this.destinations.add(destination);
                                        // Example: destinations with intervals 600, 600 and 600
                                        // persistent give the keys "600" and "600_persistent". The
                                        // second 600 destination's targets are appended to the
                                        // first unit instead of creating a new one.
                                        String key = destination.interval + "";
                                        if (destination.intervalPersistent) {
                                            key = key + "_persistent";
                                        }
                                        if (!this.executeMap.containsKey(key)) {
                                            PolicyExecuteUnit unit = new PolicyExecuteUnit(destination);
                                            // traceId is set only on a newly created unit, but
                                            // every unit of one policy receives the same value.
                                            unit.traceId = this.traceId;
                                            this.executeMap.put(key, unit);
                                        } else {
                                            this.executeMap.get(key).addList(destination.targets);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns true when the list is null or empty, which means no restriction. Otherwise it
         * returns true only if value is non-empty and equals one entry, ignoring case, so a device
         * with an unknown value fails any non-empty list.
         */
        private static boolean compare(JSONArray jSONArray, String value) {
            if (jSONArray == null || jSONArray.length() <= 0) {
                return true;
            }
            if (value != null && !value.equalsIgnoreCase("")) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    if (jSONArray.optString(i, "").equalsIgnoreCase(value)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * Decides whether this device matches a destination. siteId defaults to "public", which
         * matches everyone. Any other siteId must equal the user's site id, or the country id when
         * no site id is set. Province, city and ISP lists are then checked through compare, and
         * osType must be missing, empty or "Android".
         */
        private static boolean policyFilter(JSONObject object) {
            String siteId = object.optString("siteId", "public");
            String userSiteId = Utils.getSiteId();
            if (!siteId.equalsIgnoreCase("public")) {
                if (userSiteId == null || userSiteId.equalsIgnoreCase("")) {
                    if (!siteId.equalsIgnoreCase(Utils.getCountryId())) {
                        Log.i(Policy.TAG, "policyFilter siteId: " + siteId + ", countryId: " + Utils.getCountryId());
                        return false;
                    }
                } else if (!userSiteId.equalsIgnoreCase(siteId)) {
                    Log.i(Policy.TAG, "policyFilter siteId: " + siteId + ", userSiteId: " + userSiteId);
                    return false;
                }
            }
            JSONArray provinceList = object.optJSONArray("provinceList");
            String province = Utils.getProvinceEn();
            if (!compare(provinceList, province)) {
                Log.i(Policy.TAG, "policyFilter province userProvince: " + province);
                return false;
            }
            JSONArray cityList = object.optJSONArray("cityList");
            String city = Utils.getCityEn();
            if (!compare(cityList, city)) {
                Log.i(Policy.TAG, "policyFilter city userCity: " + city);
                return false;
            }
            JSONArray ispList = object.optJSONArray("ispList");
            String isp = Utils.getIspEn();
            if (!compare(ispList, isp)) {
                Log.i(Policy.TAG, "policyFilter isp userIsp: " + isp);
                return false;
            }
            String osType = object.optString("osType", null);
            if (osType == null || osType.equalsIgnoreCase("") || "Android".equalsIgnoreCase(osType)) {
                return true;
            }
            return false;
        }
    }

    /**
     * A schedule shared by destinations with the same interval key. It runs its shuffled targets
     * at most once per interval, and never while a previous run of the same unit is still going.
     */
    public static class PolicyExecuteUnit {
        /**
         * Interval in seconds; execute converts it to ms.
         */
        int interval;
        boolean intervalPersistent;
        ArrayList<Target> list = new ArrayList<>();
        /**
         * Epoch ms of the last started run. A value of 0 makes the first execute call run at once.
         */
        long lastExecuteTime;
        String traceId;
        /**
         * True from the start of a run until its thread has walked the whole list. It blocks
         * overlapping runs of the same unit.
         */
        boolean executing;

        public PolicyExecuteUnit(Destination destination) {
            this.interval = destination.interval;
            this.intervalPersistent = destination.intervalPersistent;
            // Persistent units read their last run time from the persistent config under
            // "<ipaAppId>_<interval>", so a restart does not rerun them before the interval has
            // passed.
            if (this.intervalPersistent) {
                this.lastExecuteTime = Policy.getLastPolicyExecuteTime(Utils.getIpaAppId() + "_" + this.interval);
                Log.i(Policy.TAG, "PolicyExecuteUnit init lastExecuteTime " + this.lastExecuteTime);
            } else {
                this.lastExecuteTime = 0L;
            }
            this.executing = false;
            this.list.addAll(destination.targets);
            shuffleList();
        }

        /**
         * Performs listSize swaps of two random positions, which may be the same position,
         * reordering the targets in place.
         */
        private void shuffleList() {
            int listSize = this.list.size();
            Random random = new Random();
            for (int i = 0; i < listSize; i++) {
                int shufPos0 = random.nextInt(listSize);
                int shufPos1 = random.nextInt(listSize);
                Target tmp = this.list.get(shufPos0);
                this.list.set(shufPos0, this.list.get(shufPos1));
                this.list.set(shufPos1, tmp);
            }
        }

        /**
         * Appends the targets and reshuffles the whole list. Null or empty input leaves the list
         * unchanged.
         */
        public void addList(ArrayList<Target> addList) {
            if (addList != null && addList.size() != 0) {
                this.list.addAll(addList);
                shuffleList();
            }
        }

        /**
         * synchronized makes the due check and the setting of executing one step, so two callers
         * cannot both start a run.
         */
        public synchronized void execute() {
            long now = System.currentTimeMillis();
            // If the clock went backwards, the stored time is pulled back to now. This postpones
            // the next run by one full interval instead of waiting for the clock to catch up.
            if (now < this.lastExecuteTime) {
                this.lastExecuteTime = now;
            }
            // Example: with interval 600 and a last run at T, the next run starts only when now >=
            // T + 600000 and no run is in progress.
            if (now >= this.lastExecuteTime + (this.interval * 1000) && !this.executing) {
                this.executing = true;
                this.lastExecuteTime = now;
                // The start time of the run, not its end, is persisted, under the same key the
                // constructor reads.
                if (this.intervalPersistent) {
                    Policy.saveLastPolicyExecuteTime(Utils.getIpaAppId() + "_" + this.interval, this.lastExecuteTime);
                }
                if (this.traceId == null || this.traceId.equalsIgnoreCase("")) {
                    Log.i(Policy.TAG, "run policy execute unit: " + this.interval);
                } else {
                    Log.i(Policy.TAG, "run once policy execute unit: " + this.interval + ", traceId: " + this.traceId);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Spreads the targets across the interval, clamped to 500..10000 ms. For
                        // example, 600 s over 3 targets gives 200000, clamped down to 10000, and
                        // 600 s over 2000 targets gives 300, raised to 500. BusinessPolicy builds
                        // units only from destinations that have targets, so its units never
                        // divide by zero here.
                        int idInterval = (PolicyExecuteUnit.this.interval * 1000) / PolicyExecuteUnit.this.list.size();
                        if (idInterval < 500) {
                            idInterval = 500;
                        }
                        if (idInterval > 10000) {
                            idInterval = 10000;
                        }
                        for (int i = 0; i < PolicyExecuteUnit.this.list.size(); i++) {
                            String address = null;
                            try {
                                Target target = PolicyExecuteUnit.this.list.get(i);
                                // One address per target per run: the only item if there is one,
                                // otherwise a random pick among them.
                                address = target.items.get(0);
                                if (target.items.size() > 1) {
                                    address = target.items.get(new Random().nextInt(target.items.size()));
                                }
                                if (PolicyExecuteUnit.this.traceId == null || PolicyExecuteUnit.this.traceId.equalsIgnoreCase("")) {
                                    Log.i(Policy.TAG, "start detect " + address + "(at " + i + ") by protool " + target.protocol + " with interval " + idInterval);
                                } else {
                                    Log.i(Policy.TAG, "start detect " + address + "(at " + i + ") by protool " + target.protocol + " with interval " + idInterval + " with traceId: " + PolicyExecuteUnit.this.traceId);
                                }
                                JSONObject otherInfo = null;
                                // Extra report info is attached only when ipaAid is non-empty and
                                // reportType is "system"; otherwise null is passed.
                                if (!(target.ipaAid == null || target.ipaAid.equalsIgnoreCase("") || target.reportType == null || !target.reportType.equalsIgnoreCase("system"))) {
                                    otherInfo = new JSONObject();
                                    otherInfo.put("ipaAid", target.ipaAid);
                                    otherInfo.put("reportType", target.reportType);
                                }
                                Policy.executeOneTask(target.protocol, address, PolicyExecuteUnit.this.traceId, target.prefer, target.multiPort, target.packetNum, target.packetInterval, target.packetSize, target.packetTimeout, target.enableCallback, target.policyContext, otherInfo);
                                // A failure on one target is caught and printed so the loop moves
                                // on. The pause is skipped for a target that throws before
                                // reaching it.
                                Thread.sleep((long) idInterval);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        // Cleared only after the loop ends, so the unit stays busy for about the
                        // number of targets times idInterval.
                        PolicyExecuteUnit.this.executing = false;
                    }
                }).start();
            }
        }
    }

    /**
     * Returns the cached .policy object. Until the file yields an object, it is read again on
     * every call.
     */
    public static JSONObject getPolicy() {
        if (mPolicy == null) {
            JSONObject policy = Utils.readJsonObject(Utils.getStoragePath() + "/.policy");
            if (policy != null) {
                mPolicy = policy;
            }
        }
        return mPolicy;
    }

    /**
     * Lazily rebuilds the policy from the file keyed by the policy key, through parsePolicy, which
     * also re-applies the geo and circle values found there. The copy stored by syncPolicy has
     * slsCred and slsCredSg removed, so reloading leaves credentials as they are. Returns null
     * when there is no key, no file, or when parsing does not reach the periodic branch.
     */
    public static BusinessPolicy getBusinessPolicy() {
        if (mBusinessPolicy == null) {
            String policyKey = Crypto.getPolicyKey();
            if (policyKey == null || policyKey.equalsIgnoreCase("")) {
                return null;
            }
            JSONObject object = Utils.readJsonObject(Utils.getStoragePath() + "/.business_policy_" + policyKey);
            if (object != null) {
                parsePolicy(object);
            }
        }
        return mBusinessPolicy;
    }

    /**
     * Returns the raw stored reply, read fresh from disk on each call. updateOldPolicy uses it to
     * patch in new geo data.
     */
    public static JSONObject getBusinessPolicyJSON() {
        String policyKey = Crypto.getPolicyKey();
        if (policyKey == null || policyKey.equalsIgnoreCase("")) {
            return null;
        }
        return Utils.readJsonObject(Utils.getStoragePath() + "/.business_policy_" + policyKey);
    }

    /**
     * Removes both the stored file and the cached object, so the next getBusinessPolicy returns
     * null until a new policy is stored.
     */
    public static void deletePolicy() {
        Utils.deleteFile(Utils.getStoragePath() + "/.business_policy_" + Crypto.getPolicyKey());
        mBusinessPolicy = null;
    }

    /**
     * Version sent to the server in the sync URL. It is 0 when there is no stored policy or the
     * policy has no version key.
     */
    private static int getPolicyVersion() {
        BusinessPolicy policy = getBusinessPolicy();
        if (policy != null) {
            return policy.version;
        }
        return 0;
    }

    private static native void setAppFrozen();

    /**
     * The persistent config is a single JSON file; saveLastPolicyExecuteTime rewrites it as a
     * whole.
     */
    public static void savePersistentConfig(JSONObject config) {
        Utils.storeJsonObject(config, Utils.getStoragePath() + "/.persistent_config");
    }

    public static JSONObject getPersistentConfig() {
        return Utils.readJsonObject(Utils.getStoragePath() + "/.persistent_config");
    }

    /**
     * Read-modify-write of the persistent config. The existing object, or a new one if none
     * exists, gets nowTime under unit, or under "lastPolicyExecuteTime" when unit is null or
     * empty. The whole file is then written back.
     */
    public static void saveLastPolicyExecuteTime(String unit, long nowTime) {
        JSONObject persistentConfig = getPersistentConfig();
        if (persistentConfig == null) {
            persistentConfig = new JSONObject();
        }
        try {
            if (unit == null || unit.equalsIgnoreCase("")) {
                persistentConfig.put("lastPolicyExecuteTime", nowTime);
            } else {
                persistentConfig.put(unit, nowTime);
            }
            savePersistentConfig(persistentConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses its key the same way saveLastPolicyExecuteTime does. Returns 0 when the file or key
     * is missing, or on any error.
     */
    public static long getLastPolicyExecuteTime(String unit) {
        JSONObject persistentConfig = getPersistentConfig();
        if (persistentConfig != null) {
            try {
                Log.d(TAG, "getLastPolicyExecuteTime: \n" + persistentConfig.toString());
                if (unit == null || unit.equalsIgnoreCase("")) {
                    return persistentConfig.optLong("lastPolicyExecuteTime", 0);
                }
                return persistentConfig.optLong(unit, 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Runs a one-shot policy immediately without caching or storing it. Its non-persistent units
     * start with lastExecuteTime 0, so they begin at once.
     */
    private static void executeOncePolicy(JSONObject object) {
        if (object != null) {
            executeBusinessPolicy(new BusinessPolicy(object));
        }
    }

    /**
     * Calls execute on every unit, and each unit decides for itself whether its interval has
     * passed, so repeated calls start only the units that are due. A policy that is switched off
     * or has no destinations does nothing.
     */
    public static void executeBusinessPolicy(BusinessPolicy policy) {
        if (policy.switcher) {
            if (policy.destinations.size() > 0) {
                for (String key : policy.executeMap.keySet()) {
                    policy.executeMap.get(key).execute();
                }
            }
        }
    }

    public static boolean isBusinessFirst() {
        return mBusinessFirst;
    }

    /**
     * Maps a protocol name, ignoring case, to a config and starts it through Diagnosis. Every
     * config gets src "policy", or "oncePolicy" with taskId set to traceId when a traceId is
     * given. Unknown protocols are only logged.
     */
    public static void executeOneTask(String protocol, String item, String traceId, int prefer, boolean multiPort, int packetNum, int packetInterval, int packetSize, int packetTimeout, boolean enableCallback, String policyContext, Object otherInfo) {
        String dst;
        String muti;
        String protocol2 = protocol.toLowerCase();
        switch (protocol2) {
            case "httpping":
            case "http": {
                HttpConfig config = new HttpConfig(null, item, null, null, otherInfo);
                config.prefer = prefer;
                config.src = "policy";
                config.enablePolicyCallback = enableCallback;
                config.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiPort);
                Diagnosis.startHttpPing(config);
                return;
            }
            case "ping": {
                PingConfig pingConfig = new PingConfig(null, item, packetSize, packetNum, packetTimeout, null, otherInfo);
                pingConfig.prefer = prefer;
                pingConfig.src = "policy";
                pingConfig.interval = packetInterval;
                pingConfig.enablePolicyCallback = enableCallback;
                pingConfig.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    pingConfig.taskId = traceId;
                    pingConfig.src = "oncePolicy";
                }
                pingConfig.setMultiplePortsDetect(multiPort);
                Diagnosis.startPing(pingConfig);
                return;
            }
            case "udp":
            case "quic": {
                // target format: host:port|payload or [ipv6]:port|payload
                if (item.startsWith("[")) {
                    // Splitting "[::1]:53|abc" on "[" or "]:" yields "", "::1" and "53|abc". Fewer
                    // than three parts ends the task without starting a probe.
                    String[] ipv6Items = item.split("\\[|\\]\\:");
                    if (ipv6Items.length < 3) {
                        return;
                    }
                    dst = ipv6Items[1];
                    muti = ipv6Items[2];
                } else {
                    String[] itemarr = item.split(":");
                    dst = itemarr[0];
                    muti = itemarr[1];
                }
                // The text after "|" is an optional payload, used only for udp. "53|abc" gives
                // port 53 and payload "abc", while "53" alone gives an empty payload.
                String[] arr = muti.split("\\|");
                int port = Integer.parseInt(arr[0]);
                boolean mutiHttpMeasure = protocol.toLowerCase().equalsIgnoreCase("udp") && arr.length > 1;
                DetectConfig config2;
                if (protocol.equalsIgnoreCase("udp")) {
                    config2 = new UdpDetectConfig(null, dst, port, mutiHttpMeasure ? arr[1] : "", packetNum, packetTimeout, null, otherInfo);
                } else if (protocol.equalsIgnoreCase("quic")) {
                    config2 = new QuicDetectConfig(null, dst, port, packetNum, packetTimeout, null, otherInfo);
                } else {
                    config2 = null;
                }
                config2.prefer = prefer;
                config2.src = "policy";
                config2.interval = packetInterval;
                config2.enablePolicyCallback = enableCallback;
                config2.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    config2.taskId = traceId;
                    config2.src = "oncePolicy";
                }
                config2.setMultiplePortsDetect(multiPort);
                if (protocol.equalsIgnoreCase("udp")) {
                    Diagnosis.startUdpDetect(config2);
                    return;
                }
                if (protocol.equalsIgnoreCase("quic")) {
                    Diagnosis.startQuicDetect((QuicDetectConfig) config2);
                }
                return;
            }
            case "mtr": {
                MtrConfig mtrConfig = new MtrConfig(null, item, 30, 1, packetNum, packetTimeout, null, otherInfo);
                mtrConfig.prefer = prefer;
                mtrConfig.src = "policy";
                mtrConfig.interval = packetInterval;
                mtrConfig.enablePolicyCallback = enableCallback;
                mtrConfig.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    mtrConfig.taskId = traceId;
                    mtrConfig.src = "oncePolicy";
                }
                mtrConfig.setMultiplePortsDetect(multiPort);
                Diagnosis.startMtr(mtrConfig);
                return;
            }
            case "dns":
            case "dnsa":
            case "dnsaaaa": {
                // dnsaaaa asks for record type AAAA; dns and dnsa both ask for A. No packet
                // interval is set for DNS or HTTP configs.
                DnsConfig config4 = new DnsConfig(null, null, item, protocol.equalsIgnoreCase("dnsaaaa") ? "AAAA" : "A", packetTimeout, null, otherInfo);
                config4.prefer = prefer;
                config4.src = "policy";
                config4.enablePolicyCallback = enableCallback;
                config4.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    config4.taskId = traceId;
                    config4.src = "oncePolicy";
                }
                config4.setMultiplePortsDetect(multiPort);
                Diagnosis.startDns(config4);
                return;
            }
            case "tcpping":
            case "tcp": {
                if (item.startsWith("[")) {
                    String[] ipv6Items2 = item.split("\\[|\\]\\:");
                    if (ipv6Items2.length < 3) {
                        return;
                    }
                    dst = ipv6Items2[1];
                    muti = ipv6Items2[2];
                } else {
                    String[] itemarr2 = item.split(":");
                    dst = itemarr2[0];
                    muti = itemarr2[1];
                }
                TcpPingConfig tcpPingConfig = new TcpPingConfig(null, dst, Integer.parseInt(muti), packetNum, packetTimeout, null, otherInfo);
                tcpPingConfig.prefer = prefer;
                tcpPingConfig.src = "policy";
                tcpPingConfig.interval = packetInterval;
                tcpPingConfig.enablePolicyCallback = enableCallback;
                tcpPingConfig.policyContext = policyContext;
                if (!(traceId == null || traceId.equalsIgnoreCase(""))) {
                    tcpPingConfig.taskId = traceId;
                    tcpPingConfig.src = "oncePolicy";
                }
                tcpPingConfig.setMultiplePortsDetect(multiPort);
                Diagnosis.startTcpPing(tcpPingConfig);
                return;
            }
            default:
                Log.e(TAG, "executeOneTask protocol: " + protocol + " no recognize");
                return;
        }
    }

    /**
     * Makes the next pullPolicy check, which comes within 60 s, sync right away.
     */
    public static void resetPolicyPullTime() {
        mLastPolicyPullTime = 0;
    }

    /**
     * Never returns, so it blocks its calling thread for good. Every 60 s it syncs if the pull
     * period has passed and a policy key exists. Errors are logged and the loop keeps going.
     */
    public static void pullPolicy() {
        while (true) {
            try {
                if (isPullPolicy()) {
                    String policyKey = Crypto.getPolicyKey();
                    if (!Utils.isEmpty(policyKey)) {
                        syncPolicy(policyKey, "");
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "" + t.getMessage());
            }
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one extra sync tagged biz=inner. It is skipped when Diagnosis.auxiliaryPolicy() is
     * false or when this method has already sent one.
     */
    public static void syncPolicyOnce() {
        if (!Diagnosis.auxiliaryPolicy()) {
            Log.w(TAG, "auxiliary turn off");
        } else if (!hadSyncPolicy) {
            String policyKey = Crypto.getPolicyKey();
            if (!Utils.isEmpty(policyKey)) {
                syncPolicy(policyKey, "inner");
                hadSyncPolicy = true;
            }
        }
    }

    /**
     * A pull is due when Utils.isExNetInfoEnable() is true and more than mCircle seconds have
     * passed since the last attempt. With mCircle 600 and a last pull at T, it is due once now > T
     * + 600000.
     */
    private static boolean isPullPolicy() {
        if (!Utils.isExNetInfoEnable()) {
            return false;
        }
        if (System.currentTimeMillis() > mLastPolicyPullTime + mCircle * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input keeps the current domain.
     */
    public static void setPoilicyDomain(String domian) {
        if (domian != null && !domian.equalsIgnoreCase("")) {
            policyDomain = domian;
        }
    }

    public static String getPolicyDomain() {
        return policyDomain;
    }

    /**
     * Fetches the policy for this key. The request carries the current policy version and device
     * identifiers, and from is appended as biz whenever it is non-null, so pullPolicy's "" sends
     * an empty biz. The pull time is recorded before connecting, so a failed attempt still waits a
     * full period before the next automatic pull.
     */
    public static void syncPolicy(final String policyKey, String from) {
        String urlString = "https://" + getPolicyDomain() + "/policy?policyKey=" + policyKey + "&policyVersion=" + getPolicyVersion() + "&aliyunId=" + Utils.getAliyunUid() + "&ipaAppId=" + Utils.getIpaAppId() + "&deviceId=" + Utils.getDeviceId() + "&sdkVer=" + Version.getVersion();
        if (from != null) {
            urlString = urlString + "&biz=" + from;
        }
        Log.i(TAG, "syncPolicy now");
        HttpURLConnection httpConn = null;
        try {
            mLastPolicyPullTime = System.currentTimeMillis();
            httpConn = (HttpURLConnection) new URL(urlString).openConnection();
            // Allows 10 s to connect and 20 s to read. A non-200 reply is logged and otherwise
            // ignored.
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(20000);
            httpConn.setUseCaches(false);
            httpConn.connect();
            int code = httpConn.getResponseCode();
            Log.i(TAG, "syncPolicy code " + code);
            if (code == 200) {
                InputStream is = httpConn.getInputStream();
                byte[] buffer = new byte[10240];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int read = is.read(buffer);
                    int len = read;
                    // Reads until the stream reports end or returns no bytes, then decodes the
                    // whole body as UTF-8 JSON.
                    if (read <= 0) {
                        break;
                    }
                    baos.write(buffer, 0, len);
                }
                is.close();
                JSONObject reply = new JSONObject(new String(baos.toByteArray(), "utf-8"));
                // Only a reply that installed a periodic policy is stored, and it is stored
                // without slsCred and slsCredSg. Any other reply only refreshes the geo data in
                // the stored copy.
                if (parsePolicy(reply)) {
                    reply.remove("slsCred");
                    reply.remove("slsCredSg");
                    storeBusinessPolicy(reply);
                    return;
                }
                updateOldPolicy(reply);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (JSONException e3) {
            e3.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * When the reply carries a geo object with both ip_country_en and ip_isp_en, writes it into
     * the stored policy so a later reload sees current geo. Without a stored policy, nothing is
     * written.
     */
    private static void updateOldPolicy(JSONObject reply) {
        JSONObject geo = reply.optJSONObject("geo");
        if (geo != null && geo.has("ip_country_en") && geo.has("ip_isp_en")) {
            JSONObject oldPolicy = getBusinessPolicyJSON();
            if (oldPolicy != null) {
                try {
                    oldPolicy.put("geo", geo);
                    storeBusinessPolicy(oldPolicy);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * First applies geo, credentials and circle, then acts on action. A missing action or "none"
     * does nothing, and "once" runs the inner policy now. "delete", "stop" and "frozen" drop the
     * stored policy, with "frozen" also calling the native setAppFrozen. Any other value installs
     * the periodic policy, and only that case returns true, which is what makes syncPolicy store
     * the reply.
     */
    public static boolean parsePolicy(JSONObject object) {
        try {
            parsePolicyGeo(object);
            parsePolicy4SlsCred(object);
            parsePolicyCircle(object);
            String action = object.optString("action", null);
            if (action != null && !action.equalsIgnoreCase("none")) {
                if (action.equalsIgnoreCase("once")) {
                    executeOncePolicy(object.optJSONObject("policy"));
                } else if (action.equalsIgnoreCase("delete") || action.equalsIgnoreCase("stop") || action.equalsIgnoreCase("frozen")) {
                    deletePolicy();
                    if (action.equalsIgnoreCase("frozen")) {
                        setAppFrozen();
                    }
                } else {
                    // Expected shape: reply.policy holds the log settings and a nested policy
                    // object that carries the BusinessPolicy fields.
                    JSONObject policy = object.optJSONObject("policy");
                    if (policy == null) {
                        return false;
                    }
                    parsePolicy4Sls(policy);
                    JSONObject p = policy.optJSONObject("policy");
                    if (p == null) {
                        return false;
                    }
                    // A nested policy with periodicity explicitly false is rejected here, while
                    // one without the key is accepted.
                    if (p.has("periodicity") && !p.optBoolean("periodicity")) {
                        Log.e(TAG, "the policy not once and not periodicity, check policy config");
                        return false;
                    }
                    // A priority other than "business" leaves mBusinessFirst as it was; only a
                    // missing priority resets it to false.
                    String priority = object.optString("priority", null);
                    if (priority == null) {
                        mBusinessFirst = false;
                    } else if (priority.equalsIgnoreCase("business")) {
                        mBusinessFirst = true;
                    }
                    mBusinessPolicy = new BusinessPolicy(p);
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Passes slsCred and slsCredSg to Log when present. An absent object leaves Log's current
     * value in place.
     */
    private static void parsePolicy4SlsCred(JSONObject object) {
        if (object != null) {
            JSONObject cred = object.optJSONObject("slsCred");
            if (cred != null) {
                Log.setSlsCred(cred);
            }
            JSONObject sgCred = object.optJSONObject("slsCredSg");
            if (sgCred != null) {
                Log.setOverseaCred(sgCred);
            }
        }
    }

    /**
     * Each of the two log destinations is set only when all three of its endpoint, project and
     * logstore strings are non-empty.
     */
    private static void parsePolicy4Sls(JSONObject data) {
        if (data != null) {
            String endpoint = data.optString("slsEndpoint");
            String project = data.optString("slsProject");
            String store = data.optString("slsLogstore");
            if (!(Utils.isEmpty(endpoint) || Utils.isEmpty(project) || Utils.isEmpty(store))) {
                Log.setSlsInfo(endpoint, project, store);
            }
            String overEndpoint = data.optString("slsOverseaEndpoint");
            String overProject = data.optString("slsOverseaProject");
            String overStore = data.optString("slsOverseaLogstore");
            if (!Utils.isEmpty(overEndpoint) && !Utils.isEmpty(overProject) && !Utils.isEmpty(overStore)) {
                Log.setOverseaSlsInfo(overEndpoint, overProject, overStore);
            }
        }
    }

    /**
     * Changes the pull period only when circle is present; a value that is not a number keeps the
     * current mCircle.
     */
    private static void parsePolicyCircle(JSONObject object) {
        if (object != null && object.has("circle")) {
            mCircle = object.optInt("circle", mCircle);
        }
    }

    /**
     * Passes the reply's geo object to the connectivity delegate and to Utils' policy geo. It also
     * sets the country id that policyFilter compares against siteId.
     */
    private static void parsePolicyGeo(JSONObject object) {
        JSONObject ipInfo = object.optJSONObject("geo");
        if (ipInfo != null) {
            Channel.ConnectivityManagerDelegate.setIpInfoWithCode("default", ipInfo);
            Utils.setPolicyGeo(ipInfo);
            String country_id = ipInfo.optString("ip_country_id");
            if (country_id != null) {
                Utils.setCountryId(country_id);
            }
        }
    }

    /**
     * Writes to the same keyed file that getBusinessPolicy and getBusinessPolicyJSON read.
     */
    private static void storeBusinessPolicy(JSONObject object) {
        String policyKey = Crypto.getPolicyKey();
        Utils.storeJsonObject(object, Utils.getStoragePath() + "/.business_policy_" + policyKey);
    }

    public static native int appValid();

    private static native void updateSlsAkSk(String ak, String sk);
}
