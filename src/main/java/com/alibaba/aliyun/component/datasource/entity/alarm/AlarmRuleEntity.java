/*
 * Holds an alarm rule's fields, its OK and alert actions with contact groups, a metric condition,
 * and escalations that convertToEscalationList links back to this rule.
 */
package com.alibaba.aliyun.component.datasource.entity.alarm;

import java.io.Serializable;
import java.util.List;

public class AlarmRuleEntity  implements Serializable {

    public String type;
    public String interval;
    public String name;
    public String enable;
    public Field field;
    public String subject;
    public String gmtCreate;
    public String alertState;
    public String template;
    public String uuid;
    public String id;
    public String project;
    public OkActions okActions;

    public List<AlertActions> alertActions;

    /**
     * OkActions, Field, AlertActions and Condition are non-static inner classes. Each instance
     * keeps a hidden reference to its rule, and Java serialization writes that rule along with it.
     */
    public class OkActions  implements Serializable {
        public String level;
        public String[] contactGroups;
    }

    public class Field  implements Serializable {
        public String key;
        public String value;
    }

    public class AlertActions implements Serializable {
        public String level;
        public String[] contactGroups;
    }

    public Condition condition;

    public transient List<AlarmEscalationsEntity> escalations;


    /**
     * Sets each escalation's alarmRuleEntity to this rule and returns the same list. A null list
     * throws NullPointerException.
     */
    public List<AlarmEscalationsEntity> convertToEscalationList(){

        for(AlarmEscalationsEntity entity : escalations){
            entity.alarmRuleEntity = this;
        }

        return escalations;
    }


    public class Condition implements Serializable {
        public String metricName;
        public String project;
        public String sourceType;
    }


}
