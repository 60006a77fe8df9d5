/*
 * Base frame layout for dialog-style panels: every constructor funnels into the three-argument
 * one, which lets the subclass build its content and then applies a clickable state, a background
 * color and symmetric padding read from resources.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.echo.R;

public abstract class BaseDialogLayout extends FrameLayout {

    public BaseDialogLayout(Context context) {
        this(context, null);
    }

    public BaseDialogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // initContent runs inside the superclass constructor, so subclass field initializers have
        // not yet run when it is called.
        initContent();
        setClickable(true);
        setBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
        int paddingHor = (int) getContext().getResources().getDimension(R.dimen.travel_end_hor_padding);
        int paddingVer = (int) getContext().getResources().getDimension(R.dimen.travel_end_ver_padding);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
    }

    protected abstract void initContent();
}
