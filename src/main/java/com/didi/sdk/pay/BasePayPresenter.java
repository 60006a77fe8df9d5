/*
 * Base presenter whose hooks do nothing: the constructor ignores its context and view, and
 * attachView and onDestroy are empty, so subclasses supply the behavior, with a reflective helper
 * for building their model.
 */
package com.didi.sdk.pay;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.lang.reflect.InvocationTargetException;

public class BasePayPresenter implements PayPresenter {
    public static boolean enabled = false;
    private static String modelClassName = "com.didi.sdk.pay.a";

    public  BasePayPresenter(Context context, PayView payView) {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override public void attachView(PayView payView) {
    }


    public <M extends PayModel> M createModel(Context context,
            Class<M> modelClass) {
        if (modelClass == null) return null;
        PayModel payModel = null;
        try {
            // Needs a public constructor taking a single Context; if the lookup or the call fails
            // with one of the caught exceptions, null is returned instead.
            payModel = modelClass.getConstructor(Context.class).newInstance(context);
        } catch (InstantiationException | IllegalAccessException
            | InvocationTargetException | NoSuchMethodException e) {
        }
        return (M) payModel;
    }

    @Override public void onDestroy() {

    }
}
