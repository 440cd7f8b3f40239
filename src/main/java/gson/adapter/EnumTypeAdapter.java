/*
 * Gson adapter that maps enum constants to and from JSON strings. FACTORY hands Gson an adapter
 * for any enum type and returns null for everything else. The constructor scans the enum's
 * constant fields once and fills three lookup maps. read tries the serialized name or an alternate
 * first and then toString, while write always emits the serialized name.
 */
package gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      Class<? super T> rawType = typeToken.getRawType();
      // Returning null tells Gson this factory does not handle the type, so other factories are
      // tried.
      if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
        return null;
      }
      // Try to get actual enum type. If not, then try parent class
      Class<?> enumClass = rawType.isEnum() ? rawType : rawType.getSuperclass();
      return (TypeAdapter<T>) new EnumTypeAdapter(enumClass);
    }
  };

  public final Map<String, T> nameToConstant = new HashMap<>();
  public final Map<String, T> toStringToConstant = new HashMap<>();
  public final Map<T, String> constantToName = new HashMap<>();

  public EnumTypeAdapter(Class<T> classOfT) {
    try {
      Field[] fields = classOfT.getDeclaredFields();
      int i = 0;
      // Keep only the enum constants, moved to the front of the array
      for (Field field : fields) {
        if (field.isEnumConstant()) {
          fields[i] = field;
          i++;
        }
      }
      // i counts the enum constants, so the copy keeps exactly those and drops the other fields.
      fields = Arrays.copyOf(fields, i);
      // Makes the constants readable even when the enum is not public.
      AccessibleObject.setAccessible(fields, true);
      for (Field field : fields) {
        @SuppressWarnings("unchecked") T constant = (T) field.get(null);
        String name = constant.name();
        String toStr = constant.toString();
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation != null) {
          // @SerializedName replaces name() for both reading and writing, while alternates are
          // only accepted on read. Example: value "foo", alternate "f" reads "foo", "f" or "FOO"
          // and writes "foo".
          name = annotation.value();
          String[] alternates = annotation.alternate();
          for (String alternate : alternates) {
            nameToConstant.put(alternate, constant);
          }
        }
        nameToConstant.put(name, constant);
        toStringToConstant.put(toStr, constant);
        constantToName.put(constant, name);
      }
    } catch (IllegalAccessException e) {
      // Fields were made accessible just above, so an access failure is treated as impossible.
      throw new AssertionError(e);
    }
  }

  public T read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // JsonReader.nextString also accepts a number token and returns its text, so 1 is looked up as
    // "1".
    String json = in.nextString();
    T constant = nameToConstant.get(json);
    // Names take precedence over toString text. A string that matches neither gives null, not an
    // exception.
    return constant == null ? toStringToConstant.get(json) : constant;
  }

  public void write(JsonWriter out, T value) throws IOException {
    // A null constant, or one missing from the map, is written as JSON null.
    out.value(value == null ? null : constantToName.get(value));
  }
}
