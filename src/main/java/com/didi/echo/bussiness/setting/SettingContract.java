/*
 * Declares the view/presenter pairs for the settings home screen and the account edit screen. Each
 * activity implements a view, creates its presenter and forwards lifecycle events and clicks to
 * it, and the presenter renders back through the show methods. SettingView exposes
 * startActivityForResult so the presenter can launch the address picker while the result still
 * reaches the activity.
 */
package com.didi.echo.bussiness.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface SettingContract {

    // V层的接口
    interface SettingView {
        void showAddresses(String home, String company);

        void showNickname(String nickname);

        void showAvatar(Bitmap bitmap);

        void showPhone(String phone);

        void startActivityForResult(Intent intent, int requestCode);
    }

    interface SettingPresenter {
        /**
         * Called once from onCreate to render everything; refresh is called from each onResume.
         */
        void init(Intent intent);

        void refresh();

        void chooseAddress(boolean isHome);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void openAccountSetting();

        void changePhone();
    }

    interface AccountView {
        void showAvatar(Bitmap avatar);

        void showNickname(String nickname);

        void close();

        /**
         * 头像宽高的最大值
         *
         * @return int px值
         */
        int getAvatarSize();

        /**
         * 更新失败时提示重新上传
         */
        void showUploadFailedDialog();
    }

    interface AccountPresenter {

        void refresh();

        void editAvatar();

        /**
         * Lets the presenter write its state into the bundle that init(savedInstanceState) later
         * receives.
         */
        void saveInstanceState(Bundle outState);

        void saveNickname(String nickname);

        void init(Bundle savedInstanceState);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onActionSheetItemClick(int index, String item);

    }
}
