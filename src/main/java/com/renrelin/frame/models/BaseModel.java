/*
 * Base entity that fills its subclasses from a JSON object by reflection. Each JSON key is turned
 * into a public setter name, and the value's text is converted to that setter's single parameter
 * type before the call. Setters with other parameter types, such as Date or object fields, are
 * never called by setDatas.
 */
package com.renrelin.frame.models;

import com.renrelin.frame.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * 描述：实体基类，setDatas按json的key调用对应的set方法赋值
 */
public class BaseModel {
    private static final String TAG = "BaseModel";
    private String key = null;//主键

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 描述：用json填充实体：key "user_name" 调用 setUser_name(..)，
     * 值转换成set方法的参数类型（String、int、long、float、double、boolean），其他类型的set方法不调用
     */
    public void setDatas(JSONObject json) throws JSONException {
        // getMethods lists public methods including inherited ones, so subclass setters and setKey
        // from this class are all found.
        Method[] methods = getClass().getMethods();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            if (name.length() == 0) continue;
            String setter = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
            Object value = json.get(name);
            // JSON null becomes Java null; numbers and booleans become their text, e.g. 12 becomes
            // "12".
            String text = value == JSONObject.NULL ? null : value.toString();
            for (Method m : methods) {
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) continue;
                Object arg = toType(m.getParameterTypes()[0], text);
                // Only String setters receive a null argument. For numeric or boolean setters, a
                // null or unparseable value skips this overload, and the loop keeps looking for
                // another one with the same name.
                if (arg == null && m.getParameterTypes()[0] != String.class) continue;
                try {
                    m.invoke(this, arg);
                } catch (Exception e) {
                    LogUtil.e(TAG, setter + ":" + e.getMessage());
                }
                break;
            }
        }
    }

    private static Object toType(Class<?> type, String text) {
        if (type == String.class) return text;
        if (text == null) return null;
        try {
            // Numbers go through Double first, so "3.7" fills an int setter with 3 instead of
            // failing. A value like "abc" is logged and yields null.
            if (type == int.class || type == Integer.class) return (int) Double.parseDouble(text);
            if (type == long.class || type == Long.class) return (long) Double.parseDouble(text);
            if (type == float.class || type == Float.class) return Float.parseFloat(text);
            if (type == double.class || type == Double.class) return Double.parseDouble(text);
            if (type == boolean.class || type == Boolean.class) return "true".equalsIgnoreCase(text) || "1".equals(text);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }
}
