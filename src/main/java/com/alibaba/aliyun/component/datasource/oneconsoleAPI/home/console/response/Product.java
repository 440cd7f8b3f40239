package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

import java.io.Serializable;

/**
 * One cloud product as the console lists it: its id, its names, its icon and the page it opens.
 */
public class Product implements Serializable {
    public String productId;
    public String productName;
    public String name;
    public String icon;
    public String darkIcon;
    public String url;
    public String targetUrl;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
