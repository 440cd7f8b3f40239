// Stand-in for the 3D map SDK's custom style options: the style settings, kept (no map engine draws them here).
package com.amap.api.maps.model;

/**
 * Each setter stores its value and returns this, and the getters return it unchanged. enable
 * starts false, and the id and paths start null.
 */
public class CustomMapStyleOptions {
    private boolean enable;
    private String styleId;
    private String styleDataPath;
    private String styleTexturePath;
    private String styleExtraPath;
    private String styleDataOverseaPath;

    public boolean isEnable() { return enable; }
    public CustomMapStyleOptions setEnable(boolean v) { enable = v; return this; }
    public String getStyleId() { return styleId; }
    public CustomMapStyleOptions setStyleId(String v) { styleId = v; return this; }
    public String getStyleDataPath() { return styleDataPath; }
    public CustomMapStyleOptions setStyleDataPath(String v) { styleDataPath = v; return this; }
    public String getStyleTexturePath() { return styleTexturePath; }
    public CustomMapStyleOptions setStyleTexturePath(String v) { styleTexturePath = v; return this; }
    public String getStyleExtraPath() { return styleExtraPath; }
    public CustomMapStyleOptions setStyleExtraPath(String v) { styleExtraPath = v; return this; }
    public String getStyleDataOverseaPath() { return styleDataOverseaPath; }
    public CustomMapStyleOptions setStyleDataOverseaPath(String v) { styleDataOverseaPath = v; return this; }
}
