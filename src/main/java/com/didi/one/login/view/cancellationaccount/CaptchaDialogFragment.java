/*
 * Shows a dialog in which the user types the characters of an image captcha and then sends them
 * for checking. The Builder collects phone, country code, business type, cancelability and a
 * result listener into FragmentParams, and applyTo copies them into a new fragment before it is
 * shown. When the view is built, initViews points the CardCaptchaImageView at the phone and
 * business type and fetches the first image. A complete entry in CardCodeInputView triggers
 * startVerify. Its callback clears the input, reports the outcome to the listener and, on a
 * rejected code, shows the error and fetches a new image.
 */
package com.didi.one.login.view.cancellationaccount;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.globalization.ECountryCode;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.one.login.util.DensityUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.util.LoginUtils;
import com.didi.sdk.login.view.LoadingDialog;

import java.io.IOException;

public class CaptchaDialogFragment extends DialogFragment {

    public static String logTag = "CaptchaDialogFragment";
    /**
     * True while a check is in flight. It is set when input completes and cleared in both
     * callbacks, so a second complete entry during a request is dropped instead of sending a
     * duplicate check.
     */
    private boolean verifying;
    private String phone;
    private ECountryCode countryCode;
    private CardCaptchaImageView captchaImage;
    private CardCodeInputView codeInput;
    private TextView errorText;
    private RelativeLayout closeContainer;
    //关闭事件上报type
    public final static String CLOSE_EVENT = "omega_event_type_close";
    public static String loginType = "v5Login";
    private String bizType;
    private OnVerifyResultListener resultListener;
    public static String cancelMobType = "cancelMob"; //注销手机号
    private Context appContext;


    public CaptchaDialogFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent background lets the inflated layout draw its own shape instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        View v = inflater.inflate(R.layout.one_login_layout_dialog_captcha, viewGroup, false);
        initViews(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // The width fills the screen less 54dp of padding on each side, so on a 360dp-wide screen
        // the card is 252dp wide. The height follows the content, and the area behind is dimmed at
        // 0.4.
        if (dialog != null && isAdded()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(DensityUtils.dip2px(getActivity(), 54), 0, DensityUtils.dip2px(getActivity(), 54), 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.4f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }


    /**
     * Runs from onCreateView, so phone, countryCode and bizType must already have been set through
     * the builder. The first captcha image is requested here.
     */
    private void initViews(View view) {
        captchaImage = (CardCaptchaImageView) view.findViewById(R.id.captcha_image);
        codeInput = (CardCodeInputView) view.findViewById(R.id.captcha_input);
        codeInput.initInput();
        codeInput.setInputCompleteListener(new CardCodeInputView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                if (!verifying) {
                    verifying = true;
                    startVerify(code);
                }
            }
        });
        // Numbers for China are sent bare, and others get the country code prefixed. If
        // getCountryCode() gives "44" and phone is "2079460000", the image request uses
        // "442079460000". countryCode is dereferenced on that path, so it has to be set.
        captchaImage.setPhone((countryCode == ECountryCode.CHINA)
                ? phone : countryCode.getCountryCode() + phone);
        captchaImage.setBizType(bizType);
        captchaImage.showRefreshButton();
        captchaImage.getCaptcha();
        closeContainer = (RelativeLayout) view.findViewById(R.id.login_titlebar_close_container);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing with state loss allowed lets the close tap work even after the host
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });

        errorText = (TextView) view.findViewById(R.id.tv_err_pop);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the loading dialog with the message, not a toast. It is paired with hideLoading, which
     * both verify callbacks call.
     */
    public void showToast(String message) {
        LoadingDialog.show(getActivity(), message);
    }

    public void hideLoading() {
        LoadingDialog.hide();
    }

    /**
     * Shows a short error toast with an error icon, built from the host activity.
     */
    public void showErrorToast(String message) {
        final EchoToast toast = EchoToast.createSimple(getActivity(),
                new SimpleParams.Builder(getActivity())
                        .setIconType(SimpleParams.IconType.ERROR)
                        .setMessage(message)
                        .getParams(),
                1);
        toast.show();
    }

    /**
     * Shows the loading dialog, then sends the code with the phone from LoginUserInfo and the
     * country id from CountryManager, not this fragment's phone field. Before reporting, either
     * callback hides the loading dialog, empties the input and clears verifying, so the user can
     * type again.
     */
    private void startVerify(final String code) {
        String text = getString(R.string.one_login_str_captcha_verifying);
        showToast(text);

        LoginStore.getInstance().verifyCaptcha(getActivity().getApplicationContext(),
                code, LoginStore.getScene(), null, false,
                LoginUserInfo.getInstance().getPhone(),
                CountryManager.getInstance().getCountryId(),
                3,
                new RequestCallback<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo captcha) {
                        Log.d(logTag, "startVerify onSuccess: " + captcha);
                        hideLoading();
                        // errno comes back as a numeric string. 0 means the code was accepted, and
                        // any other value means it was rejected.
                        int errno = Integer.parseInt(captcha.getErrno());
                        codeInput.clearInput();
                        verifying = false;
                        if ( errno == 0) {
                            // The accepted code is handed to LoginUtils.setCancelMobType, and any
                            // earlier error text is cleared before the listener hears true.
                            LoginUtils.setCancelMobType(code);
                            errorText.setText(null);
                            if (null != resultListener) {
                                resultListener.onResult(CaptchaDialogFragment.this, true);
                            }
                        } else {

                            // On rejection the server's message is shown and a fresh image is
                            // fetched, so the user's next try is against a new captcha.
                            errorText.setText(captcha.getError());
                            captchaImage.getCaptcha();
                            if (null != resultListener) {
                                resultListener.onResult(CaptchaDialogFragment.this, false);
                            }
                        }
                    }

                    @Override
                    public void onFail(IOException exception) {
                        Log.d(logTag, "startVerify onFail: " + exception);
                        hideLoading();
                        codeInput.clearInput();
                        verifying = false;
                        // getString needs the fragment to be attached, so the toast is skipped
                        // once it is detached. The listener is still told of the failure either
                        // way.
                        if (isAdded()) {
                            showErrorToast(getString(R.string.one_login_str_net_work_fail));
                        }
                        if (null != resultListener) {
                            resultListener.onResult(CaptchaDialogFragment.this, false);
                        }
                    }
                });
    }

    /**
     * Holds the builder's values. applyTo copies cancelable, phone, countryCode, resultListener
     * and bizType into the fragment.
     */
    public static class FragmentParams {
        public boolean cancelable;
        public String message;
        public Context context;
        public String phone;
        public ECountryCode countryCode;
        public OnVerifyResultListener resultListener;
        public OnCancelListener cancelListener;
        public OnCloseListener closeListener;
        public String bizType;

        public FragmentParams(Context context) {
            this.context = context;
        }

        public void applyTo(CaptchaDialogFragment fragment) {
            fragment.setCancelable(cancelable);
            fragment.phone = this.phone;
            fragment.countryCode = this.countryCode;
            fragment.resultListener = this.resultListener;
            fragment.bizType = this.bizType;
        }

    }

    /**
     * Builder class for {@link CaptchaDialogFragment} objects.
     */
    public static class Builder {
        FragmentParams params;

        public Builder(Context context) {
            params = new FragmentParams(context);
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setCountryCode(ECountryCode countryCode) {
            params.countryCode = countryCode;
            return this;
        }

        public Builder setPhone(String phone) {
            params.phone = phone;
            return this;
        }

        public Builder setBizType(String bizType) {
            params.bizType = bizType;
            return this;
        }

        public Builder setResultListener(OnVerifyResultListener listener) {
            params.resultListener = listener;
            return this;
        }

        /**
         * Each call makes a new fragment from the same params, so one builder can produce several
         * identically configured dialogs.
         */
        public CaptchaDialogFragment build() {
            CaptchaDialogFragment fragment = new CaptchaDialogFragment();
            params.applyTo(fragment);
            return fragment;
        }
    }


    public interface OnVerifyResultListener {
        /**
         * result is true only when errno is 0. It is false for a rejected code or a network
         * failure.
         */
        void onResult(CaptchaDialogFragment fragment, boolean result);
    }


    public interface OnCancelListener {
        void onCancel(CaptchaDialogFragment fragment);
    }

    public interface OnCloseListener {
        void onClose(CaptchaDialogFragment fragment);
    }
}
