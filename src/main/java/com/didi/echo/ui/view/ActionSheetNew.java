/*
 * Fills a bottom dialog with one clickable text row per string argument plus a cancel row, and in
 * onStart pins the window to the bottom edge at full width. A tap dismisses the sheet before it
 * reports the entry, so the activity's handler runs while the sheet is already closing.
 */
package com.didi.echo.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.setting.account.SettingAccountBaseFragment;

/**
 * The action sheet: one row per entry of the string array argument KEY_LIST_ITEM_ARRAY, then a
 * cancel row. A tapped entry goes to the host activity when it is an ActionSheet.OnItemClickListener.
 */
public class ActionSheetNew extends SettingAccountBaseFragment {

    public static final String KEY_LIST_ITEM_ARRAY = "com.didi.plugin.sdk.action.KEY_LIST_ITEM_ARRAY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupDialogWindow();
        View root = inflater.inflate(R.layout.action_sheet, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.action_sheet_items);
        // Without arguments or without the array, only the cancel row is shown.
        String[] items = getArguments() == null ? null : getArguments().getStringArray(KEY_LIST_ITEM_ARRAY);
        for (int i = 0; items != null && i < items.length; i++) {
            // Copies made per row, so each click reports its own position and text.
            final int index = i;
            final String item = items[i];
            TextView row = (TextView) inflater.inflate(R.layout.action_sheet_item, list, false);
            row.setText(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state-loss variant lets a tap dismiss the sheet even after the
                    // activity's state was saved.
                    dismissAllowingStateLoss();
                    // An activity that does not implement the listener gets no report, but the
                    // sheet still closes.
                    if (getActivity() instanceof ActionSheet.OnItemClickListener) {
                        ((ActionSheet.OnItemClickListener) getActivity()).onItemClick(index, item);
                    }
                }
            });
            list.addView(row);
        }
        root.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; the window is sized in
        // onStart because the dialog exists by then.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
