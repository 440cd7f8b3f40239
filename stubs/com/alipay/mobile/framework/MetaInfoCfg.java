// Stand-in for the mobile framework's bundle registry contract: a registry's descriptions by bundle code and its
// region. The framework stand-in reads no registry; it knows its services from the start and from registerService.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract boolean hasDescriptions();

    public abstract Map<String, List<MicroDescription<?>>> getDescriptions();

    public abstract String getRegion();
}
