/*
 * Builds and posts one status-bar notification whose tap opens a given activity, carrying the push
 * title, content and optional JSON as intent extras. Both public sendNotification overloads lead
 * to sendNotificatioN, which posts under the fixed id R.drawable.ic_notification, so each new push
 * replaces the one before it. cancelNotification removes the entry by that same id.
 * getNotification configures the builder and takes its tap action from getIntent.
 */
package com.didi.sdk.push.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.didi.echo.R;
import com.didi.sdk.util.TimeUtil;

import org.json.JSONObject;

public class CommonNotification {

    /**
     * Shorthand with no JSON and isLogcat false, so the notification gets no default sound or
     * vibration and its intent carries only title and content.
     */
    public static void sendNotification(Context context, String title, String content, Class<?> activityClass) {
        sendNotification(context, title, content, null, activityClass, false);
    }

    public static void sendNotification(Context context, String title, String content, JSONObject extraTrans,
                                        Class<?> activityClass, boolean isLogcat) {
            sendNotificatioN(context,title,content,extraTrans,activityClass,isLogcat);

    }


    /**
     * The icon resource id doubles as the notification id. Cancelling first removes any entry
     * under that id, so the new one is posted anew instead of updating the old one in place.
     */
    public static void sendNotificatioN(Context context, String title, String content, JSONObject extraTrans,
                                         Class<?> activityClass, boolean isLogcat) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(R.drawable.ic_notification);
        manager.notify(R.drawable.ic_notification, getNotification(context, activityClass, title, content, extraTrans, isLogcat));
    }

    /**
     * Uses the same id as sendNotificatioN, so it removes whatever that method last posted.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(R.drawable.ic_notification);
    }


    /**
     * 如果Notification没有自定义声音或震动频率,以下为系统默认
     */
    private static Notification getNotification(Context context, Class clazz, String title, String content, JSONObject extraTrans, boolean isLogcat) {
        // With auto-cancel set, tapping the entry both fires getIntent's PendingIntent and
        // dismisses it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(getIntent(context, clazz, title, content, extraTrans, isLogcat));
        Notification notification = builder.build();
        // System sound and vibration are added only when extraTrans is non-null, so a call through
        // the three-argument overload posts silently.
        if (extraTrans != null){
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        return notification;
    }

    /**
     * Fills the notification_temple_base layout with content, title and the time as formatted by
     * TimeUtil.formatTime.
     */
    private static RemoteViews getContentView(Context context, String title, String content, long time) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.notification_temple_base);
        remoteView.setTextViewText(R.id.notification_base_content, content);
        remoteView.setTextViewText(R.id.notification_base_title, title);
        remoteView.setTextViewText(R.id.notification_base_time, TimeUtil.formatTime(time));
        return remoteView;
    }

    private static PendingIntent getIntent(Context context, Class clazz, String title, String content, JSONObject extraTrans, boolean isLogcat) {
        PendingIntent pi;
        Intent intent = new Intent(context, clazz);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("PushTravel://businessId/entrance"));
        Bundle bundle = new Bundle();
        bundle.putString("push_content", content);
        bundle.putString("push_title", title);

        // push_data holds the whole JSON as a string whenever one is given, whatever isLogcat is.
        if (extraTrans != null) {
            bundle.putString("push_data", extraTrans.toString());
        }

        // For example, with extraTrans {"a":1} and isLogcat false, both push_data and
        // push_redirectjsonobject hold {"a":1}. With isLogcat true, is_push is set instead and the
        // second copy is left out.
        if (isLogcat) {
            bundle.putBoolean("is_push", true);
        } else {
            if (extraTrans != null) {
                bundle.putString("push_redirectjsonobject", extraTrans.toString());
            }
        }
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent for
        // this component and data URI, with its extras replaced by the latest call's.
        pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }


}
