/*
 * Drives WordGoService with both click commands for one notification id. Each command adds one to
 * the clicked counter and opens MainActivity in a new task, while only the check command also
 * cancels the notification.
 */
package com.melbetor.word.androidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordGoServiceTest {

    /**
     * The intent is built the same way as the notification's click intents and handled directly,
     * because Robolectric does not run a started service by itself.
     */
    private void click(int command, int id) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = WordGoService.getIntent(app, command).putExtra("notification_id", id);
        Robolectric.buildService(WordGoService.class, intent).create().get().onHandleIntent(intent);
    }

    private void assertOpensGame() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Masked so that other flags on the intent do not matter; an activity started from a
        // service needs the new-task flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void clicksCountOpenTheGameAndCheckRemovesTheNotification() {
        UnityPlayer.currentActivity = null;
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty notification under id 9 makes the cancel by the check command observable.
        manager.notify(9, new Notification());

        click(WordGoService.COMMAND_CLICK_NOTIFICATION, 9);
        assertEquals("1", AndroidMethodUtils.LastShowNotificationClickedTime(9));
        assertOpensGame();
        assertNotNull(shadowOf(manager).getNotification(9));

        click(WordGoService.COMMAND_CLICK_NOTIFICATION_CHECK, 9);
        assertEquals("2", AndroidMethodUtils.LastShowNotificationClickedTime(9));
        assertOpensGame();
        assertNull(shadowOf(manager).getNotification(9));
    }
}
