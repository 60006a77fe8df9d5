/*
 * Edits the user's avatar and nickname: tapping the avatar row hands off to the presenter, the
 * nickname field has a clear button, and the save and cancel labels submit or leave. The nickname
 * is capped at MAX_NICK_BYTES counted as GBK bytes; onTextChanged measures the text and
 * afterTextChanged cuts it back to the longest prefix that fits. The presenter is created after
 * the views are bound and receives saved state, resume refreshes, activity results and
 * action-sheet picks. Saving trims the text and shows an error dialog when the result is blank.
 */
package com.didi.echo.bussiness.setting.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.bussiness.setting.SettingContract;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.ui.view.ActionSheet;
import com.didi.echo.ui.view.DriverCirclePhoto;
import com.didi.sdk.util.ResourcesHelper;

import java.io.UnsupportedEncodingException;

/**
 * 设置 账户信息页
 */
public class SettingAccountActivity extends EchoBaseActivity implements View.OnClickListener,
        SettingContract.AccountView, ActionSheet.OnItemClickListener {
    /**
     * Counted in GBK bytes, not characters: ASCII takes 1 byte and a Chinese character 2, so the
     * cap is 20 ASCII or 10 Chinese characters.
     */
    public static final int MAX_NICK_BYTES = 20;

    private SettingContract.AccountPresenter presenter;
    private DriverCirclePhoto avatarView;
    private RelativeLayout avatarLayout;
    private EditText nicknameEdit;
    private ImageView clearButton;
    private TextView cancelText;
    private TextView saveText;

    /**
     * Written in onTextChanged and read in the afterTextChanged call that follows, which decides
     * from it whether to truncate.
     */
    private int nicknameByteLength;

    /**
     * @param context 上下文
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingAccountActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ub_activity_setting_account);
        // Views are bound before the presenter is created, since init may render into them right
        // away.
        isVisible();
        presenter = new SettingAccountPresenterImp(this, this);
        presenter.init(savedInstanceState);
    }

    private void isVisible() {
        avatarView = (DriverCirclePhoto) findViewById(R.id.img_avatar);
        nicknameEdit = (EditText) findViewById(R.id.actv_user_nickname);
        clearButton = (ImageView) findViewById(R.id.img_close);
        cancelText = (TextView) findViewById(R.id.tv_cancle_edit);
        saveText = (TextView) findViewById(R.id.tv_save_edit);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_setting_edit_user_avatar);
        avatarLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        // Shows the clear button only when focus arrives and there is text; losing focus leaves
        // its visibility as it is.
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(nicknameEdit.getText())) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.ub_user_header_default);
        }
    }

    @Override
    public void showNickname(String nickname) {
        nicknameEdit.setText(nickname);
        // Puts the cursor at the end after a programmatic set, where setText would otherwise leave
        // it at the start.
        nicknameEdit.setSelection(nicknameEdit.length());
    }


    @Override
    public int getAvatarSize() {
        // The larger side of the avatar view in pixels; this reads 0 until the view has been laid
        // out.
        return Math.max(avatarView.getWidth(), avatarView.getHeight());
    }

    @Override
    public void showUploadFailedDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        // The dialog cannot be dismissed by Back or an outside tap; "重新上传" sends the current
        // trimmed nickname again through saveNickname.
        builder.setTitle("").setCancelable(false).setMessage("更新失败，是否重新上传？")
                .setCancelButton("取消", null).setConfirmButton("重新上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.saveNickname(nicknameEdit.getText().toString().trim());
                        }
                    }
                }).setConfirmTextColor(ResourcesHelper.getColor(this, R.color.sug_cursor)).setCancelTextColor(ResourcesHelper.getColor(this, R.color.sug_cursor));
        builder.build().show(getSupportFragmentManager(), "");
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * 昵称输入框
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当输入长度超过限定值时，将光标移到末尾
            nicknameByteLength = before + count;
            if (nicknameByteLength > MAX_NICK_BYTES) {
                nicknameEdit.setSelection(nicknameEdit.length());
            }

            try {
                // If GBK cannot be encoded, the before + count value stays and afterTextChanged
                // uses that instead.
                nicknameByteLength = nicknameEdit.getText().toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the clear button only while the field has focus; empty text
            // always hides it.
            if (!TextUtils.isEmpty(s)) {
                clearButton.setVisibility(nicknameEdit.hasFocus() ? View.VISIBLE : View.GONE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

            // 当输入字符长度超过限定值
            if (nicknameByteLength > MAX_NICK_BYTES) {
                // Example: 19 ASCII characters followed by one Chinese character make 21 bytes; at
                // index 19 the prefix has 19 bytes and adding one more character gives 21 > 20, so
                // the text is cut to the 19 ASCII characters. That setText fires the watcher
                // again, but the new count is at most 20, so nothing more is cut.
                for (int index = 0; index < s.length(); index++) {
                    CharSequence subSequence = s.subSequence(0, index);
                    try {
                        // 截取[0,index)的子串，当其字节数为20或再多一个字符就超过20时，截断并跳出循环
                        if (subSequence.toString().getBytes("GBK").length == MAX_NICK_BYTES
                                || s.subSequence(0, index + 1).toString().getBytes("GBK").length > MAX_NICK_BYTES) {
                            nicknameEdit.setText(subSequence.toString());
                            break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click is ignored until the presenter exists.
        if (presenter == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_setting_edit_user_avatar:
                presenter.editAvatar();
                break;
            case R.id.img_close:
                // Clearing the text fires the watcher, and its empty-text branch hides the clear
                // button.
                nicknameEdit.setText(null);
                break;
            case R.id.tv_cancle_edit:
                finish();
                break;
            case R.id.tv_save_edit:
                submitNickname();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter == null) {
            return;
        }

        // The presenter adds its own state to the bundle, which comes back to it through
        // init(savedInstanceState) in onCreate.
        presenter.saveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }

        presenter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter == null) {
            return;
        }

        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private void submitNickname() {
        if (nicknameEdit != null) {
            // Whitespace-only input counts as blank and gets the error dialog; otherwise the
            // presenter receives the trimmed text.
            if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                showErrorDialog("", ResourcesHelper.getString(this, R.string.account_edit_nick_not_null));
            } else if (presenter != null) {
                presenter.saveNickname(nicknameEdit.getText().toString().trim());
            }
        }
    }

    private void showErrorDialog(String title, String message) {
        // A plain system dialog whose single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.guide_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onItemClick(int index, String item) {
        if (presenter == null) return;

        // Passes the chosen item's index and label to the presenter, which decides what the pick
        // means.
        presenter.onActionSheetItemClick(index, item);
    }
}
