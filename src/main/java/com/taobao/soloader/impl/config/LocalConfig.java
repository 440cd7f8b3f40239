/*
 * Reads a properties file into memory and serves its entries as config values. The config is
 * enabled only when the file sets ignore_local_config to something other than true.
 * prepareSoSourceMap turns the comma-separated "names" entry into copy sources for matching
 * libraries found in the test directory. A missing or unreadable file leaves properties null, so
 * every get returns its default and save does nothing.
 */
package com.taobao.soloader.impl.config;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.sosource.CopyFileSoSource;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LocalConfig extends Config {
    public final Properties properties;
    /**
     * Defaults to true, so without a readable file the config stays disabled.
     */
    public boolean ignoreLocalConfig = true;
    public LocalConfig(File configFile){
       Properties  properties = null;
       if(configFile != null && configFile.exists()){
           FileInputStream in = null;
           try {
               properties = new Properties();
               in = new FileInputStream(configFile);
               properties.load(in);

           }catch (Exception e){
              // Any load failure discards the partly filled Properties, so get falls back to
              // defaults instead of using half-read values.
              properties = null;
           }finally {
               if(in != null){
                   try {
                       in.close();
                   }catch (Exception ignored){
                   }
               }
           }
       }
       if(properties != null){
           // Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes" or
           // "0" sets this to false and enables the config.
           ignoreLocalConfig = Boolean.parseBoolean(properties.getProperty("ignore_local_config","true"));
       }
       this.properties = properties;
    }
    @Override
    public void init() {

    }

    @Override
    public boolean enabled() {
        return !ignoreLocalConfig;
    }
    @Override
    public Map<String,SoSource> prepareSoSourceMap(){
        ConcurrentHashMap<String,SoSource> map = new ConcurrentHashMap<>();
        String soNames = get("names", "");
        if(!TextUtils.isEmpty(soNames)){
            // trim applies only to the whole string, so "a, b" yields "a" and " b", and the second
            // entry keeps its leading space.
            String sss[] = soNames.trim().split(",");
            File testSoFile;
            for(String name: sss){
                if(!TextUtils.isEmpty(name)){
                    // Names whose rebuilt file is absent from the test directory are only logged,
                    // so the returned map can be empty but is never null.
                    testSoFile = new  File(ConfigManager.getInstance().getTestSoDir(),SoLoaderUtils.reBuildSoName(name));
                    if(testSoFile.exists()){
                        map.put(name,new CopyFileSoSource(testSoFile));
                    }else{
                        LogUtils.log_test(testSoFile.getAbsolutePath() + " not existed");
                    }
                }
            }
        }
        return map;
    }
    @Override
    public String get(String key, String defaultValue) {
        if(properties == null){
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }

    @Override
    public void save(String key, String value) {
        if(properties != null){
            // Changes only the in-memory Properties; the file on disk is not rewritten.
            properties.put(key,value);
        }
    }


}
