// Stand-in for the passkey client's JSON helper (com.huawei.hms.fido_fido2.Fido2JsonUtil): Gson, byte arrays as URL-safe Base64.
package com.huawei.hms.fido_fido2;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

public final class Fido2JsonUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(byte[].class, (JsonSerializer<byte[]>) (src, type, ctx) ->
                    new JsonPrimitive(Base64.encodeToString(src, FLAGS)))
            .registerTypeAdapter(byte[].class, (JsonDeserializer<byte[]>) (json, type, ctx) ->
                    Base64.decode(json.getAsString(), FLAGS))
            .create();

    private Fido2JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
