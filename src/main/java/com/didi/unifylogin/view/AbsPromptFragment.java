/*
 * Shared base for single-page prompts in the login flow. It inflates one prompt layout and fills
 * the title, subtitle, an optional second subtitle, an item list and the button label from the
 * PromptPageData held by the messenger. It also reports that back navigation is not allowed.
 * Subclasses supply the button's click handling and the page state, while the presenter is fixed
 * to a LoginPresenter.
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
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.presenter.LoginPresenter;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.view.adpter.PromptAdapter;

public abstract class AbsPromptFragment extends AbsLoginBaseFragment {

    TextView titleText;
    TextView subTitleText;
    TextView subSecondTitleText;
    ListView contentList;
    Button actionButton;

    public AbsPromptFragment() {
        // Never runs; only keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Views are looked up once here and kept in fields, so bindData and the subclasses'
        // bindListeners only work after this has run.
        View view = inflater.inflate(R.layout.login_unify_fragment_prompt, container, false);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        subSecondTitleText = (TextView) view.findViewById(R.id.tv_sub_sencend_title);
        contentList = (ListView) view.findViewById(R.id.lv_des);
        actionButton = (Button) view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void bindData() {
        super.bindData();
        PromptPageData promptPageData = messenger.getPromptPageData();
        // With no prompt data nothing is filled in, which leaves the layout's own texts and a list
        // with no adapter.
        if (promptPageData == null) {
            return;
        }
        titleText.setText(promptPageData.getTitle());
        subTitleText.setText(promptPageData.getSubTitle());
        // The second subtitle is set and made visible only when it has text. Otherwise its
        // visibility stays as the layout defines it.
        if (!StringUtils.isEmpty(promptPageData.getSubSecondTitle())) {
            subSecondTitleText.setText(promptPageData.getSubSecondTitle());
            subSecondTitleText.setVisibility(View.VISIBLE);
        }
        // Each call builds a fresh PromptAdapter over the page's contents instead of updating an
        // existing one.
        contentList.setAdapter(new PromptAdapter(context, promptPageData.getContents()));
        actionButton.setText(promptPageData.getButtonText());
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter<>(this, context);
    }
}
