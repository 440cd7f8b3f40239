// Stand-in for the A/B-test SDK's debug key (only named in signatures here; no member is called).
package com.alibaba.ut.abtest.internal.debug;

public class DebugKey {
}
