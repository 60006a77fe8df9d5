/*
 * Adds dex or APK files to a PathClassLoader, or removes one from it, by editing the dexElements
 * array inside its pathList object through reflection. install prepares the optimized-output
 * directory and hands a one-file list to installDex, which picks a helper by SDK level. Each
 * helper asks the platform's own DexPathList factory method to build element objects and passes
 * them to InstallReflectUtil.expandFieldArray. unInstall works on the same dexElements array and
 * drops every element whose file matches a path. The V23 and V19 helpers also log any IOExceptions
 * the factory reported and store them in dexElementsSuppressedExceptions.
 */
package com.didi.sdk.onehotpatch.dex.installer;

import android.os.Build;
import android.util.Log;

import com.didi.sdk.onehotpatch.dex.InstallReflectUtil;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class PathListInstaller {

    private static final String TAG = "PathListInstaller";

    /**
     * The result of mkdirs is not checked. needMkdir is forwarded unchanged through installDex to
     * the helper's boolean parameter and from there to expandFieldArray.
     */
    public static void install(PathClassLoader classloader, String soPath, String dexopt,
                               boolean needMkdir) throws Exception {
        File dexOptDir = new File(dexopt);
        if (!dexOptDir.exists()) {
            dexOptDir.mkdirs();
        }

        List<File> libPaths = new ArrayList<>();
        libPaths.add(new File(soPath));
        installDex(classloader, dexOptDir, libPaths, needMkdir);
    }

    public static void unInstall(PathClassLoader classloader, String soPath) throws Exception {
        // The dexElements array is read, filtered and written back whole; nothing else in pathList
        // changes.
        final Field pathListField = InstallReflectUtil.findField(classloader, "pathList");
        final Object dexPathList = pathListField.get(classloader);

        // 获取PathList的Element数组
        final Field dexElementsField = InstallReflectUtil.findField(dexPathList, "dexElements");
        Object[] dexElements = (Object[]) dexElementsField.get(dexPathList);

        // length starts at the full count and drops by one per match, giving the size of the
        // filtered array, while fileList keeps the matching indices. Example: elements for a.apk,
        // patch.so and b.apk, with soPath equal to the patch.so path, give length 2 and fileList
        // [1].
        int length = dexElements.length;
        List<Integer> fileList = new ArrayList<Integer>();
        for (int index = 0; index < dexElements.length; index++) {
            Object element = dexElements[index];
            File file = (File) InstallReflectUtil.findField(element, "file").get(element);
            // The match is exact string equality on the absolute path, so the same file named
            // another way (relative, with "..", or through a symlink) is kept. Every element with
            // an equal path is removed, not just the first.
            if (file.getAbsolutePath().equals(soPath)) {
                length--;
                fileList.add(index);
            }
        }

        // The new array keeps the runtime component type of the original so it can be stored back
        // into the dexElements field; a plain Object[] would not be assignable to that field.
        Object[] clearDexElements =
                (Object[]) Array.newInstance(dexElements.getClass().getComponentType(), length);
        int offset = 0;
        // Copies the kept elements in their original order; in the example the result holds a.apk
        // then b.apk. If nothing matched, the result is a same-length copy and the field is still
        // replaced.
        for (int i = 0; i < dexElements.length; i++) {
            if (!fileList.contains(i)) {
                clearDexElements[offset] = dexElements[i];
                offset++;
            }
        }

        dexElementsField.set(dexPathList, clearDexElements);
    }

    public static void installDex(PathClassLoader classLoader, File dexOptDir, List<File> dexFiles,
                                  boolean needMkdir)
            throws Exception {
        // An empty list returns before any reflection, so the loader is left untouched.
        if (dexFiles.isEmpty()) {
            return;
        }

        // Levels 23 and up use V23, 19 to 22 use V19 and 14 to 18 use V14. Below 14 the call
        // returns without installing anything and without an error.
        if (Build.VERSION.SDK_INT >= 23) {
            V23.install(classLoader, dexFiles, dexOptDir, needMkdir);
        } else if (Build.VERSION.SDK_INT >= 19) {
            V19.install(classLoader, dexFiles, dexOptDir, needMkdir);
        } else if (Build.VERSION.SDK_INT >= 14) {
            V14.install(classLoader, dexFiles, dexOptDir, needMkdir);
        }
    }

    /**
     * Installer for platform versions 23 and above.
     */
    private static final class V23 {

        /**
         * Builds elements with makePathElements and hands them to expandFieldArray with the flag,
         * then records the IOExceptions the platform collected.
         */
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries,
                                    File optimizedDirectory, boolean suppressedExceptions)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, InstantiationException {
            @SuppressWarnings("unchecked")
            Object dexPathList = InstallReflectUtil.findField(loader, "pathList").get(loader);
            ArrayList<IOException> suppressedExceptionList = new ArrayList<>();
            // A fresh ArrayList copy of the caller's list is what reaches the platform method, so
            // the caller's own list is never passed in.
            InstallReflectUtil.expandFieldArray(dexPathList, "dexElements", makeDexElements(
                            dexPathList, new ArrayList<File>(additionalClassPathEntries),
                            optimizedDirectory, suppressedExceptionList),
                    suppressedExceptions);

            // Runs only when the platform reported problems. Each one is logged, then all are
            // placed ahead of any exceptions already stored on the path list.
            if (suppressedExceptionList.size() > 0) {
                for (IOException e : suppressedExceptionList) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                Field suppressedExceptionListsField =
                        InstallReflectUtil.findField(dexPathList, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions =
                        (IOException[]) suppressedExceptionListsField.get(dexPathList);

                // A null stored array means no earlier exceptions, so the new list alone becomes
                // the array.
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions =
                            suppressedExceptionList.toArray(
                                    new IOException[suppressedExceptionList.size()]);
                } else {
                    // Example: 2 new and 3 stored exceptions give a combined length of 5, with the
                    // new ones at indices 0 and 1 and the stored ones at 2 to 4.
                    IOException[] combined =
                            new IOException[suppressedExceptionList.size()
                                    + dexElementsSuppressedExceptions.length];
                    // toArray must run first. When the target is longer than the list, it writes
                    // null just after the last copied element, and the arraycopy that follows
                    // overwrites that slot with the first stored exception.
                    suppressedExceptionList.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined,
                            suppressedExceptionList.size(),
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionListsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        /**
         * A wrapper around
         * {@code dalvik.system.DexPathList#makePathElements}.
         */
        private static Object[] makeDexElements(
                Object dexPathList, ArrayList<File> files, File optimizedDirectory,
                ArrayList<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            // The lookup uses parameter types List, File, List, and the returned value is cast to
            // Object[] before being handed to expandFieldArray.
            return (Object[]) InstallReflectUtil.findMethod(dexPathList, "makePathElements",
                    List.class, File.class, List.class)
                    .invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    /**
     * Installer for platform versions 19, 20, 21, 22.
     */
    private static final class V19 {

        /**
         * Same flow as V23, but the factory is makeDexElements, whose parameter types are
         * ArrayList. That is why the entries are copied into an ArrayList rather than passed as a
         * List.
         */
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries,
                                    File optimizedDirectory, boolean suppressedExceptions)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException {
            @SuppressWarnings("unchecked")
            Object dexPathList = InstallReflectUtil.findField(loader, "pathList").get(loader);
            ArrayList<IOException> suppressedExceptionList = new ArrayList<>();
            InstallReflectUtil.expandFieldArray(dexPathList, "dexElements", makeDexElements(
                            dexPathList, new ArrayList<File>(additionalClassPathEntries),
                            optimizedDirectory, suppressedExceptionList),
                    suppressedExceptions);

            // Same logging and merging as V23: new exceptions go first and stored ones follow.
            if (suppressedExceptionList.size() > 0) {
                for (IOException e : suppressedExceptionList) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                Field suppressedExceptionListsField =
                        InstallReflectUtil.findField(dexPathList, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions =
                        (IOException[]) suppressedExceptionListsField.get(dexPathList);

                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions =
                            suppressedExceptionList.toArray(
                                    new IOException[suppressedExceptionList.size()]);
                } else {
                    IOException[] combined =
                            new IOException[suppressedExceptionList.size()
                                    + dexElementsSuppressedExceptions.length];
                    suppressedExceptionList.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined,
                            suppressedExceptionList.size(),
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionListsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        /**
         * A wrapper around
         * {@code dalvik.system.DexPathList#makeDexElements}.
         */
        private static Object[] makeDexElements(
                Object dexPathList, ArrayList<File> files, File optimizedDirectory,
                ArrayList<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            // The lookup uses ArrayList, File, ArrayList as parameter types, so both list
            // arguments must be ArrayLists.
            return (Object[]) InstallReflectUtil.findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class, ArrayList.class)
                    .invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    /**
     * Installer for platform versions 14, 15, 16, 17 and 18.
     */
    private static final class V14 {

        /**
         * The platform factory here takes no exception list, so nothing is logged or recorded; the
         * flag still goes to expandFieldArray.
         */
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries,
                                    File optimizedDirectory, boolean suppressedExceptions)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException {
            Object dexPathList = InstallReflectUtil.findField(loader, "pathList").get(loader);
            InstallReflectUtil.expandFieldArray(dexPathList, "dexElements",
                    makeDexElements(dexPathList, new ArrayList<File>(additionalClassPathEntries),
                            optimizedDirectory),
                    suppressedExceptions);
        }

        /**
         * A wrapper around
         * {@code dalvik.system.DexPathList#makeDexElements}.
         */
        private static Object[] makeDexElements(
                Object dexPathList, ArrayList<File> files, File optimizedDirectory)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            // Two-argument makeDexElements(ArrayList, File); no error list is passed or filled.
            return (Object[]) InstallReflectUtil.findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class)
                    .invoke(dexPathList, files, optimizedDirectory);
        }
    }
}
