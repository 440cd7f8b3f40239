// Stand-in for the mini-app kit's app-info request: the main app (id, version), the other apps asked for, and whether sign-in is needed.
package com.alibaba.triver.center;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppRequestParams {
    public Pair<String, String> mainRequest;
    public List<Pair<String, String>> subRequests = new ArrayList<>();
    public boolean needLogin;

    /** Every app asked for, main first, as an id-to-version map each. */
    public List<Map<String, String>> getRequests() {
        List<Map<String, String>> all = new ArrayList<>();
        if (mainRequest != null) {
            all.add(entry(mainRequest));
        }
        for (Pair<String, String> p : subRequests) {
            all.add(entry(p));
        }
        return all;
    }

    private static Map<String, String> entry(Pair<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("appId", p.first);
        m.put("version", p.second == null ? "*" : p.second);
        return m;
    }
}
