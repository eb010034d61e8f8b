/*
 * Runs AndroidMethodUtils under Robolectric: the feedback mail path, the package check, the shown
 * and clicked counters, the set-time service round trip and the resource lookup. Every test either
 * launches MainActivity, which makes it UnityPlayer.currentActivity, or clears that static field
 * so the utilities must use MyApplication. The field outlives a single test, so each test sets it
 * before the calls that read it.
 */
package com.melbetor.word.androidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidMethodUtilsTest {

    /**
     * setup() runs create, start and resume, so the returned activity is already the current one.
     */
    private Activity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Registers the package with Robolectric's package manager; enabled is the flag that
     * isPkgInstallInSystem is tested against.
     */
    private void install(String pkg, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The expected body is two newlines followed by the message, and the version argument of 1.0
     * does not appear in it.
     */
    private void assertMailto(Intent sent) {
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:help@example.com", sent.getDataString());
        assertEquals("Feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\nit crashed", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackWithoutGmailSendsMailtoAndToastsWhenNoMailApp() {
        Activity activity = launch();
        // A fresh Robolectric environment has no Gmail package, so the check fails and the mailto
        // path is taken.
        assertFalse(AndroidMethodUtils.isPkgInstallInSystem(activity, AndroidMethodUtils.GMAIL_PACKAGE_NAME));

        AndroidMethodUtils.OpenFeedbackPage("help@example.com", "Feedback", "1.0", "it crashed", "No mail app");
        // With activity checking off, Robolectric records the intent whether or not anything could
        // handle it.
        assertMailto(shadowOf(activity).getNextStartedActivity());

        // From here on, an intent that no activity resolves throws ActivityNotFoundException, and
        // the utility answers that with a toast of its last argument.
        shadowOf(activity.getApplication()).checkActivities(true);
        AndroidMethodUtils.OpenFeedbackPage("help@example.com", "Feedback", "1.0", "it crashed", "No mail app");
        // Runs pending main-thread work so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No mail app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFallsFromGmailWithoutComposeToMailto() {
        Activity activity = launch();
        // Gmail counts as installed and enabled, yet no activity is registered for it, so with
        // checking on an intent aimed at it cannot start.
        install(AndroidMethodUtils.GMAIL_PACKAGE_NAME, true);
        install("org.example.mail", true);
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        PackageManager pm = activity.getPackageManager();
        // Only this component declares a SENDTO filter for the mailto scheme, so it is the one
        // that can take the fallback intent.
        shadowOf(pm).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(mail, filter);
        shadowOf(activity.getApplication()).checkActivities(true);

        AndroidMethodUtils.OpenFeedbackPage("help@example.com", "Feedback", "1.0", "it crashed", "No mail app");
        assertMailto(shadowOf(activity).getNextStartedActivity());
        // No toast, because the mailto intent found a handler.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void packageCountsOnlyWhenInstalledAndEnabled() {
        Activity activity = launch();
        // A package that is installed but disabled counts as not installed, just as an unknown one
        // does.
        install("org.example.off", false);
        assertFalse(AndroidMethodUtils.isPkgInstallInSystem(activity, "org.example.off"));
        assertFalse(AndroidMethodUtils.isPkgInstallInSystem(activity, "org.example.missing"));
    }

    @Test
    public void countersStoreTimesCountUpAndResetAtZero() {
        // With no activity the utilities fall back to the application, so both overloads must read
        // and write the same store.
        UnityPlayer.currentActivity = null;
        MyApplication app = MyApplication.getApplication();

        // The overload without a context stores the value as given. For the overload with a
        // context, the test expects a nonzero time to add one to the stored value, here
        // 1700000000000 to 1700000000001, and a time of 0 to reset it.
        AndroidMethodUtils.SetLastShowNotifcationTime(3, 1700000000000L);
        assertEquals("1700000000000", AndroidMethodUtils.LastShowNotificationTime(3));
        AndroidMethodUtils.SetLastShowNotifcationTime(app, 3, System.currentTimeMillis());
        assertEquals("1700000000001", AndroidMethodUtils.LastShowNotificationTime(app, 3));
        AndroidMethodUtils.SetLastShowNotifcationTime(app, 3, 0);
        assertEquals("0", AndroidMethodUtils.LastShowNotificationTime(3));

        // The clicked counter follows the same three rules through its own getters and setters.
        AndroidMethodUtils.SetLastNotificationClickTime(3, 1700000000000L);
        assertEquals("1700000000000", AndroidMethodUtils.LastShowNotificationClickedTime(3));
        AndroidMethodUtils.SetLastNotificationClickTime(app, 3, System.currentTimeMillis());
        assertEquals("1700000000001", AndroidMethodUtils.LastShowNotificationClickedTime(app, 3));
        AndroidMethodUtils.SetLastNotificationClickTime(app, 3, 0);
        assertEquals("0", AndroidMethodUtils.LastShowNotificationClickedTime(3));
    }

    /**
     * Robolectric only records the service start, so the recorded intent is handed to a newly
     * built WordGoService and handled at once.
     */
    private void deliverSetTime(int id, int type) {
        AndroidMethodUtils.StartServiceForSetTime(id, type);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(WordGoService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void setTimeServiceResetsShownForType1AndClickedForType2() {
        UnityPlayer.currentActivity = null;
        AndroidMethodUtils.SetLastShowNotifcationTime(5, 4);
        AndroidMethodUtils.SetLastNotificationClickTime(5, 6);

        // Type 3 leaves both values as they were, type 1 resets only the shown time and type 2
        // resets only the clicked time.
        deliverSetTime(5, 3);
        assertEquals("4", AndroidMethodUtils.LastShowNotificationTime(5));
        assertEquals("6", AndroidMethodUtils.LastShowNotificationClickedTime(5));
        deliverSetTime(5, 1);
        assertEquals("0", AndroidMethodUtils.LastShowNotificationTime(5));
        assertEquals("6", AndroidMethodUtils.LastShowNotificationClickedTime(5));
        deliverSetTime(5, 2);
        assertEquals("0", AndroidMethodUtils.LastShowNotificationClickedTime(5));
    }

    @Test
    public void resourcesComeFromActivityElseApplication() {
        Activity activity = launch();
        // While an activity is current, its own resources are returned, the same instance.
        assertSame(activity.getResources(), AndroidMethodUtils.GetMyResouces());

        UnityPlayer.currentActivity = null;
        // With the field cleared, the application's resources are used, and they still resolve the
        // app's strings.
        assertSame(MyApplication.getApplication().getResources(), AndroidMethodUtils.GetMyResouces());
        assertEquals("Word", AndroidMethodUtils.GetMyResouces().getString(R.string.app_name));
    }
}
