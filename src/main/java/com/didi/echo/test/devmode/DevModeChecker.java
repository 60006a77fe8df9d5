/*
 * Reports whether the app runs in any environment other than release, by comparing the environment
 * DevModeUtil returns against RELEASE.
 */
package com.didi.echo.test.devmode;

import android.content.Context;

import com.didi.echo.test.DevModeUtil;
import com.didi.hotpatch.Hack;

/**
 * 开发者模式检测类
 */

public class DevModeChecker {

    public DevModeChecker() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 当且仅当设备运行在开发环境下 返回true 否则返回false
     * @param context 上下文
     * @return 运行环境状态
     */
    public static boolean isDevEnvironment(Context context) {
        // Any value other than RELEASE counts as a development environment, including a null
        // result, because this is a reference comparison.
        if(DevModeUtil.DevEnvironment.RELEASE != DevModeUtil.getDevEnvironment(context))
            return true;
        else
            return false;
    }
}
