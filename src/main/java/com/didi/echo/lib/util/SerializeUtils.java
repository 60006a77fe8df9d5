/*
 * Serializes an object with Java serialization and Base64-encodes the bytes. clearSerialized does
 * nothing with the key it receives.
 */
package com.didi.echo.lib.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类
 */
public class SerializeUtils {

    /**
     * 序列化数据并做 Base64 编码, 结果不做保存
     *
     * @param object      数据对象(对象需要可序列化)
     */
    public static void saveSerialized(String prefKey, Object object) {

        // A non-Serializable object makes writeObject throw NotSerializableException, an
        // IOException subclass, which is swallowed. The finally block closes both streams either
        // way.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {

        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                baos.close();
            } catch (IOException e) {

            }
        }

    }

    /**
     * 始终返回 null
     */
    public static <T> T loadSerialized(String prefKey) {
        return null;
    }

    public static void clearSerialized(String key) {
    }

}
