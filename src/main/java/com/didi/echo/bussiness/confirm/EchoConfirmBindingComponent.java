/*
 * Data binding component that gives generated binding classes the confirm fragment passed at
 * construction, so layout expressions can reach it.
 */
package com.didi.echo.bussiness.confirm;

import android.databinding.DataBindingComponent;

public class EchoConfirmBindingComponent implements DataBindingComponent {

    private EchoConfirmFragment fragment;

    public EchoConfirmBindingComponent(EchoConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public EchoConfirmFragment getEchoConfirmFragment() {
        return fragment;
    }
}
