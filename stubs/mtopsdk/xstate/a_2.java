// Stand-in for the gateway SDK's shrunk shared-state class (imported as a_2): XState's per-instance values.
package mtopsdk.xstate;

public class a_2 {
    public static void setValue(String instanceKey, String key, String value) {
        XState.setValue(instanceKey, key, value);
    }

    public static void removeKey(String instanceKey, String key) {
        XState.removeKey(instanceKey, key);
    }
}
