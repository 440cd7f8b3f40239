/*
 * Answers whether a token is a registered plugin; the first call lazily seeds a shared static list
 * with one entry.
 */
package com.taobao.mediaplay.plugin;

import java.util.ArrayList;
import java.util.List;

public class TBPlayerPluginManager {

    public static List<String> listener;

    public static boolean hasRegisterPlugin(String token){

        if (listener == null){
            listener = new ArrayList<>();
            listener.add("race");
        }

        if (listener.contains(token)){
            return true;
        }

        return false;
    }

}
