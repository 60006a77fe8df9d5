/*
 * Updates the signed-in user's nickname and avatar in two chained requests, then reports one
 * combined outcome to the settings presenter. updateNick sends the nick first. In both its success
 * and failure paths it either starts uploadAvatar, when a local image path is set, or marks the
 * avatar step done. Each step writes one of two shared boolean flags, and notifyResult reads both
 * to choose between the presenter's onStop and onDestroy. Instances come from a lazily created
 * static singleton, and every request carries the signed common parameters from BaseRPCService.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.bussiness.setting.account.SettingAccountPresenterImp;
import com.didi.echo.bussiness.setting.account.model.UploadAvatarResponse;
import com.didi.echo.storage.ImagePicker;
import com.didi.echo.test.DevModeUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.login.view.LoadingDialog;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.FileUtils;
import com.didi.sdk.util.StringUtils;
import com.didi.usercenter.entity.UserInfo;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountRPCService extends BaseRPCService {

    /**
     * Created on the first getInstance call and then reused; the chained avatar upload also goes
     * through it.
     */
    private static AccountRPCService instance;

    private ProfileService rpc;

    public AccountRPCService(Context context) {
        super(context);
        // The ProfileService proxy is bound to the fixed common host returned by getBaseUrl.
        rpc = new RpcServiceFactory(context).create(ProfileService.class, getBaseUrl(context));
    }

    public static AccountRPCService getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRPCService(context);
        }
        return instance;
    }

    public static final String baseUrl = "https://common.example";

    /**
     * Ignores the context and always returns the constant baseUrl.
     */
    public static String getBaseUrl(Context context) {
        return baseUrl;
    }

    //信号量，当头像和nickname都修改成功时，才可认为修改成功
    private boolean avatarDone = false;
    private boolean nickDone = false;

    /**
     * A null info returns before any dialog or request. An empty nick sends only the common
     * parameters, and the flow still continues to the avatar step. The loading dialog shown here
     * is dismissed by the update callback.
     */
    public void updateNick(final Context context, SettingAccountPresenterImp.UserSettingInfo info, final ImagePicker imagePicker,
                           final SettingAccountPresenterImp presenter) {
        if (info == null) {
            return;
        }
        final SettingAccountPresenterImp.UserSettingInfo settingInfo = info;
        final Map<String, Object> nickParams = new HashMap<>();
        if (!TextUtils.isEmpty(info.nick)) {
            nickParams.put("nick", info.nick);
        }
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(nickParams);
        LoadingDialog.show(context, context.getString(R.string.userinfo_update), false, null);
        rpc.updateProfile(params, new Rpc.RpcCallback() {


            @Override
            public void onSuccess(Object response) {
                handleUpdateResult((BaseObject) response);
            }

            // Error code 0 counts as success for the nick step, whether or not a nick was sent.
            // The cached UserInfo is rewritten with the new nick only when one was given and a
            // user is cached. Any other code marks the nick step failed.
            public void handleUpdateResult(BaseObject response) {
                LoadingDialog.dismiss();
                if (response.getErrorCode() == 0) {
                    if (!StringUtils.isEmpty(settingInfo.nick)) {
                        UserInfo userInfo = LegacyLoginFacade.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setNick(settingInfo.nick);
                            userInfo.setNickName(settingInfo.nick);
                            LegacyLoginFacade.updateUserInfo(userInfo);
                            if (presenter != null) {
                                presenter.loadUserNick();
                            }
                        }
                        nickDone = true;

                    } else {
                        nickDone = true;
                    }

                } else {
                    nickDone = false;
                }
                // The avatar upload starts only after the nick result is known. As a result the
                // nick flag is already set when the avatar callback calls notifyResult.
                if (!TextUtils.isEmpty(settingInfo.loaclImageUrl)) {
                    getInstance(context).uploadAvatar(context, imagePicker, presenter, new File(settingInfo.loaclImageUrl));
                } else {
                    avatarDone = true;
                    notifyResult(presenter);
                }
            }

            // A network failure still runs the avatar step, so the presenter always gets exactly
            // one final notification.
            @Override
            public void onFailure(IOException e) {
                LoadingDialog.dismiss();
                nickDone = false;
                if (!TextUtils.isEmpty(settingInfo.loaclImageUrl)) {
                    getInstance(context).uploadAvatar(context, imagePicker, presenter, new File(settingInfo.loaclImageUrl));
                } else {
                    avatarDone = true;
                    notifyResult(presenter);
                }

            }
        });

    }

    /**
     * The file and its extension travel in a second map, separate from the signed common
     * parameters. The extension is taken from the file name, e.g. "head.jpg" gives the one
     * FileUtils returns for that name.
     */
    public void uploadAvatar(final Context context, final ImagePicker imagePicker, final SettingAccountPresenterImp presenter, File image) {
        final Map<String, Object> param = new HashMap<>();
        param.put("head_file", image);
        param.put("ext", FileUtils.getFileExtension(image.getName()));
        HashMap<String, Object> params = buildCommonParams();
        rpc.uploadAvatar(params, param, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUploadResult((UploadAvatarResponse) response);
            }

            @Override
            public void onFailure(IOException e) {
                LoadingDialog.dismiss();
                avatarDone = false;
                notifyResult(presenter);
            }

            // A null response returns before the dialog is dismissed or the presenter is notified.
            public void handleUploadResult(UploadAvatarResponse response) {
                if (response == null) {
                    return;
                }
                LoadingDialog.dismiss();
                // Temporary picker files are deleted whatever the server answered.
                if (imagePicker != null) {
                    imagePicker.deleteTempFiles();
                }
                // Success needs both error code 0 and a non-empty avatar URL. That URL is written
                // to the cached UserInfo as both avatar and head URL.
                if (response.getErrorCode() == 0) {
                    String url = response.getAvatarUrl();
                    if (!StringUtils.isEmpty(url)) {
                        UserInfo userInfo = LegacyLoginFacade.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setAvatarUrl(url);
                            userInfo.setHeadUrl(url);
                            LegacyLoginFacade.updateUserInfo(userInfo);
                            if (presenter != null) {
                                presenter.loadUserAvatar();
                            }
                        }
                        avatarDone = true;
                    } else {
                        avatarDone = false;
                    }
                } else {

                    avatarDone = false;
                }
                notifyResult(presenter);
            }
        });
    }

    /**
     * Example: nick accepted but avatar upload failed gives avatarDone false, so onDestroy is
     * called. Both steps succeeding gives onStop. A null presenter skips reporting entirely.
     */
    public void notifyResult(SettingAccountPresenterImp presenter) {
        if (presenter == null) {
            return;
        }
        if (avatarDone && nickDone) {
            presenter.onStop();
        } else {
            presenter.onDestroy();
        }

    }

    /**
     * 是否为非正式环境
     */
    public static boolean isDevEnvironment(Context context) {
        // True for any environment other than RELEASE, including test or staging modes.
        return DevModeUtil.DevEnvironment.RELEASE != DevModeUtil.getDevEnvironment(context);
    }
}
