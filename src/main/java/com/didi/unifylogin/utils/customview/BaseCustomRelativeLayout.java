/*
 * Abstract RelativeLayout base for the login module's custom views that implement ICustomView.
 * Each of the three standard view constructors is passed straight to RelativeLayout, so subclasses
 * can be created in code or inflated from XML with attributes and a default style attribute.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.didi.hotpatch.Hack;

public abstract class BaseCustomRelativeLayout extends RelativeLayout implements ICustomView {

    public BaseCustomRelativeLayout(Context context) {
        super(context);
        // Never runs; only keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BaseCustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
