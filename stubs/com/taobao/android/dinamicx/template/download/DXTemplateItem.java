// Stand-in for the DinamicX engine's template descriptor: name, version and download URL.
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String name;
    public long version;
    public String templateUrl;

    /** One key per template name and version. */
    public String getIdentifier() {
        return name + "_" + version;
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
