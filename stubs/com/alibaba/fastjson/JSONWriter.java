// Stand-in for fastjson's JSONWriter: writes one JSON value piece by piece to a Writer.
package com.alibaba.fastjson;

import com.google.gson.stream.JsonWriter;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.IdentityHashMap;

/**
 * Passes each call to one lenient Gson JsonWriter with HTML escaping off and wraps its IOException
 * in JSONException. Values go through Binder.write with a fresh identity map for each call.
 */
public class JSONWriter implements Closeable, Flushable {
    private final JsonWriter writer;

    public JSONWriter(Writer out) {
        writer = new JsonWriter(out);
        writer.setLenient(true);
        writer.setHtmlSafe(false);
    }

    public void startObject() {
        try {
            writer.beginObject();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public void endObject() {
        try {
            writer.endObject();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public void startArray() {
        try {
            writer.beginArray();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public void endArray() {
        try {
            writer.endArray();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public void writeKey(String key) {
        try {
            writer.name(key);
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public void writeValue(Object object) {
        try {
            Binder.write(object, writer, null, new IdentityHashMap<Object, Boolean>());
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
