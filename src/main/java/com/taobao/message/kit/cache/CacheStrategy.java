package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;

/**
 * Builds the ids caches are stored under, and rejects reserved markers in debug builds.
 */
public class CacheStrategy {
    
    
    /**
     * check group, debug only:
     * no support 'system'
     * no support '[#]'
     * 
     * @param group
     */
    public final void checkGroup(String group){
        // Checked in debug builds only; release builds accept any string, so a key already holding
        // "[#]" can yield the same id as a key and group pair.
        if(Env.isDebug()){
            if(group != null && group.contains("system")){
                throw new IllegalArgumentException("[key] no support 'system'");
            }
            if(group != null && group.contains("[#]")){
                throw new IllegalArgumentException("[group] no support '#'");
            }
        }
    }
    
    /**
     * check key, debug only:
     * no support 'system'
     * no support '[#]'
     * @param wrapper
     */
    public final void checkKey(String wrapper){
        if(Env.isDebug()){
            if(wrapper != null && wrapper.contains("system")){
                throw new IllegalArgumentException("[key] no support 'system'");
            }
            if(wrapper != null && wrapper.contains("[#]")){
                throw new IllegalArgumentException("[key] no support '[#]'");
            }
        }
    }
  
    
    /**
     * calc wrapper with group
     *
     * @param wrapper
     * @param group
     * @return unique key
     */
    public String calcImplKey(@NonNull String wrapper, String group){
        checkKey(wrapper);
        checkGroup(group);
        if(group == null){
            return wrapper;
        }else{
            // Example: key "msgs", group "chat" gives "msgs[#]chat".
            return wrapper+"[#]"+ group;
        }
    }
    
    /**
     * calc wrapper with system group
     *
     * @param wrapper
     * @param group
     * @return unique key
     */
    public String calcImplSystemKey(@NonNull String wrapper, String group){
        // Compares by value. Any group other than "system" throws in debug builds, whether or not
        // the string is the interned literal.
        if(Env.isDebug() && !"system".equals(group)){
            throw new IllegalArgumentException("[group] system only use it - 'system'");
        }
        if(group == null){
            return wrapper;
        }else{
            return wrapper+"[#]"+ group;
        }
    }
}
