// Stand-in for the web map's resource filter: the domains and paths a router answers.
package com.alipay.mobile.map.web.core;

import java.util.LinkedHashSet;
import java.util.Set;

public class WebResourceFilter {
    public final Set<String> domains = new LinkedHashSet<>();
    public final Set<String> paths = new LinkedHashSet<>();
}
