/*
 * Keeps one shared set of IM services, the app context plus file, download, database and config
 * managers, in a lazily created singleton. Callers get the instance, call init to build the
 * managers, then read them through the getters. Each manager is given this provider when it is
 * built.
 */
package com.didi.beatles.im.service;

import android.content.Context;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.utils.IMIdGenerator;
import com.didi.hotpatch.Hack;

/**
 * 提供IM工作所需的基础服务
 * 这里全部通过单例进行管理
 */
public class IMServiceProvider {

    private static IMServiceProvider sInstance;

    private Context mContext;

    private IMFileManager mFileManager;
    private IMDaoManager mDaoManager;
    private IMConfigManager mConfigManager;
    private IMDownloadManager mDownloadManager;

    public static IMServiceProvider getInstance() {

        if (sInstance == null) {
            sInstance = new IMServiceProvider();
        }
        return sInstance;
    }

    private IMServiceProvider() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public IMServiceProvider init() {
        mContext = IMContextInfoHelper.getContext();

        IMIdGenerator.getInstance().init();

        mFileManager = new IMFileManager(this);
        mDownloadManager = new IMDownloadManager(this);

        // On a repeated init the file and download managers are rebuilt each time, but the DAO and
        // config managers are kept if still set. Config init runs on every call.
        if (mDaoManager == null) {
            mDaoManager = new IMDaoManager(this);
        }

        if (mConfigManager == null) {
            mConfigManager = new IMConfigManager(this);
        }

        mConfigManager.init(IMContextInfoHelper.getInfoProvider());

        return this;
    }

    /**
     * The context and the file and download managers stay set. A later init creates new DAO and
     * config managers.
     */
    public void destroy() {
        if (mDaoManager != null) {
            mDaoManager.close();
            mDaoManager = null;
        }

        if (mConfigManager != null) {
            mConfigManager = null;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public IMDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public IMConfigManager getConfigManager() {
        return mConfigManager;
    }

    public IMFileManager getFileManager() {
        return mFileManager;
    }

    public IMDaoManager getDaoManager() {
        return mDaoManager;
    }

}
