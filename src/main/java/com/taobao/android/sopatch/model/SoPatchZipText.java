/*
 * Describes one downloadable patch zip. The url, md5, size and patch version are fixed at
 * construction, and the list of library entries is attached later with setSoTexts.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchZipText {
    /**
     * 远端下发的zip包，内含多个SO
     */
    public final String url;
    public final String md5;
    public final long size;
    /**
     * 补丁包的版本
     */
    public final int patchVersion;

    /**
     * Null until setSoTexts is called, and getSoText treats that as having no entries.
     */
    public List<SoPatchSoText> soTexts;

    public SoPatchZipText(String url, int patchVersion, String md5, long size) {
        this.url = url;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    /**
     * Scans the list in order and returns the first entry whose name equals soName. It returns
     * null when the list is unset or nothing matches; a null soName matches no entry.
     */
    public SoPatchSoText getSoText(String soName) {
        if (soTexts != null) {
            for (SoPatchSoText soText: soTexts) {
                if (soText.name().equals(soName)) {
                    return soText;
                }
            }
        }
        return null;
    }

    public List<SoPatchSoText> getSoTexts() {
        return soTexts;
    }

    public String md5() {
        return this.md5;
    }

    public int patchVersion() {
        return this.patchVersion;
    }

    public void setSoTexts(List<SoPatchSoText> soTexts) {
        this.soTexts = soTexts;
    }

    public long size() {
        return this.size;
    }

    public String url() {
        return this.url;
    }
}
