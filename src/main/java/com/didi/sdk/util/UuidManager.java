/*
 * Returns a per-install identifier kept in a private preferences file and in a file under the
 * app's files directory, and cached in a static field after the first lookup. The preferences copy
 * wins, and a file copy restores the preferences. With neither, a new id is generated and written
 * to both.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.echo.storage.ChannelInfo;
import com.didi.hotpatch.Hack;

import java.io.File;
import java.util.UUID;

/**
 * ID生成及管理类
 */
public class UuidManager {

    private static final String PREFS_NAME = "sysdata";
    private static final String UUID_FILE_NAME = "uuid.sys";

    private static String cachedUuid = null;

    public UuidManager() {
        // Hotpatch hook; never executes
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private static String getUuidFilePath(Context context) {

        File dir = context.getFilesDir();
        File file = new File(dir, UUID_FILE_NAME);
        return file.getAbsolutePath();

    }

    public static String getUuid(Context context) {

        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The preferences key reuses the file name constant.
        cachedUuid = sp.getString(UUID_FILE_NAME, "");

        // 优先读SP
        if (!TextUtils.isEmpty(cachedUuid)) {
            // Rewrites the file from preferences on the first lookup in each process, so a lost or
            // stale file is repaired.
            FileUtils.writeFile(getUuidFilePath(context), cachedUuid, false);
        } else {

            cachedUuid = FileUtils.readFile(getUuidFilePath(context));

            // 其次读文件
            if (!TextUtils.isEmpty(cachedUuid)) {
                sp.edit().putString(UUID_FILE_NAME, cachedUuid).apply();
            } else {
                cachedUuid = generateRandomUid();

                // 还是生成一个
                if (!TextUtils.isEmpty(cachedUuid)) {

                    // 顺便都存一份
                    sp.edit().putString(UUID_FILE_NAME, cachedUuid).apply();
                    FileUtils.writeFile(getUuidFilePath(context), cachedUuid, false);
                }
            }
        }

        return cachedUuid;

    }

    private static String generateRandomUid() {
        // Mixes system properties, the current time and a random UUID, hashes them with
        // Md5Util.md5, then appends an underscore and the channel from ChannelInfo.
        String uid = System.getProperties().toString() + System.currentTimeMillis() + UUID.randomUUID();
        uid = Md5Util.md5(uid) + "_" + ChannelInfo.getChannel();
        return uid;
    }

}
