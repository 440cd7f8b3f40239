package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response for one page of the community task center: the tasks, the paging numbers and the
 * link to the full task center.
 */
public class CommunityTaskResult implements Serializable {

    /**
     * success is a primitive, so it reads false unless set.
     */
    public boolean success;
    public int total;
    public int pageNum;
    public String taskCenterLink;
    public List<Task> models;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getTaskCenterLink() {
        return taskCenterLink;
    }

    public void setTaskCenterLink(String taskCenterLink) {
        this.taskCenterLink = taskCenterLink;
    }

    public List<Task> getModels() {
        return models;
    }

    public void setModels(List<Task> models) {
        this.models = models;
    }

    /** One task: its text, the gift it earns, its status (statusColor "1" is highlighted) and link. */
    public static class Task implements Serializable {
        public String name;
        public String description;
        public String giftName;
        public String giftImg;
        public String statusMsg;
        public String statusColor;
        public String tag;
        public String link;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getGiftName() { return giftName; }
        public void setGiftName(String giftName) { this.giftName = giftName; }
        public String getGiftImg() { return giftImg; }
        public void setGiftImg(String giftImg) { this.giftImg = giftImg; }
        public String getStatusMsg() { return statusMsg; }
        public void setStatusMsg(String statusMsg) { this.statusMsg = statusMsg; }
        public String getStatusColor() { return statusColor; }
        public void setStatusColor(String statusColor) { this.statusColor = statusColor; }
        public String getTag() { return tag; }
        public void setTag(String tag) { this.tag = tag; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }
}
