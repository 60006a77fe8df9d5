/*
 * Supplies the settings home screen with its data: addresses come from AddressStore, nickname and
 * avatar from the login facade's UserInfo, and the phone number from the login facade, and each is
 * pushed to the view. init renders all four, while refresh only redoes nickname and avatar, so
 * addresses update only after a picker result and the phone only at init. Choosing an address is a
 * round trip: chooseAddress starts the search screen with request code 1, and onActivityResult
 * stores the returned address in the home or company slot and renders the addresses again.
 */
package com.didi.echo.bussiness.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.search.AddressStore;
import com.didi.echo.bussiness.setting.account.SettingAccountActivity;
import com.didi.next.psnger.model.Address;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.unifylogin.api.LoginApi;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.utils.format.PhoneNumberFormatter;
import com.didi.usercenter.entity.UserInfo;

/**
 * 个人信息首页
 */
public class SettingPresenterImp implements SettingContract.SettingPresenter {
    /**
     * In SettingActivity both view and context are the activity itself, held for as long as the
     * presenter lives.
     */
    private SettingContract.SettingView view;
    private Context context;

    public static final String LOGOUT_EXTRA = "LOGOUT";

    public SettingPresenterImp(final Context context, final SettingContract.SettingView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init(Intent intent) {
        updateAddresses();
        updateNickname();
        loadAvatar();
        updatePhone();
    }

    @Override
    public void refresh() {
        updateNickname();
        loadAvatar();
    }

    @Override
    public void chooseAddress(boolean isHome) {
        // 3 为家庭地址，4 为公司地址
        int addressType = isHome ? 3 : 4;
        // Implicit action intent; request code 1 must match the check in onActivityResult, or the
        // picked address is dropped.
        Intent intent = new Intent("com.didi.echo.action.SearchAddress");
        intent.putExtra("address_type", addressType);
        intent.putExtra("from_setting_activity", true);
        view.startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1 with RESULT_OK, non-null data and a non-null address; every
        // other result is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Type 3 saves to the home slot; any other value, including the default used
                    // when the extra is missing, saves to the company slot.
                    int addressType = data.getIntExtra("address_type", 2);
                    Address address = (Address) data.getSerializableExtra("addressSerializable");
                    if (address == null)
                        return;
                    if (addressType == 3) {
                        AddressStore.getInstance().saveHomeAddress(address);
                    } else {
                        AddressStore.getInstance().saveCompanyAddress(address);
                    }
                    // Renders again so a label that showed the placeholder now shows the saved
                    // address's display name.
                    updateAddresses();
                }
            }
        }
    }

    @Override
    public void openAccountSetting() {
        if (context == null) {
            return;
        }
        SettingAccountActivity.start(context);
    }

    @Override
    public void changePhone() {
        // On success the app goes back to MainActivity with CHANGE_PHONE_SUCC_EXTRA; NEW_TASK
        // allows the start even from a non-Activity context, and any exception is swallowed,
        // leaving the user where they are.
        LoginApi.getInstance().changePhone(context, new LoginListeners.ChangePhoneListener() {
            @Override
            public void onSuccess(Activity activity) {
                try {
                    Intent intent = new Intent(EchoApplicationDelegate.getPluginAppContext(), MainActivity.class);
                    intent.putExtra(SettingActivity.CHANGE_PHONE_SUCC_EXTRA, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void updateAddresses() {
        Address home = AddressStore.getInstance().getHomeAddress();
        Address company = AddressStore.getInstance().getCompanyAddress();
        // A missing stored address shows the Chinese "add address" prompt in place of a display
        // name.
        String homeAddress = home != null ? home.getDisplayname() : "添加家庭地址";
        String companyAddress = company != null ? company.getDisplayname() : "添加公司地址";
        view.showAddresses(homeAddress, companyAddress);
    }

    private void updatePhone() {
        String phone = LegacyLoginFacade.getPhone();
        // A null or empty phone shows an empty string and is not passed to the formatter.
        view.showPhone(TextUtils.isEmpty(phone) ? "" : PhoneNumberFormatter.format(phone));
    }

    /**
     * With no UserInfo the avatar is left as it is. Glide loads the URL as a bitmap in the
     * background, and only a successful load reaches view.showAvatar; this target does not handle
     * a failed load.
     */
    private void loadAvatar() {
        UserInfo userInfo = LegacyLoginFacade.getUserInfo();
        if (userInfo != null) {
            String avatarUrl = userInfo.getAvatarUrl();
            Glide.with(context).load(avatarUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    showAvatarBitmap(resource, glideAnimation);
                }

                public void showAvatarBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    view.showAvatar(resource);
                }
            });
        }
    }

    /**
     * With no UserInfo the nickname view keeps whatever it already shows.
     */
    private void updateNickname() {
        UserInfo userInfo = LegacyLoginFacade.getUserInfo();
        if (userInfo != null) {
            view.showNickname(userInfo.getNickname());
        }
    }

}
