/*
 * Runs the UnionPay card signing screen: the user enters an identity number, cardholder name,
 * phone number and card number. A commit button becomes enabled only when every field in the
 * current input set passes its check. The first commit saves the name and phone to preferences and
 * hands the card number to the presenter. The presenter can then call back into
 * showCreditCardFields, submitBankCard, showVerifyPage or showError through UnionPayView. Once
 * showCreditCardFields has added the expiry date and CVV fields, the next commit signs the card
 * directly through submitBankCard.
 */
package com.didi.sdk.pay.unionpay;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.model.entity.BankCardSignInfo;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.util.IdCardValidator;
import com.didi.sdk.pay.util.PayUtils;
import com.didi.sdk.pay.widget.EditTextWithTip;
import com.didi.sdk.pay.widget.EditTextWithTip.CheckStrategy;
import com.didi.sdk.pay.widget.EditTextWithTip.FocusListener;
import com.didi.sdk.pay.widget.PayTitleBar;

/**
 * 银联卡签约页面<br>
 * 先录入身份证号、持卡人姓名、手机号和卡号；若为信用卡，再补充到期日期和安全码
 */
public class UnionPayActivity extends BasePayActivity implements UnionPayView {

    private UnionPayPresenter presenter;

    private EditTextWithTip identityInput;
    private EditTextWithTip cvvInput;
    private EditTextWithTip nameInput;
    private EditTextWithTip dateInput;
    private EditTextWithTip phoneInput;
    private EditTextWithTip cardNumberInput;
    private PayTitleBar titleBar;
    /**
     * Set only by showCreditCardFields. It chooses the commit path: false sends the card number to
     * the presenter, true calls submitBankCard.
     */
    private boolean cvvShown = false;
    private Button commitButton;
    /**
     * Starts with four fields and grows to six in showCreditCardFields. Both inputWatcher and the
     * commit handler iterate this array, so whichever set it holds decides validation and what
     * gets saved.
     */
    private EditTextWithTip[] inputs;// 用于记录当前要输入的所有内容
    private LinearLayout creditCardLayout;
    private RelativeLayout titleLayout;

    /**
     * Only the identity field's focus listener reads or changes this. It makes that field's first
     * focus leave the title visible.
     */
    private int focusCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay);
        // The activity passes itself as both the context and the view callback. The presenter is
        // only used later, from click handlers and from submitBankCard.
        presenter = new BankCardSignPresenterImpl(this, this);
        initViews();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar = (PayTitleBar) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.pay_white));
        titleBar.hideDivider();
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setTitleName("银联");
        titleBar.setLeftText("取消",  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));
        {
            identityInput = (EditTextWithTip) findViewById(R.id.et_identity);
            identityInput.setEditTextTag("key_identity");
            identityInput.setCheckStrategy(new CheckStrategy() {
                @Override
                public boolean check(String text) {
                    return IdCardValidator.isValidIdCard(text);
                }
            });
            identityInput.setFocusListener(new FocusListener() {
                @Override
                public void onFocused() {//首次获取焦点不隐藏titleLayout
                    // The first focus only raises the count from 0 to 1. Every later focus of this
                    // field hides the title, just as the shared focusListener does on any focus.
                    if (0 == focusCount) {
                        focusCount++;
                    } else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }
            });
            identityInput.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Twenty characters is also the max length set below, so a full entry moves
                    // focus to the name field.
                    if (s.length() == 20) {
                        nameInput.requestFocus();
                    }
                }
            });
            identityInput.setType(EditTextWithTip.TYPE.ID_CARD_NUMBER_WITH_ALPHABET);
            // This adds a second watcher to the same field. The auto-advance watcher above and
            // this validation watcher both run on each change.
            identityInput.addTextWatcher(inputWatcher);
            identityInput.setMaxLength(20);
            identityInput.setHint("000000 00000000 0000");
            identityInput.setTypeface(Typeface.DEFAULT_BOLD);
            identityInput.setHintColor(R.color.pay_union_edit_text_hint);
        }
        {
            nameInput = (EditTextWithTip) findViewById(R.id.et_name);
            nameInput.setTitleName("持卡人姓名");
            nameInput.setEditTextTag("key_name");
            nameInput.addTextWatcher(inputWatcher);
            nameInput.setFocusListener(focusListener);
        }
        {
            phoneInput = (EditTextWithTip) findViewById(R.id.et_phone);
            phoneInput.setTitleName("电话号码");
            phoneInput.setEditTextTag("key_phone");
            phoneInput.setType(EditTextWithTip.TYPE.PHONE);
            phoneInput.addTextWatcher(inputWatcher);
            phoneInput.setFocusListener(focusListener);
            phoneInput.setCheckStrategy(new CheckStrategy() {
                @Override
                public boolean check(String s) {
                    // Spaces are removed before checking, so a formatted number like "138 0000
                    // 0000" is tested as its bare digits.
                    return PayUtils.isPhoneNumber(s.replaceAll(" ", ""));
                }
            });
            phoneInput.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Eleven digits plus the two separators make 13 characters. Reaching that
                    // length moves focus to the card number field.
                    if (s.length() == 13) {//由于多了两个空格，因此13
                        cardNumberInput.requestFocus();
                    }
                }
            });
        }
        {
            cardNumberInput = (EditTextWithTip) findViewById(R.id.et_card_number);
            cardNumberInput.setTitleName("银联卡号码");
            cardNumberInput.setType(EditTextWithTip.TYPE.CARD_NUMBER);
            cardNumberInput.setEditTextTag("key_card_number");
            cardNumberInput.addTextWatcher(inputWatcher);
            cardNumberInput.setFocusListener(focusListener);
            cardNumberInput.setHint("0000 0000 0000 0000");
            cardNumberInput.setHintColor(R.color.pay_union_edit_text_hint);
            cardNumberInput.setTypeface(Typeface.DEFAULT_BOLD);
            cardNumberInput.setCheckStrategy(new CheckStrategy() {
                @Override
                public boolean check(String s) {
                    // The only rule is that the string handed to the check is at least 10
                    // characters long.
                    return s.length() >= 10;
                }
            });
        }
        {
            dateInput = (EditTextWithTip) findViewById(R.id.et_date);
            dateInput.setTitleName("到期日期");
            dateInput.setEditTextTag("key_valid_date");
            dateInput.setHint("月/年");
            dateInput.setType(EditTextWithTip.TYPE.NUMBER);
            dateInput.addTextWatcher(inputWatcher);
            dateInput.setCheckStrategy(new CheckStrategy() {
                @Override
                public boolean check(String s) {
                    // 格式为 MM/YY
                    return s.length() == 5;
                }
            });
            dateInput.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This fires when the second character is typed at position 1. For example,
                    // typing "1" and then "2" gives s = "12" with start 1, so the text becomes
                    // "12/" and the cursor goes to index 3. When deleting back to "12", start is
                    // 2, so the slash is not added again.
                    if (TextUtils.equals(s.length() + "", "2") && start == 1) {
                        // setText runs this field's watchers again, including inputWatcher, so
                        // validity is rechecked for the new text.
                        dateInput.setText(s + "/");
                        dateInput.setSelection(s.length()+1);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This handles a third digit that arrives without a slash, such as "123" from
                    // a paste. A slash is inserted at index 2, giving "12/3".
                    if (s.length() == 3 && !s.toString().contains("/")) {
                        StringBuilder sb = new StringBuilder(s.toString());
                        sb.insert(2, '/');
                        dateInput.setText(sb.toString());
                        dateInput.setSelection(sb.length());
                    }
                    // A complete "MM/YY" value is 5 characters, which matches the date check, so
                    // focus moves on to the CVV.
                    if (s.length() == 5) {
                        cvvInput.requestFocus();
                    }
                }
            });
        }
        {
            cvvInput = (EditTextWithTip) findViewById(R.id.et_safe_code);
            cvvInput.setTitleName("安全码");
            cvvInput.setEditTextTag("key_cvv2");
            cvvInput.setMaxLength(3);
            cvvInput.setType(EditTextWithTip.TYPE.NUMBER);
            cvvInput.addTextWatcher(inputWatcher);
            cvvInput.setCheckStrategy(new CheckStrategy() {
                @Override
                public boolean check(String s) {
                    return s.length() == 3;
                }
            });
        }
        {
            creditCardLayout = (LinearLayout) findViewById(R.id.ll_credit_card);
        }
        {
            // Only the four debit-card fields are checked at first. The date and CVV sit in a
            // separate layout and are added by showCreditCardFields.
            inputs = new EditTextWithTip[]{identityInput, nameInput, phoneInput, cardNumberInput};
            commitButton = (Button) findViewById(R.id.btn_commit);
            // The fields start empty and fail their checks, so the button stays disabled until
            // inputWatcher finds every input valid.
            commitButton.setEnabled(false);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The identity type is written as "0" on every commit, before any field is
                    // read.
                    PayUtils.putPrefString(UnionPayActivity.this, "key_id_type", "0");
                    for (EditTextWithTip input : inputs) {
                        if ("key_valid_date".equals(input.getEditTextTag())) {// 到期时间
                            String text = input.getText();
                            if (text != null) {
                                // A value in "MM/YY" form is split on the slash and reordered to
                                // year followed by month, "YYMM". Text without a slash is stored
                                // unchanged.
                                String[] split = text.split("/");
                                if (split.length >= 2){
                                    text = split[1] + split[0];
                                }
                                PayUtils.putPrefString(UnionPayActivity.this, input.getEditTextTag(), text);
                            }
                        } else if (input != identityInput && input != cardNumberInput && input != cvvInput) {// 卡号、证件号和安全码只留在内存中
                            PayUtils.putPrefString(UnionPayActivity.this, input.getEditTextTag(), input.getText());
                        }
                    }
                    if (cvvShown) {
                        // 已经显示填写信用卡信息的界面，直接提交
                        submitBankCard();
                    } else {
                        PayUtils.putPrefString(UnionPayActivity.this, "key_bank_card_type", "2");//储蓄卡
                        // The debit card type "2" is stored first. Then the trimmed card number
                        // goes to the presenter, which decides what happens next through the
                        // UnionPayView callbacks.
                        presenter.showError(cardNumberInput.getText().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * 获取焦点时隐藏titleLayout
     */
    private FocusListener focusListener = new FocusListener() {
        @Override
        public void onFocused() {
            titleLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 检查所有输入框，只要有输入框不正确的，就禁用掉按钮
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only if every non-null field in inputs validates. One failing
            // field is enough to disable it, and it is re-enabled as soon as all fields pass
            // again.
            boolean isValid = true;
            for (EditTextWithTip input : inputs) {
                if (input != null && !input.validate()) {
                    isValid = false;
                }
            }
            if (isValid) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void submitBankCard() {
        // The stored record provides the fields the commit handler wrote to preferences. Card
        // number, identity number and CVV are taken from the fields themselves, since they were
        // never saved.
        BankCardSignInfo bankCardSignInfo = BankCardSignInfo.loadFromStorage(this);
        bankCardSignInfo.bankCardNo = cardNumberInput.getText();
        bankCardSignInfo.idNo = identityInput.getText();
        bankCardSignInfo.cvv2 = cvvInput.getText();
        presenter.signBankCard(this, 2, 142, 230, bankCardSignInfo);
    }

    @Override
    public void showVerifyPage(SignInfo signInfo) {
        Intent intent = new Intent(this, VerifyNumberActivity.class);
        // The sign info is passed under "key_sign_info" so the verification screen can continue
        // signing with it.
        intent.putExtra("key_sign_info", signInfo);
        startActivity(intent);
    }

    /**
     * 展示出所有的输入栏，包括卡到期时间和卡的安全码
     */
    @Override
    public void showCreditCardFields() {
        // The length check keeps repeated calls from rebuilding the array. It disables the button
        // because the new empty date and CVV fields cannot pass their checks yet.
        if (inputs.length == 4) {
            inputs = new EditTextWithTip[]{identityInput, nameInput, phoneInput, cardNumberInput, dateInput, cvvInput};
            commitButton.setEnabled(false);
        }
        creditCardLayout.setVisibility(View.VISIBLE);
        dateInput.requestFocus();
        // The card type "3" overwrites the "2" stored by the commit handler. From now on cvvShown
        // sends commits straight to submitBankCard.
        PayUtils.putPrefString(UnionPayActivity.this, "key_bank_card_type", "3");//信用卡
        cvvShown = true;
    }

    @Override
    public void showError(String info) {
        // Shows a modal dialog with a fixed failure title, the given message and a confirm button.
        // No dismiss handling is attached here.
        final EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setConfirmText("确定");
        builder.setTitle("添加银行卡失败");
        builder.setMessage(info);
        builder.build().show(getSupportFragmentManager(), null);
    }
}
