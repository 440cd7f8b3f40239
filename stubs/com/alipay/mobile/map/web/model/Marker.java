// Stand-in for the web map's marker: its title and snippet.
package com.alipay.mobile.map.web.model;

public class Marker {
    private String title;
    private String snippet;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
}
