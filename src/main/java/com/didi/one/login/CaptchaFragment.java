/*
 * Screen that shows an image captcha for the current phone number and submits the code the user
 * types. onCreateView wires the back item, the refresh link and the captcha view, chooses the
 * phone to send and requests the first image; filling the code grid triggers verifyCode once,
 * guarded by the verifying flag. The verify request shows a progress toast and reports the outcome
 * to the event tracker. On errno 0 it asks the host, if that is a CancellationNavigator, to
 * navigate from action 8 with the stored nextState; otherwise it shows the error and fetches a new
 * image.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.hotpatch.Hack;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.globalization.ECountryCode;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.store.UiHandler;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.one.login.view.CaptchaImageView;
import com.didi.one.login.view.LoginActionBar;
import com.didi.one.login.view.codeview.GridPasswordView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图形验证码
 */
public class CaptchaFragment extends BaseFragment {

    private static final String TAG = "CaptchaFragment";

    private LoginActionBar actionBar;
    private TextView refreshView;
    protected CaptchaImageView captchaImage;
    protected GridPasswordView codeInput;
    /**
     * State to continue to after a correct code, read from the "key_next_state" argument; it stays
     * 0 when the fragment has no arguments.
     */
    protected int nextState;

    /**
     * Set before verifyCode and reset on each of its exits (not added, no network, success,
     * failure), so at most one request is in flight.
     */
    protected boolean verifying = false;

    public CaptchaFragment() {
        // 热补丁所需的类引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEvent("gulf_p_u_register_verifycode_sw");
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            nextState = bundle.getInt("key_next_state");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_captcha, container, false);


        actionBar = (LoginActionBar) view.findViewById(R.id.action_bar);
        actionBar.setTitleVisibility(View.GONE);
        actionBar.setRightVisibility(View.GONE);
        // The left back item is position 0 and is the only position acted on.
        actionBar.setLeftItem(R.drawable.one_login_img_titlebar_back, "");
        actionBar.setOnItemClickListener(new LoginActionBar.ActionBarItemClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onItemClick(View v, View parent, int position) {
                if (position == 0) {
                    // Goes through the activity's back handling so the current fragment gets a
                    // chance to intercept the press.
                    activity.onBackPressed();
                }
            }
        });

        refreshView = (TextView) view.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(new View.OnClickListener() {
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
                EventTracker.trackEvent("gulf_p_u_register_verifyreq_ck");
                // Fetches a new image only; the typed code is not cleared here.
                captchaImage.getCaptcha();
            }
        });

        captchaImage = (CaptchaImageView) view.findViewById(R.id.captcha_img);
        captchaImage.setRefreshListener(new CaptchaImageView.CaptchaRefreshListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onRefreshError(int errno, String error) {
                // The isAdded checks keep dialogs from being shown once the fragment has left its
                // activity, where getActivity would be null.
                if(isAdded()) {
                    DialogUtils.showErrorMessage(getActivity(), error);
                }
            }

            @Override
            public void onNetworkError() {
                if(isAdded()) {
                    DialogUtils.showNetworkError(getActivity());
                }
            }

            @Override
            public void onRefreshSuccess() {
            }
        });

        String phone;
        // Chinese numbers are sent as they are; for other countries the country code string is put
        // directly in front of the number with no separator.
        if (LoginUserInfo.getCountry() == ECountryCode.CHINA) {
            phone = LoginUserInfo.getPhone();
        } else {
            phone = LoginUserInfo.getCountry().getCountryCode() + LoginUserInfo.getPhone();
        }
        // The fallback replaces the whole value, so a masked or empty number is swapped for the
        // login number without any country prefix.
        if (TextUtils.isEmpty(phone) || phone.contains("*")) { // 号码为空或带 * 号时，改用登录号码
            phone = LoginUserInfo.getLoginPhone();
        }
        captchaImage.setPhone(phone);
        // The first image is requested as soon as the view is built, so every new view fetches a
        // fresh captcha.
        captchaImage.getCaptcha();

        codeInput = (GridPasswordView) view.findViewById(R.id.captcha_code);
        codeInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {

                // onInputFinish can fire again while a request is running; the flag turns those
                // extra calls into no-ops.
                if (!verifying) {
                    verifying = true;
                    verifyCode(psw);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiHandler.runOnUi(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                // Focus goes to the code grid so the user can type without tapping it first.
                codeInput.requestFocus();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the captcha view together with the fragment's view; a later onCreateView builds
        // a new one and fetches a new image.
        captchaImage.release();
    }

    @Override
    public boolean handleBackPressed() {
        // Only logs the tap; returning the base result false lets the activity carry out the
        // normal back behaviour.
        EventTracker.trackEvent("gulf_p_u_register_verifycode_ck");
        return super.handleBackPressed();
    }

    /**
     * 验证图形验证码
     */
    protected void verifyCode(final String psw) {
        // Without an activity there is no context for toasts or the network check, so it stops and
        // clears the flag so the next full input can try again.
        if (!isAdded()) {
            verifying = false;
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            DialogUtils.showNetworkError(getActivity());
            verifying = false;
            return;
        }

        // The progress toast is dismissed in both callbacks, whether the request succeeds or
        // fails.
        final EchoToast toast = EchoToast.createProgress(getActivity(),
                new ToastParams.ProgressParamsBuilder(getActivity())
                        .setText(getString(R.string.one_login_str_captcha_verifying))
                        .getParams()).show();

        // needCheck is true only for next states 1 to 4; every other value, including the default
        // 0, sends false.
        boolean needCheck = false;
        switch (nextState) {
            case 1:
            case 2:
            case 3:
            case 4: {
                needCheck = true;
                break;
            }
        }

        LoginStore.getInstance().verifyCaptcha(getActivity().getApplicationContext(), psw, LoginUserInfo.getPhone(),
                LoginUserInfo.getLoginPhone(), needCheck, LoginUserInfo.getCountry().getCountryCode(),
                CountryManager.getInstance().getCountryId(), 0, new RequestCallback<ResponseInfo>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        Log.d("startVerify", "startVerify onSuccess: " + response);
                        toast.dismiss();
                        // The grid is cleared and the flag reset before the isAdded check, so both
                        // are reset even when the result is then ignored.
                        codeInput.clearPassword();
                        verifying = false;
                        if (isAdded()) {
                            reportVerifyResult(response);
                            // errno must be a decimal string for parseInt; 0 means the code was
                            // accepted.
                            if (Integer.parseInt(response.getErrno()) == 0) {// 验证码正确
                                if (getActivity() instanceof CancellationNavigator) {
                                    CancellationNavigator handler = (CancellationNavigator) getActivity();
                                    Bundle bdl = new Bundle();
                                    // Action 8 marks the captcha screen as the origin and an empty
                                    // bundle is passed; a host that is not a CancellationNavigator
                                    // gets no navigation at all.
                                    handler.navigate(8, nextState, bdl);
                                }
                            } else {
                                showError(response.getError());
                                // A wrong answer makes the shown image useless, so a new one is
                                // fetched right away.
                                captchaImage.getCaptcha(); // 验证码错误，刷新验证码
                            }
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        toast.dismiss();
                        Log.d("startVerify", "startVerify onFail: " + e);
                        verifying = false;
                        // On a transport failure the typed code is dropped too, so the user must
                        // enter it again.
                        codeInput.clearPassword();
                        if (isAdded()) {
                            DialogUtils.showNetworkError(getActivity());
                        }
                    }
                });
    }

    /**
     * 上报校验结果
     */
    protected void reportVerifyResult(ResponseInfo response) {
        // Maps errno to a status: 0 gives status 1, 2002 gives status 0 with the server error as
        // reason, and any other value gives -1 with the reason; for example errno "2002" yields
        // status 0 plus that error text.
        int errno = Integer.parseInt(response.getErrno());

        Map<String, Object> paramsMap = new HashMap<>();
        if (errno == 0) {
            paramsMap.put("status", 1);
        } else if (errno == 2002) {
            paramsMap.put("status", 0);
            paramsMap.put("reason", response.getError());
        } else {
            paramsMap.put("status", -1);
            paramsMap.put("reason", response.getError());
        }
        EventTracker.trackEvent("gulf_p_u_register_verifyres_ck", null, paramsMap);
    }

    /**
     * 显示错误信息
     */
    protected void showError(String error) {
        // Shows the server's message as an error-styled toast; callers invoke it only while the
        // fragment is added, because getActivity supplies the context.
        EchoToast.createSimple(getActivity(),
                new SimpleParams.Builder(getActivity())
                        .setIconType(SimpleParams.IconType.ERROR)
                        .setMessage(error)
                        .getParams(), 1).show();
    }
}
