package com.alipay.xmedia.apmutils.net;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The media SDK's domain converge rule, built from the
 * `APMULTIMEDIA_CONVERGE_DOMAIN` config: a JSON object from a source domain to the domain its
 * requests go to instead. An empty or unreadable config converges no domain.
 */
public class ConvergeDomainConf {
    private final Map<String, String> targets;

    public ConvergeDomainConf(String config) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String source = it.next();
                    String target = json.optString(source, null);
                    if (!TextUtils.isEmpty(target)) {
                        map.put(source, target);
                    }
                }
            } catch (Exception e) {
                map.clear();
            }
        }
        targets = Collections.unmodifiableMap(map);
    }

    /** The domain that requests to sourceDomain go to, or null when it is not converged. */
    public String getConvergeTargetDomain(String sourceDomain) {
        return sourceDomain == null ? null : targets.get(sourceDomain);
    }
}
