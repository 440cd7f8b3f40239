/*
 * Keeps a list of quick-command maps in a static field mirrored to the app cache under the key
 * "commandline_list". Adding reloads the list from the cache first, appends, and saves the whole
 * list. Updating replaces the in-memory list and saves it without reloading.
 */
package com.alibaba.aliyun.ssh.org.connectbot.views;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快捷命令 Util
 */
public class CommandLineUtils {

    private static List<Map<String, String>> commands = new ArrayList<Map<String, String>>();


    public static Boolean addCommandLine(Map<String, String> command) {
        if (command != null) {

            getCommandLine();
            commands.add(command);
            CacheUtils.app.saveObject("commandline_list", commands);
            return true;
        }

        return false;
    }

    public static List<Map<String, String>> getCommandLine() {
        commands = (List<Map<String, String>>) CacheUtils.app.getObject("commandline_list",
                new TypeReference<List<Map<String, String>>>() {}.getType());
        if (commands == null) {
            commands = new ArrayList<Map<String, String>>();
        }
        // Returns a copy, so callers editing it leave the static list and the cache untouched
        // until they pass it to updateCommandLine.
        return new ArrayList<Map<String, String>>(commands);
    }


    public static void updateCommandLine(List<Map<String, String>> commands2) {
        if (commands2 != null) {

            commands.clear();
            commands.addAll(commands2);

            CacheUtils.app.saveObject("commandline_list", commands);
        }
    }

}
