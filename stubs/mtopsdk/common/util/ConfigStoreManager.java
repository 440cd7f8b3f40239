// Stand-in for the gateway SDK's config store (mtopsdk.common.util.ConfigStoreManager): a store is the app's shared
// preferences of that name; its entries whose key starts with a prefix.
package mtopsdk.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigStoreManager {
    private static final ConfigStoreManager INSTANCE = new ConfigStoreManager();

    public static ConfigStoreManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAllConfigItemsByPrefix(Context context, String store, String prefix) {
        Map<String, String> items = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(store, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (prefix == null || entry.getKey().startsWith(prefix)) {
                items.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return items;
    }
}
