/*
 * Posts and removes a single app notification that opens MainActivity when tapped. Both methods
 * use the fixed NOTIFICATION_ID, so each new notification replaces the previous one, and
 * cancelNotification removes whichever is showing.
 */
package com.didi.echo.bussiness.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.hotpatch.Hack;

public class NotificationHelper {

    public static final int NOTIFICATION_ID = 10086;

    public NotificationHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void showNotification(Context context, String title, String content) {
        // Empty or null content posts nothing; the title is not checked.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Brace characters are stripped from the content, so "{a}b" shows as "ab".
        content = content.replace("{", "");
        content = content.replace("}", "");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // With request code 0 and no flags, a matching PendingIntent that already exists is
        // returned as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        // Auto-cancel dismisses the notification when it is tapped, and local-only keeps it off
        // bridged devices.
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setLocalOnly(true)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText(content);

        nm.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}
