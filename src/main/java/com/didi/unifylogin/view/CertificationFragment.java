/*
 * Identity certification page that collects a first name, an optional last name and an ID number,
 * then submits them through the presenter. The scene held by the messenger picks the presenter.
 * bindData adapts the hints and hides the last-name row for one country id. A shared watcher keeps
 * the next button enabled only while every visible field has text, and the presenter reads the
 * values back through the trimmed getters.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.presenter.CertificationPresenter;
import com.didi.unifylogin.presenter.CertificationNoNamePresenter;
import com.didi.unifylogin.presenter.ability.ICertificationPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.text.SimpleTextWatcher;
import com.didi.unifylogin.view.ability.CertificationView;

public class CertificationFragment extends AbsLoginBaseFragment implements CertificationView {

    EditText nameEdit;
    EditText lastNameEdit;
    EditText idNumEdit;
    TextView lastNameHint;
    TextView nameHint;
    TextView certNumHint;
    LoginNextButton nextButton;

    public CertificationFragment() {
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
        return createCertificationPresenter();
    }

    protected ICertificationPresenter createCertificationPresenter() {
        // CERTIFICATION_W_NAME gets CertificationPresenter; every other scene falls through to
        // CertificationNoNamePresenter.
        switch (messenger.getScene()) {
        case CERTIFICATION_W_NAME:
            return new CertificationPresenter(this, context);
        default:
            return new CertificationNoNamePresenter(this, context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_certification, container, false);

        subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        lastNameEdit = (EditText) view.findViewById(R.id.et_last_name);
        idNumEdit = (EditText) view.findViewById(R.id.et_id_num);
        nextButton = (LoginNextButton) view.findViewById(R.id.btn_next);
        lastNameHint = (TextView) view.findViewById(R.id.tv_last_name_hint);
        nameHint = (TextView) view.findViewById(R.id.tv_name_hint);
        certNumHint = (TextView) view.findViewById(R.id.tv_certification_num_hint);
        return view;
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
                ((ICertificationPresenter) presenter).submit();
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });

        // Each field gets its own watcher instance, but each one re-checks all three fields, so
        // typing in any of them can flip the button.
        lastNameEdit.addTextChangedListener(new ButtonStateWatcher());

        nameEdit.addTextChangedListener(new ButtonStateWatcher());

        idNumEdit.addTextChangedListener(new ButtonStateWatcher());
    }

    @Override
    protected void bindData() {
        super.bindData();

        // The ID hint is replaced only when the messenger has non-empty text; otherwise the
        // layout's hint stays.
        if (!TextUtils.isEmpty(messenger.getCertificationHint())) {
            certNumHint.setText(messenger.getCertificationHint());
        }

        // When the current country's id is 156, the last-name field and its label are hidden and
        // the name label gets a different text. A null current country leaves all rows as laid
        // out.
        if (CountryManager.getInstance().getCurrentCountry() != null
                && CountryManager.getInstance().getCurrentCountry().country_id == 156) {
            lastNameEdit.setVisibility(View.GONE);
            lastNameHint.setVisibility(View.GONE);
            nameHint.setText(getText(R.string.login_unify_certification_name_hint));
        }
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_CERTIFICATION;
    }

    @Override
    public String getName() {
        // Each getter trims surrounding spaces and returns null only when the view hasn't been
        // inflated.
        if (nameEdit != null) {
            return nameEdit.getText().toString().trim();
        }
        return null;
    }

    @Override
    public String getLastName() {
        if (lastNameEdit != null) {
            return lastNameEdit.getText().toString().trim();
        }
        return null;
    }

    @Override
    public String getIdNum() {
        if (idNumEdit != null) {
            return idNumEdit.getText().toString().trim();
        }
        return null;
    }

    @Override
    protected void onContentScrolled(ScrollView scrollView) {

    }

    /**
     * Enables the next button only when every visible field is non-empty. Fields that are GONE or
     * INVISIBLE are skipped, because the check compares against VISIBLE.
     */
    class ButtonStateWatcher extends SimpleTextWatcher {

        ButtonStateWatcher() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, with the last-name row hidden, a name of "Li" and an empty ID leave
            // isEnable false, and typing any ID character turns it true. A field holding only
            // spaces counts as filled here, although the getters would trim it to an empty string.
            boolean isEnable = true;

            if (nameEdit.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(nameEdit.getText())) {
                isEnable = false;
            }

            if (lastNameEdit.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(lastNameEdit.getText())) {
                isEnable = false;
            }

            if (idNumEdit.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(idNumEdit.getText())) {
                isEnable = false;
            }
            nextButton.setEnabled(isEnable);
        }
    }

}
