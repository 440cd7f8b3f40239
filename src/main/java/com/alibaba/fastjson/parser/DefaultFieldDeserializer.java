/*
 * Reads one JSON value into one bean field. parseField picks a deserializer for the field's
 * declared type, or for the type resolved from the owner's actual type arguments when the owner is
 * parameterized. It reads the value through that deserializer, passing the field's format to date
 * codecs. It then hands the field to the parser's last resolve task, stores the value in
 * fieldValues, or sets it on the object. The deserializer is cached in a field shared with
 * getFieldValueDeserilizer.
 */
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.FieldDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.DateCodec;
import com.alibaba.fastjson.util.FieldInfo;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

public class DefaultFieldDeserializer extends FieldDeserializer {

    /**
     * Null until first use; filled lazily by getFieldValueDeserilizer or parseField and then
     * reused.
     */
    protected ObjectDeserializer fieldValueDeserilizer;

    public DefaultFieldDeserializer(ParserConfig config, Class<?> clazz, FieldInfo fieldInfo){
        super(clazz, fieldInfo, 2);
    }

    /**
     * Queries the config only while nothing is cached, so a later call with a different config
     * still returns the first deserializer.
     */
    public ObjectDeserializer getFieldValueDeserilizer(ParserConfig config) {
        if (fieldValueDeserilizer == null) {
            fieldValueDeserilizer = config.getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }

        return fieldValueDeserilizer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void parseField(DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues) {
        if (this.fieldValueDeserilizer == null) {
            this.fieldValueDeserilizer = parser.config.getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }

        Type fieldType = this.fieldInfo.fieldType;
        boolean isGenericParamType = objectType instanceof ParameterizedType;
        if (isGenericParamType) { // 如果是泛型参数
            ParseContext objContext = parser.contex;
            if (objContext != null) {
                objContext.type = objectType;
            }

            // Resolves the declared field type against the owner class and the actual
            // parameterized object type, then replaces the cached deserializer with one for the
            // resolved type, which stays cached for later calls.
            fieldType = FieldInfo.getFieldType(this.clazz, objectType, fieldType);
            fieldValueDeserilizer = parser.config.getDeserializer(fieldType);
        }

        if (fieldType instanceof ParameterizedType && isGenericParamType) {
            ParameterizedType parameterizedFieldType = (ParameterizedType) fieldType;
            ParameterizedType parameterizedObjType = (ParameterizedType) objectType;

            Type[] fieldArgTypes = parameterizedFieldType.getActualTypeArguments();// 解析字段类型<xx,xx>得到xx数组
            Type rawType = parameterizedObjType.getRawType();
            if (rawType instanceof Class<?>) { // 对象类型为类
                Class<?> objClass = (Class<?>) rawType;
                TypeVariable<?>[] typeParameters = objClass.getTypeParameters(); // 取出type定义的参数的类型，looks like MyGenericClass<T,H>

                // getArgument matches the field's type arguments against the class's type
                // variables and the object's actual arguments. When it reports success, a new
                // ParameterizedType is built from fieldArgTypes with the original owner and raw
                // type, e.g. a List<T> field read through Holder<String> can become List<String>.
                boolean solved = TypeUtils.getArgument(fieldArgTypes, typeParameters, parameterizedObjType.getActualTypeArguments());
                if (solved) {
                    fieldType = new ParameterizedTypeImpl(fieldArgTypes,
                            parameterizedFieldType.getOwnerType(),
                            parameterizedFieldType.getRawType());

                }
            }
        }


        Object value;

        String format = fieldInfo.format;
        // The field's format is used only when the chosen deserializer is a DateCodec; every other
        // deserializer ignores it.
        if (format != null && fieldValueDeserilizer instanceof DateCodec) {
            value = ((DateCodec) fieldValueDeserilizer).deserialze(parser, fieldType, fieldInfo.name, format);
        } else {
            value = fieldValueDeserilizer.deserialze(parser, fieldType, fieldInfo.name);
        }

        // When the parser leaves resolveStatus at 1, the field is not set now. The last resolve
        // task records this deserializer and the current context, and the status is reset to 0 so
        // the next field is not affected.
        if (parser.resolveStatus == 1) {
            DefaultJSONParser.ResolveTask task = parser.getLastResolveTask();
            task.fieldDeserializer = this;
            task.ownerContext = parser.contex;
            parser.resolveStatus = 0;
        } else {
            // Without a target object, values are collected in fieldValues under the field name.
            if (object == null) {
                fieldValues.put(this.fieldInfo.name, value);
            } else if (value == null
                    && (this.fieldInfo.fieldClass == byte.class
                    || this.fieldInfo.fieldClass == short.class
                    || this.fieldInfo.fieldClass == float.class
                    || this.fieldInfo.fieldClass == double.class)) {
                // these primitive fields keep their current value when null is parsed
            } else {
                // Every other value goes through setValue, including null for int, long, boolean,
                // char and reference fields.
                this.setValue(object, value);
            }
        }
    }

}
