// Stand-in for the audio recorder's config check rule (no rule is applied here).
package com.alipay.xmedia.audio2.record.api;

public class APMConfigCheckRule {

    public void checkConfig(APMAudioRecordConfig config) {
    }
}
