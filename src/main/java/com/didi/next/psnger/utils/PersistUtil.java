/*
 * Stores arbitrary objects in NextPreferences by Java-serializing them and saving the bytes as a
 * Base64 string under a key. getObject reverses these steps and removeObject deletes the key. The
 * object and everything it references must be Serializable, and reading it back needs the same
 * classes to be loadable.
 */
package com.didi.next.psnger.utils;

import android.util.Base64;

import com.didi.next.psnger.store.NextPreferences;
import com.didi.sdk.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PersistUtil {

    public static void putObject(String keyString, Object object) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // A non-Serializable object throws NotSerializableException, which is an IOException
            // and is printed below, and nothing is stored in that case.
            oos.writeObject(object);

            // 将对象序列化成字符串保存
            String serStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            NextPreferences.getInstance().setStringValue(keyString, serStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getObject(String keyString) {

        NextPreferences nextPreferences = NextPreferences.getInstance();
        // An absent key, an empty stored string and a stream that cannot be deserialized all give
        // null.
        if (nextPreferences.containsKey(keyString)) {

            // 将字符串转换成对象
            String serStr = nextPreferences.getStringValue(keyString);
            if (StringUtils.isEmpty(serStr)) {
                return null;
            }
            byte[] buffer = Base64.decode(serStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            Object object = null;
            try {

                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The cast is unchecked, so a type mismatch shows up as a ClassCastException where the
            // caller assigns the result, not here.
            return (T) object;
        }

        return null;
    }

    public static void removeObject(String keyString) {

        NextPreferences.getInstance().remove(keyString);
    }
}
