/*
 * Reads a field's value by reflection. It first looks for a field declared on the object's own
 * class, then falls back to public fields, including inherited ones. It makes the field accessible
 * and returns its value, or null when any step throws.
 */
package android.taobao.windvane.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ReflectUtils {

    @Nullable
    public static Object getField(@NonNull Object object, @NonNull String filedName) {
        Field field = null;
        try {
            try {
                field = object.getClass().getDeclaredField(filedName);
            } catch (Exception e) {
                // 本类中没有声明时，再查找公共字段（包括继承的）
                field = object.getClass().getField(filedName);
            }
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
