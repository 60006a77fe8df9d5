/*
 * Below Lollipop, reads a JSON file mapping numeric keys to integer lists, loads the class named
 * by each key and passes each integer with that class name to native code. On Lollipop and later,
 * both setup and fix report success without doing anything. setup hands the SDK level to the
 * native side.
 */
package com.didi.sdk.onehotpatch.dex;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyFix {


    private static native boolean setUpNative(int sdk);

    private static native boolean resolveClassNative(String clzName, int index);

    static {
        // Runs on class initialisation, so both native methods are bound before either public
        // method can run.
        System.loadLibrary("verifyfix");
    }

    public static boolean setup() {
        // The native setup runs only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return setUpNative(Build.VERSION.SDK_INT);
        } else {
            return true;
        }
    }


    /**
     * jsonfile includes index and method list like this:
     *
     *  {
     "1":[5,6,7...],
     "2":[5,6,7,8,9...]
     }


     Lollipop以下的系统需预先加载 所有的preverifying类
     * */
    public static boolean fix(Context context, String filePath) {

        boolean bResult = false;

        int sdk = Build.VERSION.SDK_INT;

        try {
            if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                String jsonfile = filePath;
                File jf = new File(jsonfile);
                if (!jf.exists()) {
                    // A missing file counts as failure, not as nothing to fix.
                    return false;
                }

                FileInputStream fs = new FileInputStream(jf);

                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readed = 0;
                while ((readed = fs.read(buffer)) > 0) {
                    b.write(buffer, 0, readed);
                }

                b.flush();
                fs.close();

                byte[] dst = b.toByteArray();

                try {
                    // The bytes are decoded with the platform default charset.
                    String info = new String(dst);
                    JSONObject obj = new JSONObject(info);
                    Iterator<String> iterator = obj.keys();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // A non-numeric key throws here, and the inner catch turns that into
                        // false.
                        int index = Integer.parseInt(key);
                        String clzName = getClassName(index);
                        // Loads the class before the native calls; for key "2" that is
                        // HotPatchEnter2, and a missing class throws and gives false.
                        Class.forName(clzName);
                        // A value that is not an array gives null, so the length call throws and
                        // the result is false.
                        JSONArray list = obj.optJSONArray(key);
                        int count = list.length();
                        for (int i = 0; i < count; i++) {
                            // A non-numeric entry is read as 0.
                            int method = list.optInt(i);
                            //找到所有需要预先矫正的方法
                            boolean bNatvie = resolveClassNative(clzName, method);
                            if(!bNatvie){
                                // Stops at the first native failure; calls that already succeeded
                                // are not undone.
                                return  false;
                            }
                        }
                    }

                    bResult = true;
                } catch (Exception e) {
                    // any failure leaves the result false
                }

            } else {
                bResult = true;
            }
        } catch (Exception e) {
            // Catches read failures that happen outside the JSON block.
            bResult = false;
        }

        return bResult;
    }

    /**
     * 依据数字 获得生成的空壳 类名
     */
    public static String getClassName(int b) {
        return "com.didi.sdk.onehotpatch.HotPatchEnter" + b;
    }


}
