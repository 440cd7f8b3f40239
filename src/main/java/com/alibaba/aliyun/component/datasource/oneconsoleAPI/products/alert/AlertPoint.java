/*
 * Plain data holders for one alert rule, with no logic. AlertPoint wraps a single AlertEntry. That
 * entry points to a Condition, to an Action holding an ok AlertAction plus a list of AlertActions,
 * and to a list of Escalations. Dimension is declared here, but no other class in the file refers
 * to it. All fields are public and mutable.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert;

import java.util.List;

public class AlertPoint {
    public AlertEntry entry;

    public static class AlertEntry {
        public String id;
        public String uuid;
        public String ruleName;
        public String name;
        public String mailRemark;
        public String metricProject;
        public String metricName;
        public String groupBy;
        public long interval;
        public Condition condition;
        public String userId;
        public String status;
        /**
         * Boxed Boolean, so it can be null as well as true or false; the same holds for template
         * below.
         */
        public Boolean enable;
        public String type;
        public String project;
        public String region;
        /**
         * A single Action, not a list; its own alertActions field carries the per-level entries.
         */
        public Action actions;
        public long gmtCreate;
        public long gmtUpdate;
        public String alertState;
        public int enableStartTime;
        public int enableEndTime;
        public List<Escalation> escalations;
        public Boolean template;
        public String subject;
        public String alertEngineMachine;
    }

    public static class Dimension {
        public String userId;
        public String instanceId;
    }

    //升级规则
    public static class Escalation {
        public String expression;
        public int level;
        public int times;
        public String tag;

    }

    //告警监控项
    public static class Condition {
        public String metricName;
        public String sourceType;
        public String project;

    }

    public static class Action {
        public String silence;
        public String effective;
        public AlertAction ok;
        public List<AlertAction> alertActions;
    }

    public static class AlertAction {
        public String level;
        public List<String> contactGroups;
    }
}
