/*
 * Extends the app's class path on systems that ship dalvik.system.LexClassLoader. A new loader of
 * that class is built over the given APK by reflection, and its internal path, file, zip and lex
 * arrays are folded into the arrays of the context's own PathClassLoader. hasLexClassLoader tells
 * whether that class exists at all. injectInAliyunOs loads the class without such a check and lets
 * ClassNotFoundException escape. Every reflective failure goes to the caller, and a failure
 * partway leaves the fields rewritten before it in place.
 */
package com.didi.sdk.onehotpatch.dex.installer;

import android.content.Context;

import com.didi.sdk.onehotpatch.dex.InstallReflectUtil;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AliYunOSInstaller {

    @SuppressWarnings("unused")
    public static boolean hasLexClassLoader() {
        // Stays false unless Class.forName resolves the class; a missing class is swallowed rather
        // than thrown.
        boolean result = false;
        try {
            Class.forName("dalvik.system.LexClassLoader");
            result = true;
        } catch (ClassNotFoundException localClassNotFoundException) {

        }
        return result;
    }

    @SuppressWarnings("unused")
    public static void injectInAliyunOs(Context context, String apkPath,
                                        String lexOptPath) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException,
            NoSuchFieldException {
        // The cast throws ClassCastException if the context's loader is any other ClassLoader
        // type.
        PathClassLoader localClassLoader = (PathClassLoader) context
                .getClassLoader();
        File file = new File(apkPath);
        // Every dot followed by letters or digits becomes ".lex", so "patch.apk" becomes
        // "patch.lex" and "a.b.apk" becomes "a.lex.lex". The result names the output file inside
        // the app's private "dex" directory.
        String fileName = file.getName().replaceAll("\\.[a-zA-Z0-9]+", ".lex");
        Class localClass = Class
                .forName("dalvik.system.LexClassLoader");
        Constructor localConstructor = localClass.getConstructor(
                new Class[]{String.class, String.class, String.class,
                        ClassLoader.class});
        // Arguments are the output file path, the private "dex" directory (getDir creates it if
        // absent), the APK path and the host loader as parent.
        Object localObject = localConstructor.newInstance(new Object[]{
                context.getDir("dex", 0).getAbsolutePath() + File.separator
                        + fileName, context.getDir("dex", 0).getAbsolutePath(),
                apkPath, localClassLoader});
        InstallReflectUtil.setField(localClassLoader, "mPaths",
                InstallReflectUtil.appendArray(
                        InstallReflectUtil.getField(localClassLoader, "mPaths"),
                        InstallReflectUtil.getField(localObject, "mRawDexPath")));
        InstallReflectUtil.setField(localClassLoader, "mFiles", InstallReflectUtil.combineArray(
                InstallReflectUtil.getField(localClassLoader, "mFiles"),
                InstallReflectUtil.getField(localObject, "mFiles")));
        InstallReflectUtil.setField(localClassLoader, "mZips", InstallReflectUtil.combineArray(
                InstallReflectUtil.getField(localClassLoader, "mZips"),
                InstallReflectUtil.getField(localObject, "mZips")));
        // The host's mLexs array is combined with the new loader's mDexs, whose field name
        // differs.
        InstallReflectUtil.setField(localClassLoader, "mLexs", InstallReflectUtil.combineArray(
                InstallReflectUtil.getField(localClassLoader, "mLexs"),
                InstallReflectUtil.getField(localObject, "mDexs")));
    }
}
