/*
 * Runs the profile settings screen: it binds the views, sends every click to a SettingPresenter
 * and shows whatever the presenter pushes back through the SettingView callbacks. onCreate sets
 * the layout, creates the presenter, binds the views and then calls init, so the first render
 * lands on views that are already bound. onResume calls refresh again, and activity results go to
 * the presenter so it can handle the address picker. Logout and account cancellation both start
 * MainActivity with LOGOUT_EXTRA set to true and then finish this screen.
 */
package com.didi.echo.bussiness.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.ui.view.DriverCirclePhoto;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.webview.WebViewModel;
import com.didi.unifylogin.listener.LoginListeners;

public class SettingActivity extends EchoBaseActivity implements View.OnClickListener,
        SettingContract.SettingView {
    private ImageView closeButton;
    private RelativeLayout homeAddressLayout;
    private RelativeLayout companyAddressLayout;
    private LinearLayout logoutContainer;
    private LinearLayout cancelLayout;
    private TextView homeAddressText;
    private TextView companyAddressText;
    private DriverCirclePhoto avatarView;
    private TextView nicknameText;
    private RelativeLayout phoneChangeLayout;
    private TextView phoneNumberText;
    private TextView editUserInfoText;
    private TextView emergencyContactText;

    private SettingContract.SettingPresenter presenter;

    /**
     * Boolean extra that the presenter puts on the MainActivity intent after a successful phone
     * change.
     */
    public static final String CHANGE_PHONE_SUCC_EXTRA = "change_phone_succ";
    /**
     * Boolean extra put on the MainActivity intent after logout or account cancellation;
     * SettingPresenterImp declares the same string on its own.
     */
    public static final String LOGOUT_EXTRA = "LOGOUT";

    public static final String KEY_CHANGE_PHONE = "key_change_phone";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ub_activity_setting);
        // The activity is both the Context and the SettingView, so the presenter can launch
        // activities and render through this same object.
        presenter = new SettingPresenterImp(this, this);
        isVisible();
        // Must run after isVisible, because init renders right away into the text and avatar views
        // bound there; any earlier call would touch null fields.
        presenter.init(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always sets the presenter, so this guard only returns if onCreate failed before
        // reaching that line.
        if (presenter == null) {
            return;
        }
        presenter.refresh();
    }

    /**
     * Binds every view and registers this activity as the one click listener; onClick then tells
     * the views apart by id.
     */
    private void isVisible() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        homeAddressLayout = (RelativeLayout) findViewById(R.id.rl_address_home_container);
        companyAddressLayout = (RelativeLayout) findViewById(R.id.rl_address_company_container);
        phoneChangeLayout = (RelativeLayout) findViewById(R.id.rl_phone_change_container);

        logoutContainer = (LinearLayout) findViewById(R.id.ll_logout_container);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);

        editUserInfoText = (TextView) findViewById(R.id.tv_edit_user_info);
        avatarView = (DriverCirclePhoto) findViewById(R.id.img_avatar);
        homeAddressText = (TextView) findViewById(R.id.tv_address_home);
        companyAddressText = (TextView) findViewById(R.id.tv_address_company);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        emergencyContactText = (TextView) findViewById(R.id.add_emergence_contact);

        emergencyContactText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        homeAddressLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        logoutContainer.setOnClickListener(this);
        editUserInfoText.setOnClickListener(this);
        phoneChangeLayout.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_address_home_container:
                // true means home and false means company; the presenter turns this into an
                // address type and starts the search screen for a result, which comes back through
                // onActivityResult.
                presenter.chooseAddress(true);
                break;
            case R.id.rl_address_company_container:
                presenter.chooseAddress(false);
                break;
            case R.id.ll_logout_container:
                // Logout asks for confirmation first, while account cancellation (ll_cancel) goes
                // straight to the login facade with no dialog here.
                showLogoutDialog();
                break;
            // The edit label, the avatar and the nickname all fall through to the same
            // account-settings screen.
            case R.id.tv_edit_user_info:
            case R.id.img_avatar:
            case R.id.tv_nickname:
                presenter.openAccountSetting();
                break;
            case R.id.rl_phone_change_container:
                presenter.changePhone();
                break;
            case R.id.ll_cancel:
                confirmLogout();
                break;
            case R.id.add_emergence_contact:
                // Opens the emergency-contact web page in SendOrderInterceptWebActivity; the model
                // goes in under the "__web_view_model" key, with caching and base-parameter
                // posting switched on and an empty title.
                WebViewModel model = new WebViewModel();
                model.isSupportCache = true;
                model.isPostBaseParams = true;
                model.title = "";
                model.url = "https://page.example/public-biz/emergencyContact/index.html#/";

                Intent webIntent = new Intent(this, SendOrderInterceptWebActivity.class);
                webIntent.putExtra("__web_view_model", model);
                startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 用户注销
     */
    private void confirmLogout() {
        // On success this returns to MainActivity flagged as logged out and finishes; onFail does
        // nothing, so the user stays on this screen.
        LegacyLoginFacade.cancelAccount(this, new LoginListeners.CancelAccountListener() {
            @Override
            public void onSuccess(Activity activity) {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra(LOGOUT_EXTRA, true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void showLogoutDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        // The builder's cancel slot carries the logout action and the confirm slot ("取消") has no
        // listener, so the labels follow the slots and not their usual meaning.
        builder.setTitle("退出").setCancelable(true).setMessage("您确定要退出？")
                .setCancelButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs out before starting MainActivity; finish removes this screen from
                        // the back stack so Back cannot return to a logged-out settings page.
                        LegacyLoginFacade.logout();
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.putExtra(LOGOUT_EXTRA, true);
                        startActivity(intent);
                        finish();
                    }
                }).setConfirmButton("取消", null).setConfirmTextColor(getResources().getColor(R.color.sug_cursor)).setCancelTextColor(getResources().getColor(R.color.sug_cursor));
        builder.build().show(getSupportFragmentManager(), "");
    }

    @Override
    public void showAddresses(String home, String company) {
        homeAddressText.setText(home);
        companyAddressText.setText(company);
    }

    @Override
    public void showNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    @Override
    public void showAvatar(Bitmap bitmap) {
        // A null bitmap falls back to the default header drawable, so the avatar is never left
        // blank by this call.
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.ub_user_header_default);
        }
    }

    @Override
    public void showPhone(String phone) {
        phoneNumberText.setText(phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; the presenter only acts on the address-picker request code and
        // ignores all others.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
