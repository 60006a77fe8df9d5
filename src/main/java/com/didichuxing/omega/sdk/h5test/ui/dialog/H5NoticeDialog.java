/*
 * Builds a centred notice dialog from a data string. The constructor inflates the layout, wires
 * both buttons and then parses the string into an H5ProjectResult that fills the title,
 * description and an asynchronously loaded picture. Cancel shows the SDK tip and closes the
 * dialog. Confirm runs an H5PVTask, handing this dialog in as the ZCProgressDialog so the task can
 * show and hide progress here. That progress dialog is the one piece of state the interface
 * methods share.
 */
package com.didichuxing.omega.sdk.h5test.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.h5test.H5TestSDK;
import com.didichuxing.omega.sdk.h5test.R;
import com.didichuxing.omega.sdk.h5test.biz.net.response.H5ProjectResult;
import com.didichuxing.omega.sdk.h5test.biz.net.tasks.H5PVTask;
import com.didichuxing.omega.sdk.h5test.bridge.util.DialogUtil;
import com.didichuxing.omega.sdk.h5test.ui.progressdialog.ZCProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class H5NoticeDialog extends Dialog implements ZCProgressDialog {

    private SelectableRoundedImageView h5DiaImageView;

    private TextView cancelBtn;

    private TextView confirmBtn;

    private TextView title;

    private TextView content;

    /**
     * Holds the most recently created progress dialog; each show replaces it, and hiding dismisses
     * it without clearing the reference.
     */
    private Dialog progressDialog;

    /**
     * Stays null when the constructor string is null or empty, and confirm then passes that null
     * to the task.
     */
    private H5ProjectResult data;

    public H5NoticeDialog(Context context, String data) {
        super(context, R.style.h5test_NoticeDialog);
        setContentView(R.layout.h5test_fragment_dialog);

        Window window = getWindow(); //得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        // Centres the window on the screen.
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wl);

        h5DiaImageView = (SelectableRoundedImageView) findViewById(R.id.h5_dia_image);
        cancelBtn = (TextView) findViewById(R.id.h5_dia_cancel);
        confirmBtn = (TextView) findViewById(R.id.h5_dia_confirm);
        title = (TextView) findViewById(R.id.h5_dia_title);
        content = (TextView) findViewById(R.id.h5_dia_content);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the context given to the constructor, then closes this notice.
                H5TestSDK.showTip(context);
                H5NoticeDialog.this.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Passing this dialog lets the task call showProgressDialog and hideProgressDialog
                // on it while it runs.
                H5PVTask pvTask = new H5PVTask(H5NoticeDialog.this, H5NoticeDialog.this.data, null, true);
                pvTask.execute();
            }
        });
        initData(data);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }



    @Override
    public void showProgressDialog() {
        // A null message is forwarded as is to DialogUtil.createProgressDialog.
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        // Dismisses any progress dialog still showing before building a new one, so repeated calls
        // never stack two on screen.
        hideProgressDialog();
        progressDialog = DialogUtil.createProgressDialog(getContext(), msg);
        progressDialog.show();
    }


    @Override
    public void hideProgressDialog() {
        // The null check covers a hide that comes before any show.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData(String data){
        // Null or empty input skips parsing, so the views keep their layout defaults.
        if(!TextUtils.isEmpty(data)) {
            setData(data);
        }
    }

    private void setData(String data){
        // A fresh result object is created on every call, so nothing from an earlier parse carries
        // over.
        this.data = new H5ProjectResult();

        this.data.parse(data);

        title.setText(this.data.getTitle());
        content.setText(this.data.getDescription());
        // Loading is asynchronous. Only a completed load changes the image view, and a failed or
        // cancelled load leaves it as it was.
        ImageLoader.getInstance().loadImage(this.data.getAnnouncePic(), new ImageLoadingListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                h5DiaImageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
