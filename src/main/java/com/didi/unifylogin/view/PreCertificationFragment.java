/*
 * Shows a certification prompt screen built from the server-supplied action config, and hands the
 * configured URL to the certification presenter when the user taps next. updateView reads the
 * title, URL and a content array from the action's config JSON and fills the list through
 * PromptAdapter. The next button passes the stored url field to startCertification. When the
 * fragment resumes after the user comes back from the browser, it asks the same presenter to check
 * the certification result.
 */
package com.didi.unifylogin.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFillerFragment;
import com.didi.unifylogin.presenter.CertificationPresenterImpl;
import com.didi.unifylogin.presenter.ability.CertificationPresenter;
import com.didi.unifylogin.utils.BrowserUtils;
import com.didi.unifylogin.utils.LogUtil2;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.adpter.PromptAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreCertificationFragment extends AbsLoginBaseFillerFragment
{
    ListView listView;
    protected Button nextButton;

    /**
     * Certification link taken from the config "url" key. It stays null until updateView finds a
     * non-null config, and the next-button click reads it.
     */
    private String url ;

    public PreCertificationFragment() {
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
        // Delegates to createPresenter so a subclass can supply another CertificationPresenter;
        // the click and resume handlers cast presenter to that type.
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.login_unify_fragment_pre_certification, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        listView = (ListView) rootView.findViewById(R.id.lv_des);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        return rootView;
    }

    @Override
    protected void updateView() {
        super.updateView();

        ActionResponse.Action action = getAction();
        // Without an action there is no config, so the title, URL and list keep whatever they held
        // before.
        if (action == null)  return;

        JSONObject configJson = action.config;
        LogUtil2.log(logTag + "updateView() - configJson:"+configJson);

        if (configJson != null) {

            // optString yields an empty string when the key is absent, so a config without "url"
            // still replaces any earlier value with "".
            url = configJson.optString("url");
            titleView.setText(configJson.optString("title"));
        }

        // Checked for null again because the block above may have been skipped. A missing or
        // non-array "content" leaves the list adapter untouched.
        JSONArray jsonArray = configJson != null ? configJson.optJSONArray("content") : null;
        if (jsonArray != null) {

            List<PromptContent> promtList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped. For content
                // [{"tag":"a","msg":"b"}, 3] only one PromptContent is built, holding tag "a" and
                // msg "b".
                if(jsonObject!=null){
                    PromptContent promptContent = new PromptContent();
                    promtList.add(promptContent.setTag(jsonObject.optString("tag")).setMsg(jsonObject.optString("msg")));
                }
            }

            listView.setAdapter(new PromptAdapter(context, promtList));
        }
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

                ((CertificationPresenter)presenter).startCertification(url);

                // The click event is tracked after the URL has been handed to the presenter.
                new EventTracker("tone_p_x_login_confm_ck").send();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result is polled only when the browser flow reports a return; an ordinary resume
        // does not trigger a check.
        if (BrowserUtils.isReturnedFromBrowser()) {
            ((CertificationPresenter)presenter ).checkCertification();
        }
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_PRE_CERTIFICATION;
    }

    @Override
    public boolean isSkippable() {
        // Returns false, so this screen reports itself as not skippable in the login flow.
        return false;
    }

    /**
     * Protected factory reached through initPresenter; overriding it changes the presenter that
     * both the click and resume handlers cast to CertificationPresenter.
     */
    protected CertificationPresenter createPresenter() {
        return new CertificationPresenterImpl(this, context);
    }

}
