/*
 * Holds the update server's reply and decides whether it names a newer build. parse fills the
 * fields from JSON after the base class has handled its own. hasNewVersion prefers the numeric
 * version_code and compares version names only when version_code is zero.
 */
package com.didi.sdk.update;

import android.content.Context;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * UpdateResponse represents response from update server.
 */
public class UpdateResponse extends BaseObject {

    /**
     * 1:新版本已发布
     */
    @Deprecated
    public String version;

    /**
     * 1:对象的查询出来的version_code值
     */
    public long version_code;

    /**
     * 0:非强制升级 1:强制升级
     */
    public int is_force;

    /**
     * 1:更新url
     */
    public String update_url;

    /**
     * 1:更新内容
     */
    public String update_msg;

    /**
     * 1:更新标题
     */
    public String update_title;

    /**
     * 1:更新按钮名称
     */
    public String update_btn;

    /**
     * 1:忽略按钮名称
     */
    public String ignore_btn;

    /**
     * Any value other than 1, including a missing field parsed as 0, means the update is optional.
     */
    public boolean isForceUpdate() {
        return is_force == 1;
    }

    /**
     * 是否为体验用户
     */
    @SerializedName("exp_user")
    public int expUser;

    /**
     * The opt getters never throw: missing string keys become empty strings and missing numbers
     * become 0, which hasNewVersion treats as absent.
     */
    @Override
    protected void parse(JSONObject response) {
        super.parse(response);
        version = response.optString("version");
        version_code = response.optLong("version_code");
        is_force = response.optInt("is_force");
        update_url = response.optString("update_url");
        update_msg = response.optString("update_msg");
        update_title = response.optString("update_title");
        update_btn = response.optString("update_btn");
        ignore_btn = response.optString("ignore_btn");
        expUser = response.optInt("exp_user");
    }

    /** 
     * 客户端是否为最新版本
     * @return true:有更新, false:无更新
     */
    public boolean hasNewVersion(Context context) {
        boolean curVersion = false;
        if(version_code != 0) {
            int originVersionCode = SystemUtil.getVersionCode();
            // An installed code of 1 never reports an update; otherwise server 120 against
            // installed 118 returns true, and 118 against 120 returns false.
            if(originVersionCode != 1 &&  originVersionCode < version_code) {
                curVersion = true;
            }
            return curVersion;
        }
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        // Uses plain String ordering, so server 5.2.0 against installed 5.1.9 gives true.
        return version.compareTo(SystemUtil.getVersionName(context)) > 0;
    }
}
