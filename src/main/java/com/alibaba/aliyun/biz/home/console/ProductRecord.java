/*
 * Holds one recently viewed product entry for the home console: a product key, a display name, a
 * link and a time value. The fields are public and also have getters and setters. getJsonOBJ turns
 * the record into a fastjson object, and the display name doubles as the flow layout label.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.widget.FlowLayoutView;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 首页 控制台的 最近浏览 产品 对象实体类
 */
public class ProductRecord implements Serializable, FlowLayoutView.LableData {

    public String product;
    public String name;
    public String url;
    public long time;

    /**
     * Builds a new fastjson object on each call, using keys spelled the same as the fields. time
     * is stored as a long, so a record whose time is 0 still carries the "time" key.
     */
    public JSONObject getJsonOBJ() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("product", product);
        jsonObject.put("url", url);
        jsonObject.put("time", time);
        return jsonObject;
    }

    @Override
    public String getLableName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getProduct() {
        return product;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ProductRecord{" +
                "product='" + product + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                '}';
    }
}
