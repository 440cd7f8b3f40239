// Stand-in for the multimedia SDK's falcon recording config: hard encoding or the soft encoder's x264 settings.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.data;

public class FalconConfig {
    public boolean hardEncode;
    public SoftConfig softConfig = new SoftConfig();

    public boolean isHardEncode() {
        return hardEncode;
    }

    public SoftConfig getSoftConfig() {
        return softConfig;
    }

    public static class SoftConfig {
        public int cpuLevel;
        public String crf;
        public String preset;

        public int getCpuLevel() {
            return cpuLevel;
        }

        public String getCrf() {
            return crf;
        }

        public String getPreset() {
            return preset;
        }
    }
}
