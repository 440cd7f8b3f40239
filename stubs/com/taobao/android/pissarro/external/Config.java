// Stand-in for the image picker's settings (com.taobao.android.pissarro.external.Config): single or multiple picking,
// the most pictures and stickers, which edit tools are on, the camera facing and crop ratio. A new Config picks one
// picture with every tool off.
package com.taobao.android.pissarro.external;

import java.io.Serializable;
import java.util.List;

public class Config implements Serializable {
    private boolean multiple;
    private int maxSelectCount = 1;
    private int maxStickerCount = 5;
    private boolean enableClip;
    private boolean enableFilter;
    private boolean enableSticker;
    private boolean enableGraffiti;
    private boolean enableMosaic;
    private boolean enablePosture;
    private int facing;
    private int definitionMode;
    private String bizCode;
    private List<String> stickerIds;
    private AspectRatio aspectRatio;

    public boolean isMultiple() { return multiple; }
    public void setMultiple(boolean v) { multiple = v; }
    public int getMaxSelectCount() { return maxSelectCount; }
    public void setMaxSelectCount(int v) { maxSelectCount = v; }
    public int getMaxStickerCount() { return maxStickerCount; }
    public void setMaxStickerCount(int v) { maxStickerCount = v; }
    public boolean isEnableClip() { return enableClip; }
    public void setEnableClip(boolean v) { enableClip = v; }
    public boolean isEnableFilter() { return enableFilter; }
    public void setEnableFilter(boolean v) { enableFilter = v; }
    public boolean isEnableSticker() { return enableSticker; }
    public void setEnableSticker(boolean v) { enableSticker = v; }
    public boolean isEnableGraffiti() { return enableGraffiti; }
    public void setEnableGraffiti(boolean v) { enableGraffiti = v; }
    public boolean isEnableMosaic() { return enableMosaic; }
    public void setEnableMosaic(boolean v) { enableMosaic = v; }
    public boolean isEnablePosture() { return enablePosture; }
    public void setEnablePosture(boolean v) { enablePosture = v; }
    /** 0 back camera, 1 front camera. */
    public int getFacing() { return facing; }
    public void setFacing(int v) { facing = v; }
    /** 2 lets the user choose to keep the original picture. */
    public int getDefinitionMode() { return definitionMode; }
    public void setDefinitionMode(int v) { definitionMode = v; }
    public String getBizCode() { return bizCode; }
    public void setBizCode(String v) { bizCode = v; }
    public List<String> getStickerIds() { return stickerIds; }
    public void setStickerIds(List<String> v) { stickerIds = v; }
    public AspectRatio getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(AspectRatio v) { aspectRatio = v; }
}
