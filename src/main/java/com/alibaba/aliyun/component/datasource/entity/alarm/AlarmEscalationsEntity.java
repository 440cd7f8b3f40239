/*
 * Holds one escalation of an alarm or alarm rule. It builds string keys from that link and can
 * turn an instance into Base64 text through Java serialization and back again.
 */
package com.alibaba.aliyun.component.datasource.entity.alarm;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AlarmEscalationsEntity implements Serializable {

    public String expression;
    public AlarmEntity alarmEntity;
    public AlarmRuleEntity alarmRuleEntity;
    public int level;
    public int times;
    public String tag;


    /**
     * Needs alarmEntity, which AlarmEntity.convertToEscalationList sets. The parts are joined with
     * no separator, so "p", "i", "m" and "e" give "pime", and null parts appear as "null".
     */
    public String getAlarmEntityKey(){
        return alarmEntity.pluginId + alarmEntity.instanceId + alarmEntity.metric + expression;
    }

    /**
     * Needs alarmRuleEntity and its condition to be non-null, or it throws NullPointerException.
     */
    public String getAlarmRuleEntityKey(){
        return alarmRuleEntity.project + alarmRuleEntity.condition.metricName + expression;
    }

    /**
     * Writes the whole reachable graph, including the linked alarm or rule but not their transient
     * escalations. Returns null on IOException.
     */
    public static String base64Encoder(AlarmEscalationsEntity entity) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(entity);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Bad Base64, a stream error or an object of another type is printed and returns null.
     */
    public static AlarmEscalationsEntity base64Decoder(String str){
        try {
            byte[] bs = Base64.decode(str, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bs);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            AlarmEscalationsEntity o = (AlarmEscalationsEntity)objectInputStream.readObject();
            return o;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }



}
