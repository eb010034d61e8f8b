package com.melbetor.word.androidproject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start example: Robolectric starts the app from its manifest, and this class makes the calls that
 * the game's Unity scripts make, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("GetMyResouces app_name: " + AndroidMethodUtils.GetMyResouces().getString(R.string.app_name));

        AndroidMethodUtils.OpenFeedbackPage("help@example.com", "Feedback", "1.0", "It works", "No mail app");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        System.out.println("OpenFeedbackPage started: " + mail.getAction() + " " + mail.getDataString() + " " + mail.getExtras());

        AndroidMethodUtils.SetLastShowNotifcationTime(1, 5);
        System.out.println("LastShowNotificationTime(1): " + AndroidMethodUtils.LastShowNotificationTime(1));
        AndroidMethodUtils.SetLastNotificationClickTime(1, 2);
        System.out.println("LastShowNotificationClickedTime(1): " + AndroidMethodUtils.LastShowNotificationClickedTime(1));

        AndroidMethodUtils.StartServiceForSetTime(1, 1);
        Intent service = shadowOf(activity).getNextStartedService();
        System.out.println("StartServiceForSetTime started: " + service.getComponent().getShortClassName() + " " + service.getExtras());
        Robolectric.buildService(WordGoService.class, service).create().get().onHandleIntent(service);
        System.out.println("LastShowNotificationTime(1) after reset: " + AndroidMethodUtils.LastShowNotificationTime(1));
    }
}
