/*
 * Entry screen of account cancellation. Tapping the button sends a withdraw request carrying only
 * the stored phone and token, and the response errno picks the path. -531 with conditions opens
 * the failed-reasons screen. -534 asks for confirmation and then runs a captcha dialog whose
 * success switches the host to the code screen. Any other errno shows the server message as an
 * error toast. Screen changes go through the host activity cast to FragmentSwitcher.
 */
package com.didi.one.login.view.cancellationaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.PhoneUtils;
import com.didi.sdk.login.view.LoadingDialog;

import java.io.IOException;

public class CancellationAccountFragment extends Fragment{
    /**
     * Bundle key written here and by CACodeFragment and read by CAFailedReasonFragment, carrying
     * the list of blocking conditions.
     */
    public static String EXTRA_WITHDRAW_CONTENT = "USER_WITHDRAW_CONTENT";

    private Context context;
    private TextView cancelAccountView;
    private TextView phoneView;
    private TextView leftView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_cancellation_account, container, false);
        phoneView = (TextView) view.findViewById(R.id.tv_cancel_phone);
        phoneView.setText(String.format(getString(R.string.one_login_str_cancel_account_des), PhoneUtils.formatPhone(LoginStore.getPhone())));
        cancelAccountView = (TextView) view.findViewById(R.id.tv_cancel_account);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        cancelAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancellation();
            }
        });
        return view;
    }

    public void showCaptchaDialog() {
        // The builder and the fragment manager need the activity, so nothing happens once the
        // fragment is detached.
        if (!isAdded()) {
            return;
        }
        // A non-cancelable captcha for the stored phone and country, using the cancellation biz
        // type.
        CaptchaDialogFragment fragment = new CaptchaDialogFragment.Builder(getActivity())
                .setCancelable(false)
                .setResultListener(new CaptchaDialogFragment.OnVerifyResultListener() {
                    @Override
                    public void onResult(final CaptchaDialogFragment dialogFragment, boolean isVerify) {
                        if (isVerify) {
                            // Dismissal is requested first. The switch from screen 7 to screen 1
                            // is posted 100 ms later on a new Handler, so it runs in a later
                            // message rather than inside the result callback. A failed
                            // verification is not handled here.
                            dialogFragment.dismissAllowingStateLoss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentSwitcher caFragmentCallback = (FragmentSwitcher) getActivity();
                                    caFragmentCallback.switchFragment(7, 1, null);
                                }
                            }, 100);
                        }
                    }
                })
                .setCountryCode(PhoneUtils.getCountry())
                .setPhone(LoginStore.getPhone())
                .setBizType(CaptchaDialogFragment.cancelMobType)
                .build();
        fragment.show(getFragmentManager(), null);
    }

    public void showCheckingLoading() {
        LoadingDialog.show(getActivity(), getString(R.string.one_login_str_checking_please_wait));
    }


    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    public void showConfirmDialog() {
        // The last listener opens the captcha; the other button gets a null listener.
        DialogUtils.showDialog(getActivity(), getString(R.string.one_login_str_confirm_cancel_title),
                getString(R.string.one_login_str_confirm_cancel), true, getString(R.string.one_login_str_cancel),
                getString(R.string.one_login_str_cancel_account), getResources().getColor(R.color.one_login_color_phone),
                getResources().getColor(R.color.one_login_color_text_cursor), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCaptchaDialog();
                    }
                });
    }

    public void requestCancellation() {
        // Unlike the code step, this request carries no SMS code.
        UserWithdrawParam param = UserWithdrawParam.create(LoginStore.getPhone(), LoginStore.getToken());
        showCheckingLoading();
        LoginStore.getInstance().userWithdraw(param, new RequestCallback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // Loading is hidden before the isAdded check, so it closes even after detach.
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                if (TextUtils.isEmpty(responseInfo.getErrno())) {
                    return;
                }
                int errorCode = Integer.parseInt(responseInfo.getErrno());
                if (errorCode == -531) {
                    // Only a non-empty condition list opens screen 8; otherwise nothing is shown.
                    if (responseInfo.getWithdrawContents() != null && responseInfo.getWithdrawContents().size() > 0) {
                        FragmentSwitcher callback = (FragmentSwitcher) getActivity();
                        if (callback != null) {
                            Bundle data = new Bundle();
                            data.putParcelableArrayList(EXTRA_WITHDRAW_CONTENT, responseInfo.getWithdrawContents());
                            callback.switchFragment(7, 8, data);
                        }
                    }
                } else if (errorCode == -534) {
                    // -534 leads to the confirm dialog, the path that goes on through the captcha
                    // to the code step.
                    showConfirmDialog();
                } else {
                    // Any other errno shows the server's message in an error toast.
                    SimpleParams params = new SimpleParams.Builder(getActivity()).setIconType(SimpleParams.IconType.ERROR).setMessage(responseInfo.getErrorMessage()).getParams();
                    EchoToast.createSimple(getActivity(), params, 1).show();
                }
            }

            @Override
            public void onFail(IOException e) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                showToast(getString(R.string.one_login_str_net_work_fail));
            }
        });
    }

    public void showToast(String msg) {
        SimpleParams params = new SimpleParams.Builder(getActivity())
                .setIconType(SimpleParams.IconType.ERROR)
                .setMessage(msg).getParams();
        EchoToast.createSimple(getActivity(), params, 1).show();
    }

}
