/*
 * Stores and reads lists in the private "config" SharedPreferences by Java-serializing them into a
 * Base64 string, so list elements must be Serializable.
 */
package com.brivato.ectronicdocument.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具：列表序列化后以 Base64 字符串保存
 */
public class SpUtil {
    private static final String NAME = "config";

    public static void putList(Context context, String key, List list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means the stored object is always an ArrayList, whatever
            // List type came in. A non-serializable element makes writeObject throw, so nothing is
            // saved and the exception is only printed.
            out.writeObject(new ArrayList(list));
            out.close();
            // apply() writes to disk in the background, but the new value is visible to getList
            // immediately.
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //没有保存过时返回空列表
    public static <T> List<T> getList(Context context, String key) {
        String value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
        try {
            // A missing key gives an empty string and skips decoding. A value that fails to decode
            // or deserialize is printed and also falls through, so callers always receive a list.
            // The cast to List<T> is not checked against T.
            if (value.length() > 0) {
                return (List<T>) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))).readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
