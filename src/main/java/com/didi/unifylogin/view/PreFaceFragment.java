/*
 * Shows the face-verification intro screen with the user's formatted phone number, and starts face
 * verification when next is tapped. onCreate records a display event. updateView fills the hint
 * and title bar, enables the button and hides the keyboard after a short delay. The click clears
 * any stored face data before asking PreFacePresenter to start verification; that presenter is
 * built by createPresenter with this fragment as its view.
 */
package com.didi.unifylogin.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.PreFacePresenterImpl;
import com.didi.unifylogin.presenter.ability.PreFacePresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.KeyboardUtils;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.utils.phone.PhoneNumberFormatter;
import com.didi.unifylogin.view.ability.IPreFaceView;

public class PreFaceFragment extends AbsLoginBaseFragment implements IPreFaceView {

    LoginNextButton nextButton;
    TextView hintView;

    public PreFaceFragment() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected ILoginBasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate, so it is sent once for each creation of the fragment rather than on
        // each view update.
        EventTracker.trackEvent("tone_p_x_login_face_desc_sw");
    }

    /**
     * Protected factory used by initPresenter; a subclass can return another PreFacePresenter,
     * which the click handler casts to.
     */
    protected PreFacePresenter createPresenter() {
        return new PreFacePresenterImpl(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.login_unify_fragment_pre_face, container, false);
        nextButton = (LoginNextButton) rootView.findViewById(R.id.btn_next);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint_cell);
        return rootView;
    }

    @Override
    protected void updateView() {
        super.updateView();

        // userInfo must already hold the phone when updateView runs; the number is shown in the
        // formatter's display form.
        hintView.setText(PhoneNumberFormatter.format(userInfo.getPhone()));
        setNextEnabled(true);
        setTitleBar(getString(R.string.login_unify_pre_face_title_bar));

        // Hiding is deferred on the UI thread: the delay is 400 ms on API levels below Lollipop
        // (21) and 200 ms from Lollipop on.
        UiThreadHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context, faceContainer);
            }
        }, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 400L : 200L);
    }

    @Override
    public void setListeners() {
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
                // Face data from any earlier attempt is cleared before verification starts, so a
                // stale value is not left in userInfo when the new verification begins.
                userInfo.setFaceData(null);
                ((PreFacePresenter) presenter).startFaceVerify();
                EventTracker.trackEvent("tone_p_x_login_face_desc_ck");
            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_PRE_FACE;
    }

}
