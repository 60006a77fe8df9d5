/*
 * A clickable span that opens the dial screen with its number filled in, without placing the call.
 */
package com.didi.echo.lib.util;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A phone number in a text: a tap opens the dialer with it.
 */
public class PhoneClickSpan extends ClickableSpan {

    private final String phoneNumber;

    public PhoneClickSpan(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Needed because the widget's context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.getContext().startActivity(intent);
    }
}
