// Stand-in for the image editor's sticker group (com.taobao.android.pissarro.album.entities.PasterGroup): a named set
// of stickers with a group icon, read from the sticker config JSON.
package com.taobao.android.pissarro.album.entities;

import java.util.ArrayList;
import java.util.List;

public class PasterGroup {
    private String name;
    private String logoUrl;
    private List<Paster> list = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public List<Paster> getList() { return list; }
    public void setList(List<Paster> list) { this.list = list == null ? new ArrayList<Paster>() : list; }
}
