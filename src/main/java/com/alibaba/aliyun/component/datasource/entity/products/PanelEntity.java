package com.alibaba.aliyun.component.datasource.entity.products;

public class PanelEntity {
    public String name;
    public String desc;
    /**
     * Defaults are count "0", url null and number 0; the two-argument constructor keeps them.
     */
    public String count = "0";
    public String url = null;
    public int number = 0;
    public PanelEntity(){

    }

    public PanelEntity(String name,String desc){
        this.name = name ;
        this.desc = desc;
    }

    /** A fixed panel of the console (common.PanelList): its id, type code, label and icon. */
    public String id;
    public String type;
    public int icon;

    public PanelEntity(String id, String type, String name, int icon) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

}
