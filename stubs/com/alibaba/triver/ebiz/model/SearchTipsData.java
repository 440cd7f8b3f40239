// Stand-in for the mini-app e-commerce kit's search tip: a place suggested for typed keywords.
package com.alibaba.triver.ebiz.model;

public class SearchTipsData {
    public String id;
    public String name;
    public String address;
    public String adcode;
    /** "longitude,latitude" */
    public String location;
}
