/*
 * Queues update alarm records per point in a static map. On commit it reports each record through
 * UpdateStatMonitor.stat, unless the same point, arg and outcome was already reported for the
 * current day and app version. The dedup state is an AlarmData stored as JSON in default shared
 * preferences; getData loads it, or starts fresh when the MMdd date or the version name differs.
 * Callers add records and then call commit(point), which drains that point's queue and saves the
 * updated state. Every public method is synchronized on the class, which guards the shared map.
 */
package com.taobao.update.monitor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在同一天，同一个版本，一个arg再failed/success维度下，只监控一次
 *
 */
public final class UniqueMonitor {

    /**
     * Holds pending records keyed by point until commit removes that point's list.
     */
    public static Map<String,List<UpdateAlarmData>> updateAlarmDatas = new HashMap<String,List<UpdateAlarmData>>();

    public static synchronized void add(String point,boolean success, String arg, String errorCode, String errorMsg,String toVersion,String url,long availableSize,long elapsedTime){
        UpdateAlarmData alarmData = new UpdateAlarmData();
        alarmData.success = success;
        alarmData.arg = arg;
        alarmData.errorCode = errorCode;
        alarmData.errorMsg = errorMsg;
        alarmData.toVersion = toVersion;
        alarmData.url = url;
        alarmData.elapsed_time = elapsedTime;
        // Free disk space is kept as the range that UpdateUtils.getFreeSizeRange returns, not as
        // raw bytes.
        alarmData.disk_size = UpdateUtils.getFreeSizeRange(availableSize);
        add(point, alarmData);
    }

    /**
     * Creates the list the first time a point is used; records keep their arrival order.
     */
    public static synchronized void  add(String point,UpdateAlarmData alarmData){
        if(!updateAlarmDatas.containsKey(point)){
            updateAlarmDatas.put(point,new ArrayList<UpdateAlarmData>());
        }
        updateAlarmDatas.get(point).add(alarmData);
    }

    public static synchronized void commit(String point){

        List<UpdateAlarmData> alarmDatas = updateAlarmDatas.get(point);
        if(alarmDatas != null && !alarmDatas.isEmpty()){

            // The state is loaded once per commit, and every change made in the loop is saved
            // together after it.
            AlarmData infos = getData();
            for(UpdateAlarmData alarmData:alarmDatas){
                boolean commited = false;
                Map<String, Map<String, Integer>> pointMap = infos.pointMap;
                Map<String, Integer> arg_state_map = pointMap.get(point);
                if (arg_state_map == null) {
                    arg_state_map = new HashMap<String, Integer>();
                    pointMap.put(point, arg_state_map);
                }

                // The state is a bitmask: 0x01 means success was reported and 0x02 means failure
                // was reported, so each arg is reported at most once per outcome. For example,
                // state 1 followed by a failure becomes 3 and is reported; a second failure is
                // then skipped.
                Integer state = arg_state_map.get(alarmData.arg);
                if (state == null) {
                    state = 0;
                }

                if (alarmData.success) {
                    // (state & 0x01) is either 0 or 1, so this tests that the success bit is
                    // unset.
                    if ((state & 0x01) != 1) {
                        state |= 0x01;
                    }else{
                        commited = true;
                    }
                } else {
                    if ((state & 0x02) == 2) {
                        commited = true;
                    }else{
                        state |= 0x02;
                    }
                }

                // The bit is stored only when the record is reported. Because the map is updated
                // inside the loop, duplicates within the same batch are skipped too.
                if(!commited){
                    UpdateStatMonitor.stat(point, alarmData);
                    arg_state_map.put(alarmData.arg, state);
                }
            }

            // The queue is removed even for skipped records, so they are dropped, not retried.
            updateAlarmDatas.remove(point);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(UNIQUE_MONITOR,JSON.toJSONString(infos));
            // apply saves asynchronously.
            edit.apply();
        }
    }

    /**
     * date uses the MMdd form, version is the app version name, and pointMap maps point to arg to
     * outcome bitmask.
     */
    public static class AlarmData implements Serializable{
        public String date;
        public String version;
        public Map<String, Map<String, Integer>> pointMap;
    }
    private static final String UNIQUE_MONITOR = "update_unique_monit";

    private static AlarmData getData(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        String uniqueMonitString = sharedPreferences.getString(UNIQUE_MONITOR, "");

        AlarmData infos = null;

        String currentDate = new SimpleDateFormat("MMdd").format(new Date());
        if (!TextUtils.isEmpty(uniqueMonitString)) {
            try {
                infos = JSON.parseObject(uniqueMonitString, AlarmData.class);
                // A parse failure, a new day or a new version all reset the state, so nothing
                // counts as reported yet.
                if(!currentDate.equals(infos.date) || !UpdateUtils.getVersionName().equals(infos.version)){
                    infos = null;
                }
            } catch (Throwable e) {
            }
        }

        if(infos == null){
            infos = new AlarmData();
            infos.date = currentDate;
            infos.version = UpdateUtils.getVersionName();
        }

        if(infos.pointMap == null){
            infos.pointMap = new HashMap<String, Map<String, Integer>>();
        }
        return infos;
    }

}
