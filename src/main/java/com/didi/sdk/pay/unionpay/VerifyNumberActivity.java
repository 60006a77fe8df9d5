/*
 * Verification-code screen in the card signing flow. A six-digit numeric field sends the code to
 * the presenter as soon as the sixth digit is entered, so there is no confirm button. goToPayWay
 * then forwards the SignInfo received under key_sign_info to PayWayActivity with shouldPoll set to
 * true. showError shows the same failure dialog as the card form.
 */
package com.didi.sdk.pay.unionpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.payWay.PayWayActivity;
import com.didi.sdk.pay.widget.EditTextWithTip;
import com.didi.sdk.pay.widget.PayTitleBar;

public class VerifyNumberActivity extends BasePayActivity implements VerifyNumberView {

    private PayTitleBar titleBar;
    private VerifyNumberPresenter presenter;
    private EditTextWithTip codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_number);
        presenter = new CardVerifyPresenterImpl(this, this);
        titleBar = (PayTitleBar) findViewById(R.id.titleBar);
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setLeftText("取消",  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));
        codeInput = (EditTextWithTip) findViewById(R.id.et_verify_number);
        codeInput.hideTitle();
        codeInput.setMaxLength(6);
        codeInput.requestFocus();
        codeInput.setType(EditTextWithTip.TYPE.NUMBER);
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 6 equals the max length set above, so a complete code triggers
                // verification; deleting a digit and typing it again sends the code again.
                if (s.length() == 6) {
                    presenter.verifyCode(s.toString());
                }
            }
        });
    }

    @Override
    public void goToPayWay() {
        // Reads back the SignInfo that UnionPayActivity.showVerifyPage passed in; if the extra is
        // absent, null is forwarded.
        SignInfo extra = (SignInfo) getIntent().getSerializableExtra("key_sign_info");
        Intent intent = new Intent(this, PayWayActivity.class);
        intent.putExtra("shouldPoll", true);
        intent.putExtra("key_sign_info", extra);
        startActivity(intent);
    }

    @Override
    public void showError(String info) {
        final EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setConfirmText("确定");
        builder.setTitle("添加银行卡失败");
        builder.setMessage(info);
        builder.build().show(getSupportFragmentManager(), null);
    }
}
