/*
 * Local broadcast receiver that turns JSON commands into log work. An upload-log intent is parsed
 * into a LogTask and routed by its operate value to upload or delete handling in LogUploadManager.
 * A get-tree intent is parsed into a TreeTask and handled only if its timestamp is recent. Both
 * record an analytics event on receipt, and a missing extra or unparseable JSON ends the call
 * without further action.
 */
package com.didi.sdk.logging.file.catchlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

public class UploadLogReceiver extends BroadcastReceiver {

    public static final String ACTION_UPLOAD_LOG = "bamai_upload_log";
    public static final String ACTION_GET_TREE = "bamai_get_tree";

    public static final String EXTRA_MESSAGE = "im_message_extra";

    // Debugging
    private static final String TAG = "UploadLogReceiver";

    public UploadLogReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_UPLOAD_LOG.equals(action)) {
            String msg = intent.getStringExtra(EXTRA_MESSAGE);
            if (TextUtils.isEmpty(msg)){
                return;
            }
            OmegaSDK.trackEvent("tone_p_x_catchdata_file_receive_socket");
            LogTask logTask = parseLogTask(msg);
            // Operate values other than upload or delete, such as OPERATE_UNKNOWN, are ignored.
            if (logTask != null){
                // 上传或者删除
                if (logTask.getOperate() == LogTask.OPERATE_UPLOAD) {
                    LogUploadManager.INSTANCE.handleLogTask(logTask);
                } else if (logTask.getOperate() == LogTask.OPERATE_DELETE){
                    LogUploadManager.INSTANCE.deleteLogFiles(logTask);
                }
            }
        } else if (ACTION_GET_TREE.equals(action)) {
            String msg = intent.getStringExtra(EXTRA_MESSAGE);
            if (TextUtils.isEmpty(msg)){
                return;
            }
            OmegaSDK.trackEvent("tone_p_x_catchdata_tree_receive_socket");
            TreeTask treeTask = parseTree(msg);
            if (treeTask != null){
                // 上传filetree
                long localCurrentTs = System.currentTimeMillis();
                // Accepts tasks whose timestamp is less than 10000 ms behind the local clock: a
                // task sent 3 s ago is handled, while one from 15 s ago only logs a timeout event.
                // A timestamp ahead of the local clock gives a negative difference and is
                // accepted.
                if (localCurrentTs - treeTask.getTimestamp() < 10000L){
                    LogUploadManager.INSTANCE.handleTreeTask(treeTask);
                } else {
                    OmegaSDK.trackEvent("tone_p_x_catchdata_tree_timeout_sw");
                }
            }
        }
    }

    /**
     * Gson failures are caught and become null, which onReceive treats as nothing to do.
     */
    private LogTask parseLogTask(String msg) {
        LogTask logTask = null;
        try {
            logTask = new Gson().fromJson(msg, LogTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logTask;
    }

    private TreeTask parseTree(String msg){
        TreeTask treeTask = null;
        try {
            treeTask = new Gson().fromJson(msg, TreeTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTask;
    }
}
