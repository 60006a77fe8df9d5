/*
 * Page asking the user to re-enter their current phone number. It inflates the phone layout with
 * its other-way link hidden, sets the confirm-old-number title and subtitle, and prefills the
 * field from the messenger's cell. The field gets a PhoneTextWatcher that is given the next
 * button. A tap on that button logs, asks the presenter to confirm the phone, then sends a
 * tracking event, and the presenter reads the number back through getPhone.
 */
package com.didi.unifylogin.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ConfirmPhonePresenter;
import com.didi.unifylogin.presenter.ability.IConfirmPhonePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneNumberFormatter;
import com.didi.unifylogin.utils.phone.PhoneTextWatcher;
import com.didi.unifylogin.utils.LogUtil2;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.view.ability.ConfirmPhoneView;

public class ConfirmPhoneFragment extends AbsLoginBaseFragment implements ConfirmPhoneView {
    protected EditText phoneEdit;
    protected Button nextButton;
    protected TextView otherWayText;

    public ConfirmPhoneFragment() {
        // Never runs; only keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPhonePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_phone, container, false);

        title = (TextView) view.findViewById(R.id.tv_title);
        subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        otherWayText = (TextView) view.findViewById(R.id.tv_other_way);
        // The other-way link is hidden here, and nothing on this page makes it visible again.
        otherWayText.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitle((CharSequence) context.getString(R.string.login_unify_confirm_old_cell_title));
        setSubTitle((CharSequence) context.getString(R.string.login_unify_confirm_old_cell_sub_title));
        setTitleVisible(true);

        // Prefills only when the messenger holds a non-empty cell; otherwise the field is left
        // untouched.
        if (!TextUtils.isEmpty(messenger.getCell())) {
            phoneEdit.setText(messenger.getCell());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the field to its own text runs any text watchers attached by then again, such as
        // the PhoneTextWatcher. The cursor is then moved to the end; for example, a prefilled
        // 11-digit number leaves the caret after its last digit.
        phoneEdit.setText(phoneEdit.getText());
        phoneEdit.setSelection(phoneEdit.getText().length());
    }

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                LogUtil2.log(tag + " nextBtn click");
                ((IConfirmPhonePresenter) presenter).confirmPhone();
                new EventTracker("tone_p_x_login_confm_ck").send();

            }
        });

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(nextButton));
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_CONFIRM_PHONE;
    }

    @Override
    public String getPhone() {
        if (phoneEdit != null) {
            return PhoneNumberFormatter.normalize(phoneEdit.getText().toString());
        }
        return null;
    }

    protected IConfirmPhonePresenter createPhonePresenter() {
        return new ConfirmPhonePresenter(this, context);
    }
}
