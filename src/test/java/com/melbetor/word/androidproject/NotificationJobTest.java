/*
 * Runs the background notification chain end to end without an activity. DoBackgroundTask
 * schedules a job and writes its deadlines to the data preferences, WGJobSchedulerService checks
 * those deadlines when the job runs, and UnityNotificationManager posts what a broadcast carries.
 * Helpers let each test set the deadlines relative to now, run one job by hand and read back what
 * NotificationManager holds.
 */
package com.melbetor.word.androidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    private Application app;
    private SharedPreferences prefs;
    private NotificationManager manager;

    /**
     * Cleared before each test so that every call below reaches its context through the
     * application.
     */
    @Before
    public void noActivity() {
        UnityPlayer.currentActivity = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The second argument, 7200000, becomes the repeat deadline and the fourth, 3600000, the next
     * deadline, both counted from now, as the first test checks.
     */
    private void schedule(String title, boolean showPlay) {
        AndroidMethodUtils.DoBackgroundTask(true, 7200000, 7, 3600000, title, "Come back", "Ticker",
                1, 0, 1, "logo", "logosmall", 0xFFF66708, 0, "MainActivity", showPlay, 0);
    }

    /**
     * Fails unless exactly one job is pending.
     */
    private JobInfo onlyJob() {
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    @Test
    public void doBackgroundTaskSchedulesOneRepeatingJobWithExtrasAndDeadlines() {
        // The two bounds allow for time passing during the calls when the stored deadlines are
        // checked.
        long before = System.currentTimeMillis();
        schedule("First", true);
        schedule("Second", true);
        long after = System.currentTimeMillis();

        JobInfo job = onlyJob();
        // Scheduling twice leaves one job under this fixed id, and its extras hold the second
        // title, so the later call replaces the earlier one.
        assertEquals(25679, job.getId());
        assertEquals(1200000, job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        PersistableBundle extras = job.getExtras();
        assertEquals("Second", extras.getString("title"));
        // The last argument was 0 and the extras hold 14, and the 1, 0, 1 flags arrive as sound on
        // and vibrate off.
        assertEquals(14, extras.getInt("text_size"));
        assertTrue(extras.getBoolean("sound"));
        assertFalse(extras.getBoolean("vibrate"));

        long next = prefs.getLong("nextShowNoti_Time", 0);
        long repeat = prefs.getLong("repeatShowNoti_Time", 0);
        assertTrue(next >= before + 3600000 && next <= after + 3600000);
        assertTrue(repeat >= before + 7200000 && repeat <= after + 7200000);
    }

    /**
     * Sets both deadlines to now plus the given offsets, so negative offsets put them in the past,
     * then reports whether the run posted exactly one notification.
     */
    private boolean runJob(int jobId, long nextDelta, long repeatDelta) {
        long now = System.currentTimeMillis();
        prefs.edit().putLong("nextShowNoti_Time", now + nextDelta).putLong("repeatShowNoti_Time", now + repeatDelta).commit();
        // Cleared so that a notification left by an earlier run cannot make this run look as if it
        // posted one.
        manager.cancelAll();
        WGJobSchedulerService service = Robolectric.buildService(WGJobSchedulerService.class).create().get();
        service.onStartJob(new JobParameters(null, null, jobId, onlyJob().getExtras(), null, null, 0,
                false, false, false, null, null, null));
        // The job completes through the main looper, so pending work runs before the test checks
        // that the job reported it was finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
        return shadowOf(manager).size() == 1;
    }

    @Test
    public void jobShowsTheNotificationOnlyPastADeadlineAndMovesOnlyThePassedRepeat() {
        schedule("Title", true);
        // Nothing is shown while both deadlines lie ahead, nor for a job id other than 25679 even
        // when both have passed.
        assertFalse(runJob(25679, 3600000, 7200000));
        assertFalse(runJob(1, -1000, -1000));

        // A passed next deadline alone shows the notification and leaves the unpassed repeat
        // deadline where runJob put it, below now plus 3600000.
        assertTrue(runJob(25679, -1000, 3600000));
        long repeat = prefs.getLong("repeatShowNoti_Time", 0);
        assertTrue(repeat > System.currentTimeMillis());
        assertTrue(repeat < System.currentTimeMillis() + 3600000);

        long before = System.currentTimeMillis();
        // When the repeat deadline has passed too, it is moved to at least 64800000 ms after the
        // time taken before the run.
        assertTrue(runJob(25679, -2000, -1000));
        assertTrue(prefs.getLong("repeatShowNoti_Time", 0) >= before + 64800000);
    }

    private Notification receive(int id, boolean showPlay) {
        // The action string targets UnityNotificationManager; color, sound and similar extras are
        // left out, so their defaults apply.
        Intent broadcast = new Intent("com.melbetor.word.androidproject.UnityNotificationManager")
                .putExtra("id", id).putExtra("title", "Title").putExtra("message", "Come back")
                .putExtra("s_icon", "logosmall").putExtra("l_icon", "logo")
                .putExtra("showplaybtn", showPlay).putExtra("text_size", 14);
        app.sendBroadcast(broadcast);
        // Broadcast delivery happens on the main looper, so it has to run before the notification
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Reads the intent saved inside the PendingIntent and checks that it names WordGoService, the
     * given command and the notification id.
     */
    private void assertClickSends(android.app.PendingIntent pending, int command, int id) {
        Intent intent = shadowOf(pending).getSavedIntent();
        assertEquals(WordGoService.class.getName(), intent.getComponent().getClassName());
        assertEquals(command, intent.getIntExtra(WordGoService.COMMAND, 0));
        assertEquals(id, intent.getIntExtra("notification_id", 0));
    }

    @Test
    public void broadcastPostsTheNotificationWithItsClicksAndCountsEachShow() {
        Notification shown = receive(11, true);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.logosmall, shown.getSmallIcon().getResId());
        assertEquals(R.layout.notificationview, shown.contentView.getLayoutId());
        assertClickSends(shown.contentIntent, WordGoService.COMMAND_CLICK_NOTIFICATION, 11);

        // Applying the RemoteViews inflates a real view, so the play button's visibility and click
        // can be checked.
        View view = shown.contentView.apply(app, null);
        View play = view.findViewById(R.id.notification_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // The click starts the service directly, and Robolectric records it as the next started
        // service.
        Intent clicked = shadowOf(app).getNextStartedService();
        assertEquals(WordGoService.COMMAND_CLICK_NOTIFICATION_CHECK, clicked.getIntExtra(WordGoService.COMMAND, 0));
        assertEquals(11, clicked.getIntExtra("notification_id", 0));
        // Each delivered broadcast adds one to the shown counter: 1 after the first, 2 after the
        // second.
        assertEquals("1", AndroidMethodUtils.LastShowNotificationTime(11));

        Notification hidden = receive(11, false);
        assertEquals(View.GONE, hidden.contentView.apply(app, null).findViewById(R.id.notification_play).getVisibility());
        assertEquals("2", AndroidMethodUtils.LastShowNotificationTime(11));
    }
}
