/*
 * Serializable getter/setter model in two nested parts. ExtBizDataBean carries an error, free-form
 * JSONObject arguments and save info, a handler string and a recent-use entry. UtDataBean carries
 * module and monitor point strings. Every nested class is static and Serializable, so each part
 * can be built on its own without an outer instance.
 */
package com.alibaba.aliyun.cache.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TemplateCallbackModel implements Serializable {

    private ExtBizDataBean extBizData;
    private UtDataBean utData;

    /**
     * Static nested, so it has a no-argument constructor that needs no TemplateCallbackModel
     * instance.
     */
    public static class ExtBizDataBean implements Serializable {
        private ErrorBean error;
        /**
         * extArgs and extSaveInfo stay untyped JSON objects, so any keys pass through without a
         * matching bean.
         */
        private JSONObject extArgs;
        private JSONObject extSaveInfo;
        private String handler;
        private RecentUseBean recentUse;

        public ErrorBean getError() {
            return error;
        }

        public JSONObject getExtArgs() {
            return extArgs;
        }

        public JSONObject getExtSaveInfo() {
            return extSaveInfo;
        }

        public String getHandler() {
            return handler;
        }

        public RecentUseBean getRecentUse() {
            return recentUse;
        }

        public void setError(ErrorBean error) {
            this.error = error;
        }

        public void setExtArgs(JSONObject extArgs) {
            this.extArgs = extArgs;
        }

        public void setExtSaveInfo(JSONObject extSaveInfo) {
            this.extSaveInfo = extSaveInfo;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public void setRecentUse(RecentUseBean recentUse) {
            this.recentUse = recentUse;
        }

        /**
         * Error details, with code and message both kept as strings.
         */
        public static class ErrorBean implements Serializable {
            private String code;
            private String message;

            public String getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        /**
         * Name and jump URL of a recently used item.
         */
        public static class RecentUseBean implements Serializable {
            private String jumpUrl;
            private String name;

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getName() {
                return name;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    public static class UtDataBean implements Serializable {
        /**
         * The fields are capitalised while the accessors are named getModule and setModule, so a
         * mapper that goes through accessors and one that goes through fields see different
         * property names.
         */
        private String Module;
        private String MonitorPoint;

        public String getModule() {
            return Module;
        }

        public String getMonitorPoint() {
            return MonitorPoint;
        }

        public void setModule(String Module) {
            this.Module = Module;
        }

        public void setMonitorPoint(String MonitorPoint) {
            this.MonitorPoint = MonitorPoint;
        }
    }

    /**
     * Both parts are null until set.
     */
    public ExtBizDataBean getExtBizData() {
        return extBizData;
    }

    public UtDataBean getUtData() {
        return utData;
    }

    public void setExtBizData(ExtBizDataBean extBizData) {
        this.extBizData = extBizData;
    }

    public void setUtData(UtDataBean utData) {
        this.utData = utData;
    }
}
