/*
 * IntentService that carries out notification commands, each Intent holding an int under the
 * COMMAND key as built by getIntent. Clicks (commands 2 and 4) add one to the click counter
 * through AndroidMethodUtils and open MainActivity; command 4 first cancels the notification and
 * closes the status bar. Command 3 resets the show or the click counter for an id. Intents are
 * handled one at a time on the IntentService worker thread.
 */
package com.melbetor.word.androidproject;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class WordGoService extends IntentService {
    public static final String TAG = "WordGoService";

    public static final String COMMAND = "FruitGoCommand";
    public static final int COMMAND_NONE = 1;
    public static final int COMMAND_CLICK_NOTIFICATION = 2;
    public static final int COMMAND_SET_NOTIFICATION_TIME = 3;
    public static final int COMMAND_CLICK_NOTIFICATION_CHECK = 4;

    public WordGoService() {
        super("WordGoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing command reads as COMMAND_NONE, which no case handles, so such an intent is
            // ignored.
            final int command = intent.getIntExtra(COMMAND, COMMAND_NONE);

            switch (command) {

                case COMMAND_CLICK_NOTIFICATION: {
                    int id = intent.getIntExtra("notification_id", 0);
                    Log.d("unity", "----------unity------COMMAND_CLICK_NOTIFICATION "+ id);
                    try {
                        // A non-zero time makes the Context overload add one to the click counter
                        // instead of storing the time.
                        AndroidMethodUtils.SetLastNotificationClickTime(this.getApplicationContext() , id,
                                    System.currentTimeMillis());
                        Intent intentOpen= new Intent(this,MainActivity.class);
                        // The new-task flag is needed to start an activity from a service context.
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentOpen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case COMMAND_SET_NOTIFICATION_TIME: {
                    // Missing extras default to -1; a type other than 1 or 2 changes nothing.
                    int notiID = intent.getIntExtra("set_notification_zieo_id", -1);
                    int type = intent.getIntExtra("set_notification_zieo_type", -1);
                    if(type == 1)
                    {
                        // Time 0 resets the stored counter to "0".
                        AndroidMethodUtils.SetLastShowNotifcationTime(this.getApplicationContext() , notiID, 0);

                    } else if(type == 2)
                    {
                        AndroidMethodUtils.SetLastNotificationClickTime(this.getApplicationContext() , notiID, 0);
                    }
                }
                break;
                case COMMAND_CLICK_NOTIFICATION_CHECK: {
                    int id = intent.getIntExtra("notification_id", 0);

                    // Runs before the click is recorded. It catches its own exceptions, so a
                    // failed collapse does not stop the counter update or the launch.
                    collapseStatusBar(this.getApplicationContext() , id);
                    try {
                        AndroidMethodUtils.SetLastNotificationClickTime(this.getApplicationContext() , id,
                                System.currentTimeMillis());
                        Intent intentOpen= new Intent(this,MainActivity.class);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentOpen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
        }
    }

    /**
     * Callers add their own extras, as StartServiceForSetTime does, and pass the result to
     * startService.
     */
    public static Intent getIntent(Context context, int command) {
        Intent intent = new Intent(context, WordGoService.class);
        intent.setClass(context , WordGoService.class);
        intent.putExtra(COMMAND, command);
        return intent;


    }

    // to close the status bar
    public static void collapseStatusBar(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification posted under this id.
            notificationManager.cancel(notificationId);
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            // The status bar panel is closed by reflection, calling collapse up to Jelly Bean and
            // collapsePanels after it; a missing method or a refused call ends in the catch below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                collapse = statusBarService.getClass().getMethod("collapse");
            else
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarService);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
