/*
 * Shows a share-text editor dialog. The constructors inflate the layout and wire the buttons and a
 * text watcher. setShareInfo fills the editor from a ShareModel.ShareInfo, and the share button
 * writes the edited text back into that same ShareInfo before notifying the ShareEditListener. The
 * watcher strips tab characters, keeps a 140-character counter and trims text past 140.
 * setShareInfo must run before the dialog is first shown, because it requests a window feature and
 * onCreate then sets the content view; it must also run before the share button is pressed, since
 * that handler writes to shareInfo.
 */
package com.didi.sdk.component.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.sdk.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Dialog of sharing
 */
public class ShareEditDialog extends Dialog {

    private View rootView;

    private TextView countText;
    private ImageView logoView;
    private EditText contentEdit;
    private Button cancelButton;
    private Button shareButton;
    private ShareModel.ShareInfo shareInfo;
    private ShareEditListener listener;

    /**
     * Dismisses before calling onCancel; with no listener set the dialog simply closes.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            if (listener != null)  {
                listener.onCancel();
            }
        }
    };

    /**
     * Empty text keeps the dialog open and shows a toast; otherwise the edited text replaces
     * shareInfo.content before dismissal, so onShare sees the final text in the shared ShareInfo.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(getContent())) {
                ToastHelper.showShortInfo(getContext(), R.string.share_content_empty);
                return;
            }
            shareInfo.content = getContent();
            dismiss();
            if (listener != null)  {
                listener.onShare();
            }
        }
    };

    /**
     * Keeps the editor free of tabs and within 140 characters; its fields carry state between the
     * before, on and after callbacks of one edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int length;
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            length = before + count;
            String content = contentEdit.getText().toString();
            // The text is replaced only when stripping actually removed a tab, so ordinary
            // keystrokes don't rewrite the whole field.
            String tab = removeTabs(content);
            if (!content.equals(tab)) {

                contentEdit.setText(tab);
            }
            // The counter shows the remaining budget from the editor's real length after tab
            // removal, e.g. 130 characters shows 10.
            length = contentEdit.length();
            countText.setText(String.valueOf(140 - length));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached while it trims and re-sets the text, so its own setText and
            // setSelection don't re-enter these callbacks; it is re-attached at the end.
            contentEdit.removeTextChangedListener(textWatcher);
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // Over 140 chars, the chars beyond 140 just before the selection start, up to the
            // selection end, are deleted, e.g. a cursor at 141 removes the char at index 140.
            if (previousText.length() > 140) {
                // When the check passes, the overflow is cut just before the cursor: e.g. pasting
                // 5 characters into 138 gives 143, the cursor ends at 100, the overflow is 3, so
                // deleteStart is 97, the last 3 pasted characters go, and the cursor lands at 97.
                int deleteStart = Math.max(0, selectionStart - (s.length() - 140));
                s.delete(deleteStart, selectionEnd);
                int tempSelection = deleteStart;
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
            contentEdit.addTextChangedListener(textWatcher);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    /**
     * Initializes views
     */
    private void initViews() {
        // Inflated with no parent; onCreate later makes it the dialog's content view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.v_share_edit_dialog, null);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        shareButton = (Button) rootView.findViewById(R.id.btn_share);
        logoView = (ImageView) rootView.findViewById(R.id.img_logo);
        contentEdit = (EditText) rootView.findViewById(R.id.dialog_edit_content);
        contentEdit.addTextChangedListener(textWatcher);
        countText = (TextView) rootView.findViewById(R.id.dialog_txt_count);

        cancelButton.setOnClickListener(cancelClickListener);
        shareButton.setOnClickListener(shareClickListener);
    }


    /**
     * Sets share information by {@link ShareModel.ShareInfo}
     *
     * @param info information to be shared
     */
    public void setShareInfo(ShareModel.ShareInfo info) {
        this.shareInfo = info;
        // Empty content becomes the default text plus the default URL from resources; otherwise
        // the share URL is appended to the caller's content. The ShareInfo passed in is modified
        // in place.
        if (TextUtils.isEmpty(this.shareInfo.content)) {
            this.shareInfo.content = getContext().getResources().getString(R.string.share_weibo_default_content)
                    + getContext().getResources().getString(R.string.share_weibo_default_url);
        } else {
            this.shareInfo.content += this.shareInfo.url;
        }

        // The logo loads only when an image URL is given, and the placeholder drawable shows until
        // Glide finishes loading.
        if (!TextUtils.isEmpty(this.shareInfo.imageUrl)) {
            Glide.with(getContext())
                    .load(this.shareInfo.imageUrl)
                    .placeholder(R.drawable.hongbao_share)
                    .into(logoView);
        }

        // Setting the text runs the watcher, which strips tabs and refreshes the counter.
        contentEdit.setText(this.shareInfo.content);
        if (!TextUtils.isEmpty(this.shareInfo.content)) {
            // Within 140 the cursor goes to the end and the counter shows what is left, e.g. 120
            // characters shows 20; longer text puts the cursor at 140 and the counter at 0.
            if (this.shareInfo.content.length() <= 140) {
                contentEdit.setSelection(this.shareInfo.content.length());
                countText.setText(String.valueOf(140 - this.shareInfo.content.length()));
            } else {
                contentEdit.setSelection(140);
                countText.setText("0");
            }
        }
        // A window feature must be requested before setContentView, which runs in onCreate, so
        // this call belongs before the dialog is first shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public ShareEditDialog(Context context) {
        super(context);
        // Each constructor calls initViews, so the views exist before setShareInfo or getContent
        // is used.
        initViews();
    }

    /**
     * Constructor
     *
     * @param context     context
     * @param themeResId  id of theme
     */
    public ShareEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context     context
     * @param cancelable  flag of cancelable
     * @param cancelListener  listener of cancel
     */
    protected ShareEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    public void setListener(ShareEditListener listener) {
        this.listener = listener;
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    public interface ShareEditListener {
        /**
         * Shares response
         */
        void onShare();

        /**
         * Cancels response
         */
        void onCancel();
    }

    /**
     * 移除文本中的TAB键
     * Removes TAB keys in text
     *
     * @param content to be removed
     * @return string without TAB keys
     * @throws PatternSyntaxException
     */
    public static String removeTabs(String content) throws PatternSyntaxException {
        // The character class matches a single tab and replaceAll drops each one, e.g. "a\tb\t"
        // becomes "ab".
        String pattern = "[\t]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        return m.replaceAll("");
    }


}
