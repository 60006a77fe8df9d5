/*
 * Runs a pick-or-shoot-then-crop flow for one host Activity and hands the cropped file to an
 * ImageCallback. takePhoto has the camera write into photoFile. pickImage opens the gallery, and
 * handleResult copies the chosen image into photoFile. Both paths then crop through startCrop,
 * which creates a fresh cropFile and asks the system crop activity for a 1:1, 300x300 image
 * written there. Results are not received here, so the host's onActivityResult must call
 * handleResult, cropPhoto and deliverCroppedFile. deleteTempFiles removes both files.
 */
package com.didi.echo.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.didi.echo.R;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.ToastHelper;

import java.io.File;

/**
 * ImagePicker will pick image from gallery or take photo from camera
 * And will transform to .cropFile returned by callback
 */
public class ImagePicker {

    /**
     * Request codes passed to startActivityForResult. The host matches them in onActivityResult to
     * decide whether handleResult, cropPhoto or deliverCroppedFile runs next.
     */
    public static final int REQUEST_GALLERY = 1005;
    public static final int REQUEST_CAMERA = 1006;
    public static final int REQUEST_CROP = 1007;

    /**
     * Receives the cropped image file from deliverCroppedFile. It is called only when a callback
     * has been set.
     */
    public interface ImageCallback {
        /**
         * Callback to the result of ImagePicker
         *
         * @param imageFile the file of picked image
         */
        void onImageReady(File imageFile);
    }

    /**
     * Output of the latest crop. It stays null until startCrop first runs and is replaced by a new
     * file on every crop.
     */
    private File cropFile;
    /**
     * Camera target and copy destination for gallery picks, created once in the constructor.
     */
    private File photoFile;
    private Activity activity = null;
    private ImageCallback callback = null;

    public ImagePicker(Activity activity) {
        this.activity = activity;

        //相机拍摄最终文件
        photoFile = FileUtil.createImageFile();
    }

    /**
     * The path getters and setters let a caller keep both file locations and set them back on a
     * new instance.
     */
    public String getCropPath() {
        if (cropFile != null) {
            return cropFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * An empty path is ignored and the current file is kept.
     */
    public void setCropPath(String path) {
        if(StringUtils.isEmpty(path)) {
            return;
        }
        cropFile = new File(path);
    }

    public String getPhotoPath() {
        if (photoFile != null) {
            return photoFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Same rule as setCropPath: an empty path keeps the existing photoFile.
     */
    public void setPhotoPath(String path) {
        if(StringUtils.isEmpty(path)) {
            return;
        }
        photoFile = new File(path);
    }

    /**
     * Open the camera app to shot a photo.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full photo into photoFile through a file Uri. That is why
        // cropPhoto reads only photoFile and needs no result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        try {
            // If the launch fails, e.g. no camera app or missing permission, a dialog is shown
            // instead of crashing.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            showAlert(activity, "", "无法打开相机,请进入‘设置-应用-示例出行-权限’检查是否打开相机权限");
        }
    }

    /**
     * Open the album to pick a photo.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            showAlert(activity, "", "无法打开图片库,请进入‘设置-应用-示例出行-权限’检查是否打开相册权限");
        }
    }

    /**
     * Handles the gallery result. Each missing piece (intent, photoFile, data Uri, resolvable
     * path, existing file) stops the method with the same error toast before anything is copied.
     */
    public void handleResult(Intent intent) {
        if(intent == null) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }

        if(photoFile == null) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        String photoPath = photoFile.getAbsolutePath();
        if(StringUtils.isEmpty(photoPath)) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }

        Uri originUri = intent.getData();
        if(originUri == null) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        String originPath = FileUtil.getPathFromUri(activity, originUri);
        if(StringUtils.isEmpty(originPath)) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        File originFile = new File(originPath);
        if(!originFile.exists()) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        // The picked image is copied into photoFile so the crop runs on a file this class owns. If
        // the copy leaves no readable photoFile, the original file is cropped instead.
        FileUtil.copyFile(originPath, photoPath);
        if (photoFile.exists() && photoFile.canRead()) {
            startCrop(Uri.fromFile(photoFile));
        } else {
            startCrop(Uri.fromFile(new File(originPath).getAbsoluteFile()));
        }
    }

    /**
     * Crop a photo to a client uploading one (resolution 300x300)
     * To use this method, should take or pick a photo first.
     */
    public void cropPhoto() {
        // After takePhoto the image already sits in photoFile, so the crop starts on it directly.
        if(photoFile == null) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        String photoPath = photoFile.getAbsolutePath();

        if(StringUtils.isEmpty(photoPath)) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        if (photoFile != null) {
            startCrop(Uri.fromFile(photoFile));
        }
    }

    /**
     * Call after the crop result. If no callback is set, the file is ready but nobody is told.
     */
    public void deliverCroppedFile() {
        if(cropFile == null) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        String cropFilePaht = cropFile.getAbsolutePath();
        if(StringUtils.isEmpty(cropFilePaht)) {
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error));
            return;
        }
        if (this.callback != null) {
            this.callback.onImageReady(cropFile);
        }
    }

    private void startCrop(Uri fromFile) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From Android N on, a file Uri handed to another app is rejected. So the file is
            // turned into a content Uri through the FileProvider authority, and read access is
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N 起通过 FileProvider 提供 content uri
                File temp = new File(fromFile.getPath());
                Uri inContentUri = FileProvider.getUriForFile(activity, "com.didi.echo.fileprovider", temp);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(inContentUri, "image/*");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat up to M, the Uri is resolved to a real path through FileUtil and a
                // file Uri is rebuilt from it.
                fromFile = Uri.fromFile(new File(FileUtil.getPathFromUri(activity, fromFile)));
                intent.setDataAndType(fromFile, "image/*");
            } else {
                intent.setDataAndType(fromFile, "image/*");
            }
            // A new crop target is created on every call, so getCropPath afterwards points at the
            // new file.
            cropFile = FileUtil.createImageFile();
            Uri outputUri = Uri.fromFile(cropFile);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            // With return-data false, the crop activity writes into the output Uri instead of
            // returning a bitmap in the result intent. Aspect 1:1 with outputX and outputY of 300
            // gives a 300x300 square.
            intent.putExtra("return-data", false);
            intent.putExtra("output", outputUri);
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // Any failure shows the second error string, e.g. no crop activity installed, or a
            // path outside the FileProvider's configured roots.
            ToastHelper.showShortErrorText(activity, activity.getString(R.string.sidebar_modify_error2));
        }
    }

    /**
     * Deletes whichever temp files exist. cropFile is set only once a crop has started.
     */
    public void deleteTempFiles() {
        if (photoFile != null) {
            FileUtil.deleteFile(photoFile);
        }
        if (cropFile != null) {
            FileUtil.deleteFile(cropFile);
        }
    }

    public void setCallback(ImageCallback cb) {
        this.callback = cb;
    }

    /**
     * Dialog with one button that only dismisses it. It is shown when the camera or the gallery
     * cannot be opened.
     */
    private void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.guide_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



}
