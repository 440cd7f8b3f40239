// Stand-in for the gateway SDK's shared state (mtopsdk.xstate.XState): named values kept in memory.
package mtopsdk.xstate;

import java.util.concurrent.ConcurrentHashMap;

public class XState {
    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    public static void setValue(String key, String value) {
        if (key != null && value != null) {
            VALUES.put(key, value);
        }
    }

    public static String getValue(String key) {
        return key == null ? null : VALUES.get(key);
    }

    /** A value kept for one gateway instance (its id plus app key) under a name. */
    public static void setValue(String instanceKey, String key, String value) {
        setValue(instanceKey + "." + key, value);
    }

    public static void removeKey(String instanceKey, String key) {
        VALUES.remove(instanceKey + "." + key);
    }
}
