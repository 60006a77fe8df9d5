/*
 * Shows the phone-number step of sign-up: the user types a number, keeps the agreement box ticked,
 * and action-bar position 2 then validates the number and sends a register request through
 * LoginStore. A text watcher and the checkbox listener both recompute whether that item is
 * enabled, so it is on only when the field holds exactly 13 characters and the box is checked. The
 * server's errno picks the next screen through the host activity's CancellationNavigator.showStep.
 * Back presses with a typed number are held behind a confirmation dialog. LoginUserInfo carries
 * the phone and password between this screen and the request.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.helper.PhoneNumberWatcher;
import com.didi.one.login.helper.PhoneValidator;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.store.UiHandler;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.sdk.login.view.LoadingDialog;
import com.didi.one.login.view.LoginActionBar;
import com.didi.one.login.web.LawPageLauncher;
import com.didi.one.login.web.LawPageNavigator;
import com.didi.one.login.web.LawPageRequest;

import java.io.IOException;

public class RegisterAccountFragment extends BaseFragment implements View.OnClickListener {

    // element
    private LoginActionBar actionBar;
    /**
     * phoneEditText, closeButton and lawCheckBox are read inside each other's listeners, so all
     * three must be assigned in onCreateView before any text, focus or check event fires.
     */
    private EditText phoneEditText;
    private ImageView closeButton;
    private CheckBox lawCheckBox;
    private TextView lawText;

    // data
    private boolean cancelConfirmed;

    private static final String TAG = "RegisterAccountFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, before any view exists.
        EventTracker.trackEvent("gulf_p_u_register_reg_ck");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_phone, container, false);
        actionBar = (LoginActionBar) view.findViewById(R.id.action_bar);
        actionBar.setTitle("注册", 0);
        actionBar.setLeftButton(0, "取消");
        actionBar.setRightButton(0, "下一步");
        actionBar.setOnItemClickListener(new LoginActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(View root, View viewAtPosition, int position) {
                // Position 0 hands off to the activity's back handling, which reaches
                // handleBackPressed below. Position 2 strips the typed text before validating, so
                // LoginUserInfo receives the stripPhone form rather than the raw field text.
                if (position == 0) {
                    activity.onBackPressed();
                }else if (position == 2) {
                    String phone = LoginUserInfo.stripPhone(phoneEditText.getText().toString());
                    if (PhoneValidator.isValidPhone(phone)) {
                        LoginUserInfo.setPhone(phone);
                        // The password sent is whatever LoginUserInfo already holds; a successful
                        // response may replace it in onSuccess.
                        registerAccount(LoginUserInfo.getPhone(), LoginUserInfo.getPassword());
                    }else {
                        DialogUtils.showMessage(getActivity(), getString(R.string.one_login_phone_error));
                    }
                }
            }
        });
        phoneEditText = (EditText) view.findViewById(R.id.actv_phone_number);
        // The watcher is built with the country LoginUserInfo holds when the view is created.
        phoneEditText.addTextChangedListener(new PhoneNumberWatcher(LoginUserInfo.getCountry()));
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, s.toString());
                // The clear button shows only while the field has both text and focus; emptying
                // the text always hides it.
                if(TextUtils.isEmpty(s)) {
                    closeButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(phoneEditText.hasFocus() ? View.VISIBLE : View.GONE);
                }
                // 手机号输入完整且已同意协议时才可下一步
                if (s.length() == 13) {
                    if (lawCheckBox.isChecked()) {
                        actionBar.setRightButtonEnabled(true);
                    }else {
                        actionBar.setRightButtonEnabled(false);
                    }
                }else {
                    actionBar.setRightButtonEnabled(false);
                }
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus only ever shows the button; it is hidden again when the text
                // becomes empty or changes while the field lacks focus.
                if (hasFocus && !TextUtils.isEmpty(phoneEditText.getText())) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which hides this button and disables
                // the next-step item.
                phoneEditText.setText(null);
            }
        });
        lawCheckBox = (CheckBox) view.findViewById(R.id.cb_law);
        // Ticked by default, so a complete number alone enables the next step. This runs before
        // the listener is attached, so it fires no callback.
        lawCheckBox.setChecked(true);
        lawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the text watcher's rule from the checkbox side, so the enabled state is
                // right whichever of the two changes last.
                if (isChecked) {
                    String phone = phoneEditText.getText().toString();
                    if (!TextUtils.isEmpty(phone) && phone.length() == 13) {
                        actionBar.setRightButtonEnabled(true);
                    }else {
                        actionBar.setRightButtonEnabled(false);
                    }
                }else {
                    actionBar.setRightButtonEnabled(false);
                }
            }
        });
        lawText = (TextView) view.findViewById(R.id.tv_law);
        lawText.setText("《使用协议及隐私条款》");
        // Taps on the agreement text go to this fragment's onClick.
        lawText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the focus request until after the current UI-thread work, when the view
        // returned from onCreateView is attached. Gaining focus also lets the focus listener
        // reveal the clear button for any text already present.
        phoneEditText.post(new Runnable() {
            @Override
            public void run() {
                phoneEditText.requestFocus();
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Only a non-empty field that has not yet been confirmed gets the dialog. Returning true
        // tells RegisterActivity.onBackPressed that the press is consumed.
        if (!TextUtils.isEmpty(phoneEditText.getText()) && !cancelConfirmed) {
            EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity);
            builder.setCancelable(true)
                    .setTitle("取消账户创建")
                    .setMessage("您确定要取消？您的信息将不会保存")
                    .setConfirmButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting the flag before re-sending back makes the next
                            // handleBackPressed call fall through to the default handling, so the
                            // dialog is not shown twice. Nothing here clears the flag, so later
                            // back presses skip it too.
                            cancelConfirmed = true;
                            UiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This second back press runs 200 ms later on UiHandler and
                                    // goes through the activity's onBackPressed.
                                    getActivity().onBackPressed();
                                }
                            }, 200);
                        }
                    }).setCancelButton("否", null)
                    .setConfirmTextColor(activity.getResources().getColor(R.color.one_login_color_highlight));
            builder.build().show(activity.getSupportFragmentManager(), "");
            return true;
        }else {
            return super.handleBackPressed();
        }
    }

    private static final String PRIVACY_URL = "https://static.login-portal.example/lite/apps/law/index.html#!/privacy";
    /**
     * Does nothing once the fragment is detached. Without a network it shows an error and sends
     * nothing. Otherwise a loading dialog stays up until either callback dismisses it.
     */
    private void registerAccount(String phoneNum, String pass) {
        if (isAdded()) {
            if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                DialogUtils.showNetworkError(activity);
            }else {
                LoadingDialog.show(activity, activity.getString(R.string.one_login_str_register));
                // The request carries the phone, the password, a fixed 0, the id of
                // LoginUserInfo's country and CountryManager's country code.
                LoginStore.getInstance().register(activity.getApplicationContext(), phoneNum, pass, 0, LoginUserInfo.getCountry().getId(), CountryManager.getInstance().getCountryCode(), new RequestCallback<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo result) {
                        LoadingDialog.dismiss();
                        // The dialog is dismissed before the checks, so it is closed even when the
                        // result is dropped because the fragment is gone or the host cannot
                        // navigate.
                        if (!isAdded() || !(getActivity() instanceof CancellationNavigator)) {
                            return;
                        }
                        // An empty password in the response keeps the one already stored.
                        if (!TextUtils.isEmpty(result.getPassword())) {
                            LoginUserInfo.setPassword(result.getPassword());
                        }

                        // A missing errno becomes -101, which matches no case and reaches the
                        // default branch: the code screen opens with errno -101 and the response's
                        // error text.
                        int errno = -101;
                        if (result.getErrno() == null) {
                            errno = -101;
                        }else {
                            errno = Integer.valueOf(result.getErrno());
                        }
                        CancellationNavigator navigator = (CancellationNavigator) getActivity();
                        // In RegisterActivity, step 3 opens RegisterCodeFragment and step 8 opens
                        // CaptchaFragment. The leading 5 is the extra argument, and step 3 only
                        // acts specially on 8, so it pushes a new page. So errno 0 opens the code
                        // screen with an empty bundle, and errno 1003 opens the captcha screen
                        // with key_next_state 3.
                        switch (errno) {
                            case 0:
                                navigator.showStep(5, 3, new Bundle());
                                break;
                            case -440: // 注册已经存在的用户
                                // A server message wins; the local string fills in only when the
                                // message is empty.
                                if (TextUtils.isEmpty(result.getError())) {
                                    result.setError(getString(R.string.one_login_str_user_already_exist));
                                }
                                DialogUtils.showMessage(getActivity(), result.getError());
                                break;
                            case 1003:
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_next_state", 3);
                                navigator.showStep(5, 8, bundle);
                                break;
                            default:
                                Bundle data = new Bundle();
                                data.putInt("key_code_errno", errno);
                                data.putString("key_code_error_msg", result.getError());
                                navigator.showStep(5, 3, data);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        LoadingDialog.dismiss();
                        // The network dialog shows only while the fragment is still attached; the
                        // loading dialog is dismissed either way.
                        if (isAttached()) {
                            DialogUtils.showNetworkError(activity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the privacy page only when LawPageLauncher returns a navigator; with none, the tap
        // does nothing.
        if (v.getId() == R.id.tv_law) {
            LawPageNavigator navigator = LawPageLauncher.getNavigator();
            if (navigator != null) {
                LawPageRequest request = new LawPageRequest();
                request.setActivity(getActivity());
                request.setUrl(PRIVACY_URL);
                navigator.open(request);
            }
        }
    }
}
