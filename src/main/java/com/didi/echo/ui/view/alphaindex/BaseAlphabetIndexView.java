/*
 * Abstract LinearLayout base whose two constructors both call initView straight after the parent
 * constructor. A subclass therefore builds its content before its own field initializers run, so
 * initView must not rely on those fields.
 */
package com.didi.echo.ui.view.alphaindex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

public abstract class BaseAlphabetIndexView extends LinearLayout {
    public abstract void initView();

    public BaseAlphabetIndexView(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BaseAlphabetIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
