/*
 * Builds and posts a notification from the extras of an incoming broadcast, all within onReceive.
 * The broadcast's id extra keys the posted notification, both click intents and the show counter
 * kept by AndroidMethodUtils. Icon extras are drawable names looked up at run time. Both click
 * paths start WordGoService through PendingIntents made by getService and differ only in their
 * command.
 */
package com.melbetor.word.androidproject;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Receives the broadcast that WGJobSchedulerService sends and posts the notification from its
 * extras. Clicks go to WordGoService, and each post is counted.
 */
public class UnityNotificationManager extends BroadcastReceiver {

    /**
     * Every setting comes from the intent: a missing boolean extra means off, a missing color is 0
     * and a missing text size is 14 sp.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, so all such broadcasts replace the same notification and
        // share one counter.
        int id = intent.getIntExtra("id", 0);
        String message = intent.getStringExtra("message");

        // This custom layout replaces the standard content through setContent below, and its play
        // button gets a click intent separate from the notification body's.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notificationview);
        view.setImageViewResource(R.id.notification_app_icon, getDrawable(context, intent.getStringExtra("l_icon")));
        view.setTextViewText(R.id.notification_app_name, message);
        view.setTextViewTextSize(R.id.notification_app_name, TypedValue.COMPLEX_UNIT_SP, intent.getIntExtra("text_size", 14));
        view.setViewVisibility(R.id.notification_play, intent.getBooleanExtra("showplaybtn", false) ? View.VISIBLE : View.GONE);
        // Tapping the play button sends COMMAND_CLICK_NOTIFICATION_CHECK, while tapping the rest
        // of the notification sends COMMAND_CLICK_NOTIFICATION.
        view.setOnClickPendingIntent(R.id.notification_play, getService(context, WordGoService.COMMAND_CLICK_NOTIFICATION_CHECK, id));

        // Each true flag adds its default: with sound and lights true and vibrate absent, defaults
        // is DEFAULT_SOUND | DEFAULT_LIGHTS.
        int defaults = (intent.getBooleanExtra("sound", false) ? Notification.DEFAULT_SOUND : 0)
                | (intent.getBooleanExtra("vibrate", false) ? Notification.DEFAULT_VIBRATE : 0)
                | (intent.getBooleanExtra("lights", false) ? Notification.DEFAULT_LIGHTS : 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(getDrawable(context, intent.getStringExtra("s_icon")))
                .setTicker(intent.getStringExtra("ticker"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(message)
                .setColor(intent.getIntExtra("color", 0))
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContent(view)
                .setContentIntent(getService(context, WordGoService.COMMAND_CLICK_NOTIFICATION, id))
                .build();

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // The counter is updated only after notify returns, so a post that throws is not counted.
        AndroidMethodUtils.SetLastShowNotifcationTime(context, id, System.currentTimeMillis());
    }

    /**
     * getIdentifier returns 0 when this package has no drawable of that name.
     */
    private static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // The command is the request code, so the two intents of one notification stay apart.
    private static PendingIntent getService(Context context, int command, int id) {
        Intent intent = WordGoService.getIntent(context, command);
        intent.putExtra("notification_id", id);
        // FLAG_UPDATE_CURRENT makes a later call with the same command reuse the pending intent
        // but overwrite its extras, so the notification_id of the latest post wins.
        return PendingIntent.getService(context, command, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
