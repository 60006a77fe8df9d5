/*
 * Builds a GPushHandler from a class by reflection through ReflectUtil.newInstance; the cast fails
 * unless the created object is a GPushHandler.
 */
package com.didi.sdk.push.getui;

import com.didi.sdk.push.getui.handle.GPushHandler;
import com.didi.sdk.util.ReflectUtil;

/**
 * GetuiPushHandler实现工厂类
 */
public class GPushHandleFactory {

    /***
     * 获取GPushHandler实例
     * @return 返回Handler实例
     */
    public static GPushHandler getInstance(Class clazz) {

        return (GPushHandler) ReflectUtil.newInstance(clazz);
    }
}
