/*
 * Checks the server for a newer app build and drives the whole update flow from that one call.
 * checkForUpdate starts the check, and its listener shows or dismisses a progress toast and a
 * result toast. When an update is available it hands off to showUpdateDialog, whose update button
 * starts the download. UpdateDownloadCallback then shows a percentage progress dialog and installs
 * the downloaded package, or shows an error dialog if the download fails. The static updateDialog
 * field is shared by the prompt and the error dialog, so at most one of them is tracked at a time.
 */
package com.didi.echo.bussiness.common;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.update.UpdateListener;
import com.didi.sdk.update.UpdateManager;
import com.didi.sdk.update.UpdateResponse;
import com.didi.sdk.update.download.DownloadListener;
import com.didi.sdk.util.AppUtil;
import com.didi.sdk.util.StringUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class AppUpdater {

    /**
     * The name under which the download is stored; onSuccess installs the result only when the
     * final path ends in "apk".
     */
    private static final String UPDATE_FILE_NAME = "echo_psg_update.apk";

    /**
     * Static so that showUpdateDialog and UpdateDownloadCallback.onFailed work on the same dialog:
     * onFailed dismisses whatever this holds before putting its error dialog here. The field keeps
     * its reference after the dialog is dismissed.
     */
    private static EchoDialogFragment updateDialog;

    /**
     * With isAuto true the check runs silently: no progress toast and no failure or up-to-date
     * toast. The update dialog is still shown when one is available. The progress toast is built
     * before the request so that every callback dismisses that same instance.
     */
    public static void checkForUpdate(final EchoBaseActivity activity, final boolean isAuto) {
        final EchoToast toast = EchoToast.createProgress(activity, new ToastParams.ProgressParamsBuilder(activity)
                .setText(activity.getString(R.string.wait_net)).getParams());
        UpdateManager.getInstance().checkUpdate(activity, "http://conf.example/",
                LocationHelper.getInstance().getCityId(), new UpdateListener() {
                    @Override
                    public void onCheckStart() {
                        // The toast is shown only for manual checks, which is why each dismiss
                        // call below carries the same !isAuto guard.
                        if (!isAuto) {
                            toast.show();
                        }
                    }

                    @Override
                    public void onCheckFailed(BaseObject baseObject) {
                        if (!isAuto) {
                            toast.dismiss();
                            EchoToast.createSimple(activity,
                                    new SimpleParams.Builder(activity)
                                            .setIconType(SimpleParams.IconType.ERROR)
                                            .setMessage(activity.getString(R.string.app_update_error))
                                            .getParams(),
                                    1).show();
                        }
                    }

                    @Override
                    public void onNoUpdate() {
                        if (!isAuto) {
                            toast.dismiss();
                            EchoToast.createSimple(activity,
                                    new SimpleParams.Builder(activity)
                                            .setIconType(SimpleParams.IconType.NOTICE)
                                            .setMessage(activity.getString(R.string.app_latest))
                                            .getParams(),
                                    1).show();
                        }
                    }

                    @Override
                    public void onUpdateAvailable(UpdateResponse updateResponse) {
                        if (!isAuto) {
                            toast.dismiss();
                        }
                        // Runs in both modes; showUpdateDialog repeats the version check itself
                        // and may still show nothing.
                        showUpdateDialog(activity, updateResponse, isAuto);
                    }
                });

    }

    private static void showUpdateDialog(final EchoBaseActivity activity, final UpdateResponse response,
                                         final boolean isAuto) {
        // A response can reach here without being newer than the installed build; in that case the
        // method returns without any feedback to the user.
        if (!response.hasNewVersion(activity)) {
            return;
        }
        // With no download URL there is nothing to offer, so no dialog is created.
        if (!StringUtils.isEmpty(response.update_url)) {
            // One map is shared by the show event and both click events. Each click writes
            // isConfirm into it before sending: 1 means update, 0 means ignore.
            final Map<String, Object> params = new HashMap<>();
            params.put("isAuto", isAuto ? 1 : 0);
            updateDialog = EchoDialogFragment.create(activity);
            updateDialog.setMessages(response.update_msg, "");
            updateDialog.setTitle(response.update_title);
            // For a forced update the confirm text is empty; otherwise it carries the server's
            // ignore label.
            updateDialog.setConfirmText(response.isForceUpdate() ? "" : response.ignore_btn);
            updateDialog.setCancelTextColor(Color.parseColor("#1fbad6"));
            // The cancel-side button carries the update label, and its listener below starts the
            // download; the confirm side is the ignore action.
            updateDialog.setCancelText(response.update_btn);

            // The dialog is not cancelable, so back or outside taps don't close it and one of the
            // two buttons must be used.
            updateDialog.setCancelable(false);
            updateDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismissAllowingStateLoss();
                    // The prompt is dismissed first; the download then reports through a new
                    // UpdateDownloadCallback, which brings up its own progress dialog.
                    UpdateManager.getInstance().startDownload(activity,
                            response.update_url, "didi", UPDATE_FILE_NAME, new UpdateDownloadCallback(activity));
                    params.put("isConfirm", 1);
                    OmegaSDK.trackEvent("uber_update_dialog_ck",params);
                }
            });
            updateDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismissAllowingStateLoss();
                    params.put("isConfirm", 0);
                    OmegaSDK.trackEvent("uber_update_dialog_ck",params);
                }
            });
            updateDialog.show(activity.getSupportFragmentManager(), "a");
            OmegaSDK.trackEvent("uber_update_dialog_sw",params);
        }
    }

    /**
     * Receives the download events for one download. It owns a horizontal progress dialog that is
     * created on first need and dropped, set back to null, on success or failure.
     */
    private static class UpdateDownloadCallback implements DownloadListener {

        private EchoBaseActivity activity;
        private ProgressDialog progressDialog;

        public UpdateDownloadCallback(EchoBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(String url) {
            showProgressDialog();
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onProgress(long bytesDownloaded, long totalBytesToDownload) {
            // Makes sure the dialog exists even if progress arrives before onStart, or after the
            // dialog was dropped.
            showProgressDialog();
            if (progressDialog != null && progressDialog.isShowing()) {
                int progress;
                // An unknown or zero total counts as complete. Otherwise the percentage is
                // truncated: 512 of 2048 bytes gives (512*100)/2048 = 25.
                if (totalBytesToDownload < 1) {
                    progress = 100;
                } else {
                    progress = (int) ((((double) bytesDownloaded * 100) / (double) totalBytesToDownload));
                }
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onSuccess(String url, String filePath) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Only a path ending in "apk" is handed to the installer; any other path ends the flow
            // with no message.
            if (filePath.endsWith("apk")) {
                AppUtil.installApk(activity, filePath);
            }

        }

        @Override
        public void onFailed() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The progress dialog is closed first even without an activity; the error dialog needs
            // the activity, so the method stops here.
            if (activity == null) {
                return;
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            // The error dialog reuses the static field, so its confirm listener dismisses this
            // dialog and not the earlier prompt.
            updateDialog = EchoDialogFragment.create(activity);
            updateDialog.setMessages(activity.getString(R.string.app_update_error), "");
            updateDialog.setConfirmText(activity.getString(R.string.me_known));
            updateDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismissAllowingStateLoss();
                }
            });
            updateDialog.show(activity.getSupportFragmentManager(), "a");
        }

        /**
         * Creates and shows the dialog only when none exists, so repeated calls do nothing. The
         * max of 100 matches the percentage computed in onProgress.
         */
        private void showProgressDialog() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
