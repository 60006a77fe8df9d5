/*
 * Shows why an account cannot be cancelled. The list of UserWithdrawContent passed in the
 * arguments under EXTRA_WITHDRAW_CONTENT becomes views built in code inside the warning container.
 * Each entry adds a row with a red point and its title, followed by its condition text coloured by
 * type. The back button returns to the previous screen, while the acknowledge button finishes the
 * whole activity.
 */
package com.didi.one.login.view.cancellationaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.model.UserWithdrawContent;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.ui.R;
import com.didi.one.login.util.DensityUtils;
import com.didi.one.login.helper.PhoneUtils;

import java.util.List;

public class CAFailedReasonFragment extends Fragment {

    private TextView phoneView;
    private TextView leftView;
    private TextView knowView;
    /**
     * Application context from onAttach, used to construct the reason views.
     */
    private Context context;
    private LinearLayout reasonContainer;
    /**
     * Filled in onCreate from the arguments and read by showReasons.
     */
    private List<UserWithdrawContent> reasons;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            reasons = args.getParcelableArrayList(CancellationAccountFragment.EXTRA_WITHDRAW_CONTENT);
            // A list that is present but null or empty leaves nothing to show, so the screen backs
            // out at once.
            if (reasons == null || reasons.size() == 0) {
                getActivity().onBackPressed();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_ca_failed, container, false);

        phoneView = (TextView) view.findViewById(R.id.tv_cancel_phone);
        phoneView.setText(String.format(getString(R.string.one_login_str_ca_binding_phone), PhoneUtils.formatPhone(LoginStore.getPhone())));
        reasonContainer = (LinearLayout) view.findViewById(R.id.ll_warning_tips);
        knowView = (TextView) view.findViewById(R.id.tv_i_know);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity instead of going back, which closes the whole cancellation
                // flow.
                getActivity().finish();
            }
        });
        showReasons();
        return view;
    }

    /**
     * Each entry adds two children to the container, the row and the condition text below it, so n
     * reasons yield 2n children.
     */
    private void showReasons() {
        for (int i = 0; i < reasons.size(); i++) {
            UserWithdrawContent reasonObj = reasons.get(i);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams tmpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 24dp top gap separates rows; the first row has none.
            if (i != 0) {
                tmpLayoutParams.topMargin = DensityUtils.dip2px(context, 24f);
            }

            ImageView pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.one_login_shape_red_point);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pointParams.gravity = Gravity.CENTER;
            // 3.5dp separates the centred point from the title.
            pointParams.rightMargin = DensityUtils.dip2px(context, 3.5f);
            layout.addView(pointView, pointParams);

            TextView title = new TextView(context);
            title.setText(reasonObj.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(Color.rgb(0x66, 0x66, 0x66));
            layout.addView(title);

            TextView condition = new TextView(context);
            condition.setText(reasonObj.getCondition());
            // Normal conditions are grey and warnings red; any other type keeps the TextView's
            // default colour.
            if (reasonObj.getType() == UserWithdrawContent.TYPE_NORMAL) {
                condition.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            } else if (reasonObj.getType() == UserWithdrawContent.TYPE_WARNING) {
                condition.setTextColor(Color.rgb(0xff, 0x52, 0x5d));
            }
            condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams conditionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 7.5dp left and 4dp top offsets place the condition just under its title.
            conditionParams.leftMargin = DensityUtils.dip2px(context, 7.5f);
            conditionParams.topMargin = DensityUtils.dip2px(context, 4f);
            reasonContainer.addView(layout, tmpLayoutParams);
            reasonContainer.addView(condition, conditionParams);
        }
    }
}
