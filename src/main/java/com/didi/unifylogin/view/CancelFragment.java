/*
 * Account deletion (cancel) page: it shows a presenter-supplied list of items, a warning line and
 * a confirm button, and asks for a final yes in a dialog. The confirm button hands off to the
 * presenter's onConfirmClick. The presenter calls back through the CancelView methods to fill the
 * list, set the button and warning texts, or open the dialog. Within this class, deleteAccount is
 * called only from the dialog's delete button.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.CancelPresenter;
import com.didi.unifylogin.presenter.ability.ICancelPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.view.ability.CancelView;
import com.didi.unifylogin.view.adpter.PromptAdapter;

import java.util.ArrayList;
import java.util.List;

public class CancelFragment extends AbsLoginBaseFragment implements CancelView {

    protected ListView contentList;
    protected com.didi.unifylogin.view.adpter.PromptAdapter contentAdapter;
    protected Button confirmButton;
    protected TextView warnText;

    public CancelFragment() {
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
        return createCancelPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_cancel, container, false);

        contentList = (ListView) view.findViewById(R.id.ls_des);
        confirmButton = (Button) view.findViewById(R.id.btn_next);
        // Fills the subtitle field inherited from the base fragment rather than a field of this
        // class.
        subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
        warnText = (TextView) view.findViewById(R.id.tv_warn);
        return view;
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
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

                ((ICancelPresenter) presenter).onConfirmClick();
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_CANCEL;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Default factory; overriding it is the one place to change which presenter drives this page.
     */
    protected ICancelPresenter createCancelPresenter() {
        return new CancelPresenter(this, context);
    }

    @Override
    public void showDeleteContents(List<DeleteAccountResponse.DeleteContent> contents) {
        if (contents == null || contents.size() <= 0) return;
        List<PromptContent> list = new ArrayList<>();
        for (DeleteAccountResponse.DeleteContent content : contents) {
            list.add(new PromptContent().setIcon(content.getIcon()).setTitle(content.getTitle()).setDesc(content.getDesc()));
        }
        contentAdapter = new PromptAdapter(context, list);
        contentList.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCancelDialog() {
        new AlertDialogFragment
                .AlertDialogBuilder(getActivity())
                .setIcon(AlertController.IconType.INFO)
                .setMessage(getString(R.string.login_unify_str_confirm_cancel))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.login_unify_str_cancel_btn),
                        new AlertDialogFragment.AlertDialogClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onClick(AlertDialogFragment dialog, View button) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                .setPositiveButton(getString(R.string.login_unify_str_dialog_delete_btn),
                        new AlertDialogFragment.AlertDialogClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onClick(AlertDialogFragment dialog, View button) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ((ICancelPresenter) presenter).deleteAccount();
                            }
                        })
                .create().show(getFragmentManager(), null);
    }

    @Override
    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    @Override
    public void setWarnText(String text) {
        if (warnText != null) {
            warnText.setText(text);
        }
    }
}
