/*
 * Shows a trip's fee breakdown on a FeeDetailView that it builds as its whole content. The fee
 * result comes from the arguments under FEE_KEY, where TravelEndFragment puts it before pushing
 * this fragment. Both the view's refresh callback and back press pop this fragment off the stack.
 */
package com.didi.echo.bussiness.travelend.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.travelend.contract.Refreshable;
import com.didi.echo.bussiness.travelend.view.custom.FeeDetailView;
import com.didi.hotpatch.Hack;

public class FeeDetailFragment extends EchoBaseFragment implements Refreshable {

    public static final String FEE_KEY = "KEY_FEE";
    private FeeDetailView feeView;

    public FeeDetailFragment() {
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        feeView = new FeeDetailView(getContext());
        feeView.setCallbackListener(this);
        return feeView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Reads the value untyped and casts it, so storing a different type under FEE_KEY
            // throws ClassCastException. A missing key yields null, which is passed to the view.
            ScarFeeDetailResult feeResult = (ScarFeeDetailResult) args.get(FEE_KEY);
            feeView.setFeeDetail(feeResult);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh from the view closes this page; nothing is reloaded.
        popTop();
    }

    @Override
    public boolean handleBack() {
        // Returns true so the host does no further back handling.
        popTop();
        return true;
    }
}
