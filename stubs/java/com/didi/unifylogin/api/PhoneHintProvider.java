package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Stand-in for the sign-in SDK's hook for the hint shown in the phone field.
 */
public interface PhoneHintProvider {
    String getPhoneHint(Context context);
}
