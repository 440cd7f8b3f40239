// Stand-in for the camera's posture guide entry (com.taobao.android.pissarro.album.entities.CameraPosture): a guide
// picture shown over the preview.
package com.taobao.android.pissarro.album.entities;

public class CameraPosture {
    private int resId;
    private String name;

    public CameraPosture() {
    }

    public CameraPosture(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
