// Stand-in for the image editor's sticker entry (com.taobao.android.pissarro.album.entities.Paster).
package com.taobao.android.pissarro.album.entities;

public class Paster {
    private String imgUrl;
    private String name;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
