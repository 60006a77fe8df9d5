/*
 * Describes one downloadable module and builds it from a server JSON entry. fromJson parses the
 * fields, returns null for a non-numeric version, and derives the final and temporary package
 * paths under the app-private ModuleManager directory. copy duplicates the fields, and clone
 * delegates to it. Equality and hashing use only moduleCode, version and sourceId, so those must
 * be non-null before instances are compared or hashed.
 */
package com.didi.dynamic.manager;

import android.content.Context;

import com.didi.dynamic.manager.utils.ManagerUtils;
import com.didi.hotpatch.Hack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Module NOT thread safe.
 */
public class ModuleInfo implements Cloneable {

    public String moduleCode;
    //模块版本号
    public String version;
    //模块版本号的数值形式
    public long versionCode;
    //模块来源
    public String sourceId;
    //模块类型（0 为 apk，其他为 zip）
    public int packageType = -1;

    public String url;
    public int launchType;
    public File moduleFile;
    //临时文件，保存下载包
    public File tempFile;

    public String extra;
    public boolean valid;

    //模块状态
    public final static int STATE_IDLE = 0;
    public final static int STATE_LOADED = 1;
    public final static int STATE_DOWNLOADED = 2;
    public final static int STATE_ACTIVE = 3;


    public final static int STATE_ERROR = -1;

    //下载状态
    public final static int STATE_PENDING = 1;
    public final static int STATE_FAILED = 2;


    /**
     * Package-private flag behind isReady and isLoaded; fromJson leaves it false and copy carries
     * it over.
     */
    boolean ready;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    ModuleInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Throws JSONException if module_version, module_code, url or launch_type is missing, while
     * ext falls back to an empty string.
     */
    static ModuleInfo fromJson(Context context, JSONObject json) throws JSONException {

        int packageType = json.optInt("package_type", 0);
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.packageType = packageType;
        moduleInfo.version = json.getString("module_version");
        try {
            // The version must parse as a long: "102" gives 102, while "1.0.2" fails and the whole
            // entry yields null.
            moduleInfo.versionCode = Long.parseLong(moduleInfo.version);
        } catch (NumberFormatException nfe) {
            return null;
        }
        moduleInfo.moduleCode = json.getString("module_code");
        moduleInfo.url = json.getString("url");
        moduleInfo.launchType = json.getInt("launch_type");

        moduleInfo.extra = json.optString("ext", "");

        File moduleRoot = context.getDir("ModuleManager", Context.MODE_PRIVATE);
        File folder = new File(moduleRoot, "temp");
        File folder_Zip = new File(moduleRoot,"zip");

        // The file name is code_version plus a suffix, e.g. code "map", version "102" and type 0
        // give map_102.apk, placed in the module root for the final file and in its temp subfolder
        // for the download.
        String packgeSuffix = packageType == 0 ? ".apk" : ".zip";
        moduleInfo.moduleFile = new File(moduleRoot, moduleInfo.moduleCode + "_" + moduleInfo.version + packgeSuffix);
        moduleInfo.tempFile = new File(folder, moduleInfo.moduleCode + "_" + moduleInfo.version + packgeSuffix);
        moduleInfo.sourceId = ManagerUtils.getSourceId(context);

        moduleInfo.valid = true;

        return moduleInfo;
    }

    /**
     * Field-by-field shallow copy, so the File references are shared with the source.
     */
    public ModuleInfo copy() {
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.moduleCode = this.moduleCode;
        moduleInfo.version = this.version;
        moduleInfo.url = this.url;
        moduleInfo.launchType = this.launchType;
        moduleInfo.ready = this.ready;
        moduleInfo.moduleFile = this.moduleFile;
        moduleInfo.tempFile = this.tempFile;
        moduleInfo.sourceId = this.sourceId;
        moduleInfo.packageType = this.packageType;
        moduleInfo.versionCode = this.versionCode;
        moduleInfo.valid = this.valid;
        moduleInfo.extra = this.extra;
        return moduleInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoaded() {
        // Reports the same flag as isReady.
        return isReady();
    }

    private static final String TAG = "Module";

    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        } else if (((another instanceof ModuleInfo))) {
            ModuleInfo am = (ModuleInfo) another;
            // Throws NullPointerException if this instance's moduleCode, version or sourceId is
            // null, as with one made by the plain constructor.
            boolean eq = moduleCode.equals(am.moduleCode) && version.equals(am.version) && sourceId.equals(am.sourceId);
            return eq;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal modules hash alike.
        return ((moduleCode.hashCode() + 31) * 31 + version.hashCode()) * 31
                + sourceId.hashCode();

    }

    @Override
    public String toString() {
        return "Module[ " + moduleCode + " : " + version + " : " + sourceId + " ]";
    }
}
