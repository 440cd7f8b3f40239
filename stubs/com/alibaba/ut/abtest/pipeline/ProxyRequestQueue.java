// Stand-in for the A/B-test SDK's batch of pending requests (missing from the tree).
package com.alibaba.ut.abtest.pipeline;

import java.util.ArrayList;
import java.util.List;

public class ProxyRequestQueue {
    public final List<Object> requests = new ArrayList<>();
}
