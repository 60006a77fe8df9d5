/*
 * Supplies a home screen whose view is a single blank text label with blue text, built in code
 * rather than from a layout.
 */
package com.didi.echo.bussiness.home.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.echo.base.EchoBaseFragment;

public class EchoHomeFragment extends EchoBaseFragment {

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // The ARGB value 0xFF0000FF is fully opaque pure blue.
        textView.setTextColor(0xFF0000FF);
        return textView;
    }

}
