/*
 * Reads the base bundle baseline from the "build.txt" asset and decides whether automatic online
 * update is on. The constructor splits the asset text on commas into build id, target version and
 * dex code. It then takes the update switch from the default shared preferences key
 * "auto_bundle_update", falling back to off in debug mode and on otherwise. setOnlineUpdateState
 * changes the field and writes it back under the same key, so a later construction reads the new
 * value.
 */
package com.taobao.update.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class UpdateParams {

    public String buildId;//当前确认的baseBundle基线的BuildId
    public String targetVersion;//基于此baseBundle升级的目标wvcode
    public String dexCode;//基线的dex序列号
    public boolean onLineUpdateEnabled = true;//是否开启自动更新

    public UpdateParams(Context context){
        /**
         * 记录当前的Bundle基线信息
         */
        String fromAssets = getFromAssets("build.txt", context);
        // getFromAssets returns null when the asset cannot be opened or read, which leaves all
        // three baseline fields null.
        if(fromAssets != null){
            String[] info = fromAssets.split(",");
            // Only exactly three parts are accepted: "123,5.2.0,7" gives buildId "123",
            // targetVersion "5.2.0" and dexCode "7", while "123,5.2.0" leaves all three fields
            // null.
            if(info != null && info.length == 3){
                buildId = info[0];
                targetVersion = info[1];
                dexCode = info[2];
            }
        }

        // An empty string means nothing was ever stored, so a stored value always wins over the
        // debug-mode default.
        String onLineUpdateDisableState = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).getString("auto_bundle_update","");
        if(!TextUtils.isEmpty(onLineUpdateDisableState)){
            // Boolean.valueOf is true only for "true", ignoring case, so any other stored text
            // turns updates off.
            onLineUpdateEnabled = Boolean.valueOf(onLineUpdateDisableState);
        }else{
            if(Framework.isDeubgMode()){
                onLineUpdateEnabled = false;
            }else{
                onLineUpdateEnabled = true;
            }
        }
    }

    /**
     * 设置自动更新开关并持久化
     */
    public final void setOnlineUpdateState(boolean state){
        // Storing only on change means that setting the current default never creates a stored
        // entry, and the debug-mode default keeps applying.
        if(state != onLineUpdateEnabled){
            onLineUpdateEnabled = state;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication);
            // commit writes synchronously.
            sharedPreferences.edit().putString("auto_bundle_update",Boolean.toString(state)).commit();
        }
    }

    /**
     * Reads the whole asset as UTF-8 and joins its lines with the line breaks dropped. It returns
     * null if anything throws, and the reader is closed in finally.
     */
    private static String getFromAssets(String fileName, Context context) {
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName),"UTF-8");
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
