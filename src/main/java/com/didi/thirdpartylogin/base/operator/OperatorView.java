/*
 * Abstract layout for an operator login screen. Its owner supplies the hosting activity and an
 * OperatorViewListener after construction. Subclasses show the phone number and raise onBack or
 * onConfirm from user actions.
 */
package com.didi.thirdpartylogin.base.operator;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

public abstract class OperatorView extends LinearLayout {

    protected Activity activity;

    protected OperatorViewListener handler;

    public OperatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OperatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperatorView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * The activity is kept only in this field; subclasses that open pages or show toasts need it
     * set before the user interacts.
     */
    public void setActtivity(Activity activity) {
        this.activity = activity;
    }

    public void setListenerHandler(OperatorViewListener handler) {
        this.handler = handler;
    }

    public abstract void setPhone(String phone);

    public abstract void requestLogin();

    /**
     * Callbacks from the screen to its owner, for leaving the screen or confirming the login.
     */
    public interface OperatorViewListener {
        void onBack();

        void onConfirm();

    }
}
