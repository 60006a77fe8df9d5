// Stand-in for the IM SDK's helpers: a card's link opens whatever handles it.
package com.didi.beatles.im.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static void startUriActivity(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            IMLog.e("CommonUtil", "nothing opens " + uri);
        }
    }
}
