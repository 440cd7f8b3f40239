/*
 * Keeps loader settings in the SharedPreferences file "sp_soLoader" and lets values from the
 * Orange group "so_loader_group" override them. On construction it resets stored patch data when
 * the app version has changed. It then registers a listener that re-syncs every key in
 * SoLoaderConstants.keys_to_save whenever that group updates. An update payload is parsed into
 * patch objects, and each one becomes a source that is prepared synchronously. Only the highest
 * patch version per library name is kept. The payload and the resulting names are stored so that
 * prepareSoSourceMap() can rebuild the map later from preferences alone.
 */
package com.taobao.soloader.impl.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.sosource.HttpSoSource;
import com.taobao.soloader.impl.sosource.HttpZipSoSource;
import com.taobao.soloader.object.Config;
import com.taobao.soloader.object.PatchObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfig extends Config {
    public Application application = null;
    public SharedPreferences preferences = null;
    public OrangeConfig orangeConfig = null;

    public RemoteConfig(Application application){
        if(application != null){
            this.application = application;
            // Preferences must exist before checkAppVersion, because it reads and writes stored
            // values through them.
            initPreferences();
            checkAppVersion();
            final String[] groupNames = {"so_loader_group"};
            try {
                orangeConfig = OrangeConfig.getInstance();
                // Without Orange no listener is registered, and get and syncKeyFromOrange fall
                // back to stored values.
                if(orangeConfig == null) return;
                orangeConfig.registerListener(groupNames, new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        if(groupNames[0].equals (s)){
                            for(String key : SoLoaderConstants.keys_to_save){
                                refreshConfigKey(RemoteConfig.this,key);
                            }
                        }
                    }
                }, true);
            }catch (Throwable thr){
                // Catching Throwable lets construction finish with stored preferences when the
                // Orange library is absent or fails.
                LogUtils.throwAble(thr);
            }
        }
    }
    public static void refreshConfigKey(RemoteConfig remoteConfig,String key){
        remoteConfig.syncKeyFromOrange(key);
    }
    public final void checkAppVersion(){
       String preVersion = savedValue("preAppVersion","");
       // Any mismatch triggers a purge, including the first run when nothing is stored and
       // preVersion is "". Because the purge saves the current version, it runs once per version
       // change.
       if(!TextUtils.equals(preVersion,ConfigManager.getInstance().getAppVersion())){
          purgeOldVersion(preVersion);
       }
    }
    public final void initPreferences(){
        if(preferences != null) return;
        if(application == null) return;
        preferences = application.getSharedPreferences("sp_soLoader",Context.MODE_PRIVATE);
    }



    /**
     * Returns null when parsing throws, and otherwise whatever prepareSoSourceMap(JSONObject)
     * returns: null for no usable update, or an empty map on rollback.
     */
    public final Map<String,SoSource> parseSoSourceMap(String json){
       try{
           JSONObject obj = JSON.parseObject(json);
           Map<String,SoSource> map = prepareSoSourceMap(obj);
           return map;
       }catch (Throwable thr){
           LogUtils.throwAble(thr);
           return null;
       }
    }

    public final List<SoSource> createSoSources(PatchObject patchObject){
        if(!SoLoaderUtils.patchObjectValid(patchObject)){
            return null;
        }
        SoSource source = null;
        // The source type is picked by URL suffix. "…/libx.zip" gives HttpZipSoSource, "…/libx.so"
        // gives HttpSoSource, and any other URL is reported through Monitor with the URL appended
        // to a copy of the error text. The test has no dot, so "…/foozip" also counts as zip.
        if(patchObject.downloadUrl.endsWith("zip")){
            source = new HttpZipSoSource(patchObject);
        }else if(patchObject.downloadUrl.endsWith("so")){
            source = new HttpSoSource(patchObject);
        }else{
            SoLoaderConstants.SoLoaderError invalid_download_url =   SoLoaderConstants.INVALID_DOWNLOAD_URL.copy();
            invalid_download_url.msg += patchObject.downloadUrl;
            Monitor.CommitError(invalid_download_url,null);
        }

        if(source == null) return null;

        final  SoSource finalSource = source;
        // Runs prepareSo on the calling thread, timed under the label "prepareSo". For an HTTP
        // source this includes the download.
        SoLoaderUtils.calTime(new Runnable() {
            @Override
            public void run() {
                finalSource.prepareSo();
            }
        },"prepareSo");

        // A source that is not ready yields null, so the caller skips this patch.
        if(!source.ready()) return null;

        List<SoSource> list = new ArrayList<>();
        if(source instanceof HttpZipSoSource){
            // A zip source expands into the libraries it contains; a plain .so source is returned
            // as a single entry.
            list.addAll(((HttpZipSoSource) source).getSoList());
        }else {
            list.add(source);
        }
        return list;
    }
    public final void purgeOldVersion(String preVersion){
        String cachedir = ConfigManager.getInstance().getCacheDir();
        // The old version's files sit under cacheDir/dir_soLoader/<preVersion>.
        String execDir  = "dir_soLoader" + File.separator + preVersion ;
        // Stored names and payload are cleared because patches are tied to the base app version
        // they were built for.
        save("preAppVersion",ConfigManager.getInstance().getAppVersion());
        save("names","");
        save("so_loader_update_data","");
        // This early return skips only the directory deletion; the stored values above are already
        // reset.
        if(TextUtils.isEmpty(cachedir) || TextUtils.isEmpty(execDir) ){
            return;
        }
        LogUtils.d("soLoader purge " + preVersion);
        final File soDir = new File(cachedir,execDir);
        if(soDir.exists()){
            // Deletion is handed to ConfigManager.Post instead of running inline in the
            // constructor path.
            ConfigManager.getInstance().Post(new Runnable() {
                @Override
                public void run() {
                    SoLoaderUtils.deleteDir(soDir);
                }
            });
        }
    }



    @Override
    public String get(String key, String defaultValue) {
        // Lookup order is Orange value, then stored value, then the given default.
        final String savedValue = savedValue(key,defaultValue);
        if(orangeConfig == null){
            return savedValue;
        }
        return orangeConfig.getConfig("so_loader_group", key,savedValue);
    }
    public final void syncKeyFromOrange(String key){
       if(orangeConfig == null) return;
       // The key must have an entry in defaultValueMap, because its defaultValue is read without a
       // null check.
       String defaultValue = defaultValueMap.get(key).defaultValue;
       final String savedValue = savedValue(key, defaultValue);
       final String newValue   = orangeConfig.getConfig("so_loader_group",key,savedValue);
       // An unchanged value causes no side effects and no write.
       if(TextUtils.equals(newValue,savedValue)){
         return;
       }
       // The wait time is applied through updateLoadSoWaitTime and is not saved here. A
       // non-numeric value such as "abc" falls back to 100.
       if("if_has_wait_time".equals(key)){
           long wait_time ;
           try {
               wait_time = Long.parseLong(newValue);
           }catch (Throwable thr){
               wait_time = 100L;
               LogUtils.throwAble(thr);
           }
           updateLoadSoWaitTime(wait_time);

       }else if("switch".equals(key)){
           // Only a stored "false" changing to "true" reinitialises ConfigManager, and this
           // happens before the new value is saved. Other changes are just stored.
           if("false".equals(savedValue) && "true".equals(newValue)){
               ConfigManager.getInstance().reInit();
           }
           LogUtils.e("soLoader set  switch " + newValue);
           save(key,newValue);
       }else{
           save(key,newValue);
       }

    }

    public Map<String,SoSource> prepareSoSourceMap(JSONObject jsonObject){
        if(jsonObject == null)  return null;
        JSONObject  dataObject = jsonObject.getJSONObject("data");
        if(dataObject == null) return null;
        String hasUpdate = dataObject.getString("hasUpdate");
        // hasUpdate must be exactly the string "true"; anything else means there is no update and
        // yields null.
        if(TextUtils.isEmpty(hasUpdate) || !"true".equals(hasUpdate)){
           return null;
        }
        JSONObject soPatch = dataObject.getJSONObject("sopatch");
        if(soPatch == null ){
            return null;
        }
        // A rollback clears the stored payload and names, then returns an empty map instead of
        // null. This tells callers to drop patches rather than keep the current ones.
        if("true".equals(soPatch.getString("rollback"))){
           LogUtils.log_test("rollback");
           save("so_loader_update_data","");
           save("names","");
           return new HashMap<>();
        }

        String baseVersion     =  soPatch.getString("baseVersion");
        // A patch built for another app version is ignored; for example, baseVersion 1.2.0 on app
        // 1.2.1 returns null.
        if(TextUtils.isEmpty(baseVersion) || !TextUtils.equals(baseVersion,ConfigManager.getInstance().getAppVersion())){
           LogUtils.log_test("appVersion is not equal baseVersion : "+ baseVersion
           + " currentAppVersion :" + ConfigManager.getInstance().getAppVersion());
           return null;
        }
        JSONArray array        = soPatch.getJSONArray("solist");
        if(array == null || array.isEmpty()) return null;
        List<PatchObject> list = PatchObject.create(baseVersion, array);
        if(list == null || list.isEmpty()) return null;
        Map<String,SoSource> finalMap = new HashMap<>();
        for(int i = 0 ; i < list.size(); i++){
            List<SoSource> patchList = createSoSources(list.get(i));
            if(patchList == null) continue;
            for(SoSource soSource: patchList){
                String soName = soSource.soName();
                // When names collide, the higher patch version wins and a tie keeps the earlier
                // source. For example, with an existing "3" and a new "2" the existing entry
                // stays; with an existing "2" and a new "3" it is replaced.
                if(finalMap.containsKey(soName)){
                    SoSource oldSoSource = finalMap.get(soName);
                    if(oldSoSource != null &&
                            SoLoaderUtils.getLong(oldSoSource.getPatchVersion())
                                    >= SoLoaderUtils.getLong(soSource.getPatchVersion())){
                        continue;
                    }
                }
                finalMap.put(soName,soSource);
            }
        }
        // Saved only when the payload passed every check above, even if no source ended up ready
        // and the map is empty.
        save("so_loader_update_data",JSON.toJSONString(jsonObject));
        save("names",SoLoaderUtils.listToSoNames(new ArrayList<>(finalMap.keySet())));
        return finalMap;
    }
    @Override
    public synchronized void save(String key, String value) {
        initPreferences();
        if(preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
    public String savedValue(String key, String defaultValue){
        initPreferences();
        if(preferences == null){
           return defaultValue;
        }
        return preferences.getString(key,defaultValue);
    }
    public void testConfig(){
       // A test hook: if this fixed file exists, its contents are fed as an update payload to
       // ConfigManager.processUpdateData.
       File file = new File("/data/local/tmp/dir_soLoader/.so_loader_test_remote.json");
       if(!file.exists()){
          return;
       }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String readStr ;
        try{
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
            while ((readStr = br.readLine()) != null) {
                // Lines are rejoined with '\n', so the text stays valid JSON.
                sb.append(readStr).append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String update_data = sb.toString();
        if(TextUtils.isEmpty(update_data)) return;
        ConfigManager.getInstance().processUpdateData (update_data);
    }

    @Override
    public Map<String, SoSource> prepareSoSourceMap() {
        // Rebuilds the sources from the last stored payload; with nothing stored, the result comes
        // from parsing "".
        String json =  savedValue("so_loader_update_data","");
        Map<String,SoSource> soSourceMap = parseSoSourceMap(json);
        return soSourceMap;
    }

    @Override
    public boolean enabled() {
        return true;
    }
}
