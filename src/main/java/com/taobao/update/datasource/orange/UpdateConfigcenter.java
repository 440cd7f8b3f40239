/*
 * Connects Orange remote configuration to the update data source. init registers a listener on the
 * update config group, getConfig reads single keys from that group, and the listener pushes a
 * changed update frequency into the UpdateDataSource singleton. Frequency changes reach the data
 * source only after init has registered the listener.
 */
package com.taobao.update.datasource.orange;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.Map;

public final class UpdateConfigcenter {

    public static void init(){
        final String[] groups = {UpdateConstant.UPDATE_CONFIG_GROUP};
        OrangeConfig.getInstance().registerListener(groups,new UpdateConfigListener());
    }

    /**
     * Reads the current group snapshot on each call and returns null when the group has no configs
     * or the key is absent.
     */
    public static String getConfig(String key){
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(UpdateConstant.UPDATE_CONFIG_GROUP);
        String value = null;
        if(configs!=null){
            value = configs.get(key);
        }
        return value;
    }

    static final class UpdateConfigListener implements OrangeConfigListener{
        @Override
        public final void onConfigUpdate(String groupName) {
            // Notifications for any other group are ignored.
            if (UpdateConstant.UPDATE_CONFIG_GROUP.equals(groupName)) {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(groupName);
                if(configs!=null){
                    String frequency = configs.get(UpdateConstant.UPDATE_FREQUENCY);
                    if(!TextUtils.isEmpty(frequency)){
                        // Only the exact strings "1", "2" or "3" change the frequency; any other
                        // value, such as "4" or " 1", leaves the current setting unchanged.
                        if(frequency.equals("1")){
                            UpdateDataSource.getInstance().setUpdateFrequency(1);
                        }else if(frequency.equals("2")){
                            UpdateDataSource.getInstance().setUpdateFrequency(2);
                        }else if(frequency.equals("3")){
                            UpdateDataSource.getInstance().setUpdateFrequency(3);
                        }
                    }
                }
            }
        }
    }
}
