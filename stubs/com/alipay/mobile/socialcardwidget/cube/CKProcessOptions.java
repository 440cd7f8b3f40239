// Stand-in for the card kit's template processing options.
package com.alipay.mobile.socialcardwidget.cube;

public class CKProcessOptions {
    private final String bizCode;
    private String name;
    private boolean downloadEnable;
    private int templateWidth;

    public CKProcessOptions(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setName(String name) { this.name = name; }
    public void setDownloadEnable(boolean enable) { this.downloadEnable = enable; }
    public void setTemplateWidth(int width) { this.templateWidth = width; }
}
