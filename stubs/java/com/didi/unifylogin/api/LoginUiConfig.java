package com.didi.unifylogin.api;

/**
 * Stand-in for the sign-in SDK's UI settings: it keeps the phone hint provider the app sets; the
 * app's own login screens show their own hints.
 */
public class LoginUiConfig {
    private static PhoneHintProvider phoneHintProvider;

    public static void setPhoneHintProvider(PhoneHintProvider provider) {
        phoneHintProvider = provider;
    }
}
