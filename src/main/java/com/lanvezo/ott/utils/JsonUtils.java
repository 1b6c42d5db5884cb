package com.lanvezo.ott.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtils {

    /**
     * Copies each value of the JSON object into the field of the same name of dst (and of its
     * superclasses), converted to the field's type; values that do not fit the field are skipped.
     */
    public static void attributeCopy(JSONObject src, Object dst) throws Exception {
        for (Class<?> c = dst.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !src.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == int.class) {
                    field.setInt(dst, src.optInt(name));
                } else if (type == long.class) {
                    field.setLong(dst, src.optLong(name));
                } else if (type == boolean.class) {
                    field.setBoolean(dst, src.optBoolean(name));
                } else if (type == double.class) {
                    field.setDouble(dst, src.optDouble(name));
                } else if (type == String.class) {
                    field.set(dst, src.optString(name));
                } else if (type.isInstance(src.get(name))) {
                    field.set(dst, src.get(name));
                }
            }
        }
    }

    /**
     * A new T filled from the JSON text by attributeCopy; null when the text is not a JSON object
     * or T has no public no-argument constructor.
     */
    public static <T> T ObjFromJson(String json, Class<T> cls) {
        try {
            T obj = cls.newInstance();
            attributeCopy(new JSONObject(json), obj);
            return obj;
        } catch (Exception e) {
            return null;
        }
    }
}
