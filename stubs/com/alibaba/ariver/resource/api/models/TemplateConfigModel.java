// Stand-in for the mini-app resource model of the template an app is built on.
package com.alibaba.ariver.resource.api.models;

public class TemplateConfigModel implements java.io.Serializable {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
