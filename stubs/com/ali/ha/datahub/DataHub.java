// Stand-in for the performance SDK's data hub: published A/B buckets are kept per business (no analytics SDK to send them to).
package com.ali.ha.datahub;

import java.util.HashMap;
import java.util.Map;

public class DataHub {
    private static final DataHub INSTANCE = new DataHub();
    private final Map<String, Map<String, String>> abTests = new HashMap<>();

    public static DataHub getInstance() {
        return INSTANCE;
    }

    public synchronized void publishABTest(String business, Map<String, String> values) {
        abTests.put(business, values == null ? new HashMap<>() : new HashMap<>(values));
    }
}
