// Stand-in for the image editor's usage flags (com.taobao.android.pissarro.util.UsageStats): which effects the user
// applied in this session (filter, graffiti, sticker, cut).
package com.taobao.android.pissarro.util;

public class UsageStats {
    public static final UsageStats instance = new UsageStats();
    public static final UsageStats sUsage = instance;

    private boolean usageFilter;
    private boolean usageGraffiti;
    private boolean usageSticker;
    private boolean usageCut;

    public void setIsUsageFilter(boolean v) { usageFilter = v; }
    public void setIsUsageGraffiti(boolean v) { usageGraffiti = v; }
    public void setIsUsageSticker(boolean v) { usageSticker = v; }
    public void setIsUsageCut(boolean v) { usageCut = v; }
    public boolean isUsageFilter() { return usageFilter; }
    public boolean isUsageGraffiti() { return usageGraffiti; }
    public boolean isUsageSticker() { return usageSticker; }
    public boolean isUsageCut() { return usageCut; }
}
