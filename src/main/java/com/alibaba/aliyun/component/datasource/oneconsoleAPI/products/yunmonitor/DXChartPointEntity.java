package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor;

/**
 * One monitoring point of a console-home chart card, as an element of the card's "datapoints"
 * JSON: the instance it belongs to, its time and its value (both kept as answered, since the
 * chart reads them as strings).
 */
public class DXChartPointEntity {
    private String instanceId;
    private String timestamp;
    private String value;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
