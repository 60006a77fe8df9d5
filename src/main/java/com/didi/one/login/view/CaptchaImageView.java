/*
 * A caller sets the phone and the listener, then calls getCaptcha. The request goes through
 * LoginStore, and its callback either puts the new picture in place or tells the listener why not.
 * The view owns the bitmap it shows and frees it through release before each replacement.
 */
package com.didi.one.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.one.login.captcha.CaptchaApi;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;

import java.io.IOException;

/**
 * Shows the passport's picture captcha for a phone; getCaptcha asks for a new one.
 */
public class CaptchaImageView extends ImageView {

    public interface CaptchaRefreshListener {
        void onRefreshError(int errno, String error);

        void onNetworkError();

        void onRefreshSuccess();
    }

    /**
     * This is read when getCaptcha runs, and it is null if setPhone was never called.
     */
    private String phone;
    private Bitmap bitmap;
    private CaptchaRefreshListener refreshListener;

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRefreshListener(CaptchaRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void getCaptcha() {
        // The role and source come from LoginStore, not from this view.
        LoginStore.getInstance().fetchCaptcha(getContext(), phone, null, LoginStore.getRole(), LoginStore.getSource(),
                new RequestCallback<CaptchaApi.CaptchaResult>() {
                    @Override
                    public void onSuccess(CaptchaApi.CaptchaResult result) {
                        // On an error code the current picture stays, and the listener gets the
                        // code with a null message.
                        if (result.getCode() != CaptchaApi.CaptchaResult.CODE_SUCCESS) {
                            if (refreshListener != null) {
                                refreshListener.onRefreshError(result.getCode(), null);
                            }
                            return;
                        }
                        // The old bitmap is freed only after the view lets go of it, and before
                        // the new one is shown.
                        release();
                        bitmap = result.getBitmap();
                        setImageBitmap(bitmap);
                        if (refreshListener != null) {
                            refreshListener.onRefreshSuccess();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // The IOException itself is not passed on.
                        if (refreshListener != null) {
                            refreshListener.onNetworkError();
                        }
                    }
                });
    }

    /** Frees the picture shown. */
    public void release() {
        if (bitmap != null) {
            // Clearing the view first keeps it from drawing a recycled bitmap; once bitmap is
            // null, a second call does nothing.
            setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
