/*
 * Displays a captcha image for a phone number and business type and reloads it on demand.
 * getCaptcha asks LoginStore for a new image. On success the old bitmap is recycled and replaced,
 * and the refresh listener is told. On a bad result or a network failure the last image stays, or
 * a bundled default is decoded if there is none, and an error toast appears. The owner sets the
 * phone and business type before the first getCaptcha and can free memory with recycleBitmap.
 */
package com.didi.one.login.view.cancellationaccount;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.one.login.captcha.CaptchaApi;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;

import java.io.IOException;

public class CardCaptchaImageView extends LinearLayout implements View.OnClickListener {


    RelativeLayout captchaContainer;
    ImageView captchaImage;
    LinearLayout refreshButton;
    /**
     * The one bitmap on show. It is recycled when a new captcha replaces it, or in recycleBitmap.
     */
    Bitmap bitmap;

    /**
     * Requests go out only while this is true, and both callbacks set it back to true.
     */
    boolean canRequest = true;
    private String phone;
    /**
     * Defaults to the login business type until setBizType overrides it.
     */
    private String bizType = CaptchaDialogFragment.loginType;

    public CardCaptchaImageView(Context context) {
        super(context);
        initView();
    }

    public CardCaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public CardCaptchaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.one_login_layout_v_card_captcha_imageview, this);
        captchaContainer = (RelativeLayout) view.findViewById(R.id.rl_captcha);
        // The container gets this listener too, but onClick acts only on the refresh button and
        // image ids, so taps elsewhere in the container do nothing.
        captchaContainer.setOnClickListener(this);
        captchaImage = (ImageView) view.findViewById(R.id.image_captcha);
        captchaImage.setOnClickListener(this);
        refreshButton = (LinearLayout) view.findViewById(R.id.ll_refresh);
        refreshButton.setOnClickListener(this);
    }


    private OnRefreshListener refreshListener = null;

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_refresh) {
            getCaptcha();
        } else if (id == R.id.image_captcha) {
            getCaptcha();
        }
    }


    public void getCaptcha() {
        if (canRequest) {
            //request captcha
            LoginStore.getInstance().fetchCaptcha(getContext(),
                    phone,
                    bizType,
                    LoginStore.getRole(),
                    LoginStore.getSource(),
                    new RequestCallback<CaptchaApi.CaptchaResult>() {
                        @Override
                        public void onSuccess(CaptchaApi.CaptchaResult captcha) {
                            canRequest = true;

                            if (null != captcha) {
                                if (captcha.getCode() == CaptchaApi.CaptchaResult.CODE_SUCCESS) {
                                    // Recycling before replacement frees the old pixels. The new
                                    // bitmap is set on the view straight away, so the recycled one
                                    // is not drawn again.
                                    if (null != bitmap) {
                                        bitmap.recycle();
                                    }
                                    bitmap = captcha.getBitmap();
                                    captchaImage.setImageBitmap(bitmap);

                                    if (refreshListener != null) {
                                        // Fires only after the image has actually changed.
                                        refreshListener.onRefresh();
                                    }
                                    return;
                                }
                            }

                            // Reached for a null result or a non-success code. An existing captcha
                            // stays on screen; otherwise the bundled default image is decoded once
                            // and kept for later failures.
                            if (null == bitmap) {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.one_login_img_captcha_default);
                            }
                            captchaImage.setImageBitmap(bitmap);
                            showError(getContext().getString(R.string.one_login_str_captcha_failed));
                        }

                        @Override
                        public void onFail(IOException e) {
                            // Same fallback as for a bad result, but the toast carries the
                            // network-failure message.
                            canRequest = true;
                            if (null == bitmap) {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.one_login_img_captcha_default);
                            }
                            captchaImage.setImageBitmap(bitmap);
                            showError(getContext().getString(R.string.one_login_str_net_work_fail));
                        }
                    });
        }
    }

    public void showError(String message) {
        final EchoToast toast = EchoToast.createSimple(getContext(),
                new SimpleParams.Builder(getContext())
                        .setIconType(SimpleParams.IconType.ERROR)
                        .setMessage(message)
                        .getParams(),
                1);
        toast.show();
    }

    /**
     * Nulling the field after recycling makes the next failure load the default image and stops a
     * later success from recycling it a second time.
     */
    public void recycleBitmap() {
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }


    public void showRefreshButton() {
        // Only shows the button; nothing in this class hides it again.
        refreshButton.setVisibility(VISIBLE);
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }


    public interface OnRefreshListener {
        void onRefresh();
    }
}
