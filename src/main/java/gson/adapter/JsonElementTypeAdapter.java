/*
 * Gson TypeAdapter for JsonElement trees. read walks nested arrays and objects without recursion,
 * keeping enclosing containers on a deque, and keeps number literals as text. write emits any
 * element tree recursively. The single INSTANCE is obtained through the private constructor.
 */
package gson.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class JsonElementTypeAdapter extends TypeAdapter<JsonElement> {

    public static final JsonElementTypeAdapter INSTANCE = new JsonElementTypeAdapter();

    private JsonElementTypeAdapter() {
    }

    @Override
    public JsonElement read(JsonReader in) throws IOException {
        // A tree reader already holds JsonElements, so Gson's built-in JSON_ELEMENT adapter
        // handles it directly.
        if (in instanceof JsonTreeReader) {
            return com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(in);
        }
        JsonToken token = in.peek();
        // A top-level primitive is read and returned at once, without building a stack.
        JsonElement current= readContainerStart(in, token);
        if (current == null) {
            return readPrimitive(in, token);
        }
        // Parents live on this heap deque instead of the call stack, so deep nesting does not
        // deepen recursion. Example: [1,{"a":2}] pushes the array, fills the object, closes it,
        // pops the array, closes it, and returns it.
        Deque<JsonElement> stack = new ArrayDeque<>();
        while (true) {
            while (in.hasNext()) {
                String name = null;
                // Name is only used for JSON object members
                if (current instanceof JsonObject) {
                    name = in.nextName();
                }
                token = in.peek();
                JsonElement value = readContainerStart(in, token);
                boolean isContainer = value != null;
                if (value == null) {
                    value = readPrimitive(in, token);
                }
                if (current instanceof JsonArray) {
                    ((JsonArray) current).add(value);
                } else {
                    ((JsonObject) current).add(name, value);
                }
                // A new container is attached to its parent first, then becomes current, so its
                // children are read next and the parent resumes once it is closed.
                if (isContainer) {
                    stack.addLast(current);
                    current = value;
                }
            }
            // End current container
            if (current instanceof JsonArray) {
                in.endArray();
            } else {
                in.endObject();
            }
            // An empty deque means the outermost container has just closed.
            if (stack.isEmpty()) {
                return current;
            } else {
                // Continue with enclosing element
                current = stack.removeLast();
            }
        }
    }

    public final JsonElement readPrimitive(JsonReader in, JsonToken token) throws IOException {
        switch (token) {
            case STRING:
                return new JsonPrimitive(in.nextString());
            case NUMBER:
                // LazilyParsedNumber keeps the literal text, so "1.50" is not converted to a
                // double and its precision is preserved.
                String number = in.nextString();
                return new JsonPrimitive(new LazilyParsedNumber(number));
            case BOOLEAN:
                return new JsonPrimitive(in.nextBoolean());
            case NULL:
                in.nextNull();
                return JsonNull.INSTANCE;
            default:
                throw new IllegalStateException("Unexpected token: " + token);
        }
    }

    /**
     * Returns a new instance for array or object, returns {@code null} for primitive values.
     *
     * @throws IOException if parsing of the streaming value fails
     */
    public final JsonElement readContainerStart(JsonReader in, JsonToken token) throws IOException {
        switch (token) {
            case BEGIN_ARRAY:
                in.beginArray();
                return new JsonArray();
            case BEGIN_OBJECT:
                in.beginObject();
                return new JsonObject();
            default:
                return null;
        }
    }

    @Override
    public void write(JsonWriter out, JsonElement value) throws IOException {
        // A Java null and JsonNull both produce a JSON null.
        if (value == null || value.isJsonNull()) {
            out.nullValue();
        } else if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                out.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                out.value(primitive.getAsBoolean());
            } else {
                out.value(primitive.getAsString());
            }
        } else if (value.isJsonArray()) {
            out.beginArray();
            for (JsonElement child : value.getAsJsonArray()) {
                write(out, child);
            }
            out.endArray();
        } else if (value.isJsonObject()) {
            out.beginObject();
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                out.name(e.getKey());
                write(out, e.getValue());
            }
            out.endObject();
        } else {
            // Reached only for a JsonElement subclass that is none of null, primitive, array or
            // object.
            throw new IllegalArgumentException("Couldn't write " + value.getClass());
        }
    }
}
