/*
 * Launches MainActivity, reads a string through GetMyResouces, opens the feedback mail, sets and
 * reads the two counters, and resets one of them through the set-time service. It then schedules
 * and runs the background job, renders the resulting notification and presses its play button. The
 * service and job steps are started by hand, because Robolectric only records a started service
 * and never runs a job on its own.
 */
package com.melbetor.word.androidproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Start example: Robolectric starts the app from its manifest, and this class makes the calls that
 * the game's Unity scripts make, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Launching first makes this activity UnityPlayer.currentActivity, which is where
        // GetMyResouces takes its resources from.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("GetMyResouces app_name: " + AndroidMethodUtils.GetMyResouces().getString(R.string.app_name));

        AndroidMethodUtils.OpenFeedbackPage("help@example.com", "Feedback", "1.0", "It works", "No mail app");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        System.out.println("OpenFeedbackPage started: " + mail.getAction() + " " + mail.getDataString() + " " + mail.getExtras());

        AndroidMethodUtils.SetLastShowNotifcationTime(1, 5);
        System.out.println("LastShowNotificationTime(1): " + AndroidMethodUtils.LastShowNotificationTime(1));
        AndroidMethodUtils.SetLastNotificationClickTime(1, 2);
        System.out.println("LastShowNotificationClickedTime(1): " + AndroidMethodUtils.LastShowNotificationClickedTime(1));

        // Type 1 resets the shown time, so the print after the handling shows 0.
        AndroidMethodUtils.StartServiceForSetTime(1, 1);
        Intent service = shadowOf(activity).getNextStartedService();
        System.out.println("StartServiceForSetTime started: " + service.getComponent().getShortClassName() + " " + service.getExtras());
        Robolectric.buildService(WordGoService.class, service).create().get().onHandleIntent(service);
        System.out.println("LastShowNotificationTime(1) after reset: " + AndroidMethodUtils.LastShowNotificationTime(1));

        // A zero delay sets the next deadline to now, and the notification is later fetched under
        // 1, the value passed third.
        AndroidMethodUtils.DoBackgroundTask(true, 64800000, 1, 0, "Daily puzzle", "New words are waiting", "New words",
                1, 1, 1, "logo", "logosmall", 0xFFF66708, 0, "MainActivity", true, 16);
        JobInfo job = activity.getSystemService(JobScheduler.class).getPendingJob(25679);
        System.out.println("DoBackgroundTask scheduled job " + job.getId() + " every " + job.getIntervalMillis() + " ms");
        // Moves the looper clock on by one second, so the deadline set with no delay lies behind
        // the time the job reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WGJobSchedulerService jobService = Robolectric.buildService(WGJobSchedulerService.class).create().get();
        jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(1);
        // The RemoteViews are inflated against the activity so that the play button can be found
        // and clicked.
        View view = shown.contentView.apply(activity, null);
        View play = view.findViewById(R.id.notification_play);
        System.out.println("Notification 1: title=" + shown.extras.getString(Notification.EXTRA_TITLE)
                + " message=" + shown.extras.getString(Notification.EXTRA_TEXT)
                + " play button shown=" + (play.getVisibility() == View.VISIBLE));

        play.performClick();
        Intent click = shadowOf(activity).getNextStartedService();
        System.out.println("Play button started: " + click.getComponent().getShortClassName() + " " + click.getExtras());
        // Handling the check command counts a click, opens MainActivity and cancels the
        // notification, which the last print reports.
        Robolectric.buildService(WordGoService.class, click).create().get().onHandleIntent(click);
        System.out.println("LastShowNotificationTime(1): " + AndroidMethodUtils.LastShowNotificationTime(1)
                + " LastShowNotificationClickedTime(1): " + AndroidMethodUtils.LastShowNotificationClickedTime(1)
                + " notification still posted: " + (shadowOf(manager).getNotification(1) != null));
    }
}
