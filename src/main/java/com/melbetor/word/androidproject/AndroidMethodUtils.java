/*
 * Static helpers for a Unity-hosted Android app; most use UnityPlayer.currentActivity as their
 * Context when it is set and otherwise fall back to MyApplication.getApplication(). One group
 * opens a feedback email, first through Gmail's compose screens and then through any mailto
 * handler. Another group keeps per-notification values as strings in the app's private "data"
 * preferences, under "lastShowNotificationTime" plus the id and the same key with "_clicked".
 * WordGoService resets or increments these through the Context overloads. DoBackgroundTask packs
 * notification settings into a bundle, and GetRepeatJobAndNext writes two absolute deadlines to
 * "data" before building the periodic job that WGJobSchedulerService checks them in.
 */
package com.melbetor.word.androidproject;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidMethodUtils {

    public static final String MySelfPageckageName = "com.crossword.puzzle.games";
    public static final String GMAIL_PACKAGE_NAME = "com.google.android.gm";    //gmail包名

    public static final String Model = android.os.Build.MODEL;
    public static final String FIRMWARE_VER = android.os.Build.VERSION.RELEASE;
    public static final String BUILDNUMBER = android.os.Build.DISPLAY;
    /**
     * OS id built from the release string with an "A" prefix, so a release of "10" gives "A10".
     */
    public static final String osid = "A" + android.os.Build.VERSION.RELEASE;

    /**
     * Prefers the current Unity activity's resources and uses the application's before an activity
     * exists, so callers get a Resources object in both cases.
     */
    public static final Resources GetMyResouces()
    {
        Resources res ;
        if(UnityPlayer.currentActivity != null)
        {
            res =  UnityPlayer.currentActivity.getResources();
        }
        else {
            res = MyApplication.getApplication().getResources();
        }
        return  res;
    }


    /**
     * Tries three routes in turn. It first starts Gmail's ComposeActivityGmail, then the
     * ComposeActivity class in the Gmail package if that start throws, then a generic mailto
     * intent. The Gmail routes are tried only when the Gmail package is installed and enabled;
     * otherwise it goes straight to userFeedback, which shows noEmalDesc as a toast if no app can
     * take the mail.
     */
    public static void OpenFeedbackPage(final String feedBackGmailAddress , final String title , final String versionName , final String describe , final  String noEmalDesc)
    {
        if(AndroidMethodUtils.isPkgInstallInSystem(UnityPlayer.currentActivity ,AndroidMethodUtils.GMAIL_PACKAGE_NAME ))
        {
            try {
                AndroidMethodUtils.feedbackByGmail(UnityPlayer.currentActivity , "com.google.android.gm.ComposeActivityGmail" ,title ,  feedBackGmailAddress , describe);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    AndroidMethodUtils.feedbackByGmail(UnityPlayer.currentActivity ,"com.android.mail.compose.ComposeActivity"   ,title ,  feedBackGmailAddress , describe);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    AndroidMethodUtils.userFeedback(UnityPlayer.currentActivity , title ,  feedBackGmailAddress , describe ,noEmalDesc);
                }
            }
        }
        else {
            AndroidMethodUtils.userFeedback(UnityPlayer.currentActivity , title ,  feedBackGmailAddress , describe ,noEmalDesc);
        }
    }

    /**
     * Returns true only when the package exists and its application is enabled. An unknown name is
     * caught as NameNotFoundException and yields false, so a disabled Gmail counts as absent.
     */
    public static boolean isPkgInstallInSystem(Context context , String pkgName) {
        boolean isInstall = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pi.applicationInfo.enabled) {
                isInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstall;
    }

    /**
     * gmail impl user feedback
     * @param mContext
     * @param activityName
     * @param FeedBackTitle
     * @param feedBackGmailAddress
     * @param describe
     * @throws Exception
     */
    public static void feedbackByGmail(Activity mContext ,String activityName ,  String FeedBackTitle, String feedBackGmailAddress,  String describe) throws Exception {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedBackGmailAddress});
        // The explicit class name targets one Gmail activity; if that class cannot be started,
        // startActivity throws, and OpenFeedbackPage uses that as the signal to try the next
        // activity name.
        intent.setClassName(GMAIL_PACKAGE_NAME, activityName);

        // The body starts with two empty lines before the description, e.g. describe "Level 5"
        // gives "\n\nLevel 5"; a null describe becomes the text "null" through string
        // concatenation.
        StringBuffer content = new StringBuffer("\n\n" + describe);
        intent.putExtra(Intent.EXTRA_SUBJECT, FeedBackTitle);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());   // content

        mContext.startActivity(intent);
    }



    /**
     * user feedback by other mail box
     * @param mContext
     * @param FeedBackTitle
     * @param feedBackGmailAddress
     * @param describe
     * @param notInstallEmail
     */
    public static void userFeedback(Activity mContext , String FeedBackTitle, String feedBackGmailAddress,
                                    String describe ,final String notInstallEmail) {
        try 
	{
            Intent intent = new Intent();
            // ACTION_SENDTO with a mailto: URI lets the system match any installed mail app; the
            // address is appended to the scheme as given, without encoding.
            intent.setAction(Intent.ACTION_SENDTO);

            intent.setData(Uri.parse("mailto:" + feedBackGmailAddress));
            StringBuffer content = new StringBuffer("\n\n" + describe);
            intent.putExtra(Intent.EXTRA_SUBJECT, FeedBackTitle);
            intent.putExtra(Intent.EXTRA_TEXT, content.toString());   // content

            mContext.startActivity(intent);
        } 
	catch (Exception e) {
            e.printStackTrace();
            // When no app handles the intent, startActivity throws and this branch runs;
            // runOnUiThread makes the toast show on the UI thread whichever thread called this
            // method.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    Toast.makeText(UnityPlayer.currentActivity, notInstallEmail , Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    // quit the unity game
    public static void Quit()
    {
        // Ends the whole process at once with status 0, without running activity lifecycle
        // callbacks first.
        System.exit(0);
    }


    /**
     * Returns the stored string for this id, or "0" when nothing has been saved. The value is
     * whatever the last setter wrote: a millisecond time from the two-argument setter or a counter
     * from the Context overload.
     */
    public static String LastShowNotificationTime(int notificationId) {
        Context context = null ;
        if(UnityPlayer.currentActivity == null )
        {
            context = MyApplication.getApplication() ;
        }
        else {
            context = UnityPlayer.currentActivity ;
        }
        SharedPreferences settings = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        return settings.getString("lastShowNotificationTime" + notificationId, "0");
    }

    /**
     * Stores the time as a decimal string, e.g. 1500 becomes "1500", and commit writes it
     * synchronously before returning.
     */
    public static void SetLastShowNotifcationTime(int id  , long time) {
        Context context = null ;
        if(UnityPlayer.currentActivity == null )
        {
            context = MyApplication.getApplication() ;
        }
        else {
            context = UnityPlayer.currentActivity ;
        }
        SharedPreferences settings = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastShowNotificationTime"+id , ""+time);
        editor.commit();
    }

    /**
     * Keeps a counter rather than the passed time: time 0 resets the entry to "0", and any other
     * time stores the previous value plus one. The Context argument is used only when no Unity
     * activity is current.
     */
    public static void SetLastShowNotifcationTime(Context context,int id  , long time) {
        SharedPreferences prefs = null;
        SharedPreferences.Editor editor =  null;
        if(UnityPlayer.currentActivity == null)
        {
            prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        else
        {
            prefs= UnityPlayer.currentActivity.getSharedPreferences("data",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        String number  = prefs.getString("lastShowNotificationTime"+id,"0");
        long countInt  = 0  ;
        // A missing, empty or "0" value counts as zero. The value is read as a long, because the
        // time-setting overload may have stored a millisecond time under this key.
        if(number!= null && !TextUtils.isEmpty(number) && !number.equals("0")) {
            countInt = Long.parseLong(number);
        }
        // Example: stored "0" with time 1234 gives countInt 0, which is incremented to 1 and
        // stored as "1"; stored "4" becomes "5".
        editor.putString("lastShowNotificationTime"+id , (time==0l ?  "0" : ("" + (++countInt))));
        // apply queues the write and returns at once, unlike the commit used by the other setters.
        editor.apply();

    }
    /**
     * Reads the same key as the no-Context overload. The passed Context is consulted only when no
     * Unity activity is current, and both resolve the app's own "data" file.
     */
    public static String LastShowNotificationTime(Context context, int notificationId) {

        SharedPreferences settings = null;
        if(UnityPlayer.currentActivity == null) {
            settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        }
        else {
            settings = UnityPlayer.currentActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
        }
        return settings.getString("lastShowNotificationTime" + notificationId, "0");
    }


    /**
     * Same lookup as LastShowNotificationTime, but under the key with the "_clicked" suffix,
     * returning "0" when unset.
     */
    public static String LastShowNotificationClickedTime(int notificationId) {
        Context context = null ;
        if(UnityPlayer.currentActivity == null )
        {
            context = MyApplication.getApplication() ;
        }
        else {
            context = UnityPlayer.currentActivity ;
        }
        SharedPreferences settings = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        return settings.getString("lastShowNotificationTime_clicked" + notificationId, "0");
    }

    /**
     * Writes the raw time under the "_clicked" key with a synchronous commit; the Context overload
     * below treats the same key as a counter instead.
     */
    public static void SetLastNotificationClickTime(int id  , long time) {

        Context context = null ;
        if(UnityPlayer.currentActivity == null )
        {
            context = MyApplication.getApplication() ;
        }
        else {
            context = UnityPlayer.currentActivity ;
        }
        SharedPreferences settings = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastShowNotificationTime_clicked"+id , ""+time);
        editor.commit();
    }

    /**
     * Counter form of the click record. WordGoService calls it with the current time on each
     * click, which adds one, and with time 0 to reset. Unlike the show counter, it writes with
     * commit.
     */
    public static void SetLastNotificationClickTime(Context context,int id  , long time) {

        SharedPreferences prefs = null ;
        SharedPreferences.Editor editor = null ;
        if(UnityPlayer.currentActivity == null)
        {
            prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        else
        {
            prefs= UnityPlayer.currentActivity.getSharedPreferences("data",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        String number  = prefs.getString("lastShowNotificationTime_clicked"+id,"0");
        long countInt = 0  ;
        if(number!= null && !TextUtils.isEmpty(number)&& !number.equals("0")) {
            countInt = Long.parseLong(number);
        }
        // Example: stored "2" and a non-zero time store "3"; time 0 stores "0" whatever was there.
        editor.putString("lastShowNotificationTime_clicked"+id , (time ==0l? "0" : ""+(++countInt)));
        editor.commit();

    }
    /**
     * Reads the click entry written by either setter, falling back to "0".
     */
    public static String LastShowNotificationClickedTime(Context context, int notificationId) {

        SharedPreferences settings = null;
        if(UnityPlayer.currentActivity == null) {
            settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        }
        else {
            settings = UnityPlayer.currentActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
        }
        return settings.getString("lastShowNotificationTime_clicked" + notificationId, "0");
    }

    /**
     * Hands the reset to WordGoService rather than writing here. There, type 1 clears the show
     * counter and type 2 the click counter for the id, and any other type changes nothing.
     */
    public static void StartServiceForSetTime(int id , int type )
    {
        Context context = null ;
        if(UnityPlayer.currentActivity == null)
        {
            context = MyApplication.getApplication();
        }
        else {
            context = UnityPlayer.currentActivity ;
        }

        Intent service = WordGoService.getIntent(context,WordGoService.COMMAND_SET_NOTIFICATION_TIME);
        service.putExtra("set_notification_zieo_id" , id);
        service.putExtra("set_notification_zieo_type" , type);
        context.startService(service);

    }


    /**
     * Does nothing below Android M. Otherwise it schedules one periodic job carrying the
     * notification fields. sound, vibrate and lights become true only for the value 1.
     */
    public static void DoBackgroundTask(boolean isRepeat,long rep , int id  , long delayMs ,
                                        String title , String message , String ticker, int sound , int vibrate , int lights ,
                                        String largeIconResource , String smallIconResource ,
                                        int bgColor , int executeMode , String unityClass , boolean showplaybutton , int textsize) {
        // This fixed id must match the id WGJobSchedulerService checks before it broadcasts.
        int mRepeatJobId = 25679;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final JobScheduler mJobScheduler = (JobScheduler)MyApplication.getApplication().getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling first means a new call replaces the previous job and its extras instead
            // of adding a second one.
            mJobScheduler.cancel(mRepeatJobId);

            PersistableBundle extra = new PersistableBundle();
            extra.putString("ticker" , ticker);
            extra.putString("title" , title);
            extra.putString("message" , message);
            extra.putInt("id" , id);
            extra.putInt("color" , bgColor);
            extra.putBoolean("sound" , (sound==1));
            extra.putBoolean("vibrate" , (vibrate==1));
            extra.putBoolean("lights" , (lights==1));
            extra.putString("l_icon" , largeIconResource);
            extra.putString("s_icon" , smallIconResource);
            extra.putString("activity" , unityClass);
            extra.putBoolean("showplaybtn" , showplaybutton);
            // A textsize of zero or less is replaced by 14, e.g. 0 or -3 store 14 while 18 stores
            // 18.
            extra.putInt("text_size" , (textsize <= 0 ? 14 : textsize));

            // Only a successful schedule is logged. GetRepeatJobAndNext has already written the
            // deadlines to preferences at this point, whatever the result.
            if(mJobScheduler.schedule(GetRepeatJobAndNext(delayMs,rep ,mRepeatJobId ,  extra )) == JobScheduler.RESULT_SUCCESS)
            {
                Log.d("unity","notification Job scheduled successfully  !"+mRepeatJobId);
            }


        }
    }

    // to reset the time of schedule interval
    private static JobInfo GetRepeatJobAndNext(long nexttime ,long repeatTaskDoTime, int Id ,PersistableBundle bundle )
    {
        // Returns null below Android M; DoBackgroundTask calls it only on M and later. The stored
        // values are absolute epoch times in milliseconds, which the job service compares with the
        // time of each run.
        JobInfo jobInfo = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SharedPreferences.Editor  editor =  (UnityPlayer.currentActivity==null?MyApplication.getApplication() : UnityPlayer.currentActivity).
                    getSharedPreferences("data", MainActivity.MODE_PRIVATE).edit();
            // Example: nexttime 3600000 at clock time T stores T+3600000, the earliest time a run
            // may broadcast.
            editor.putLong("nextShowNoti_Time" , System.currentTimeMillis()+nexttime);
            editor.commit();

            editor =  (UnityPlayer.currentActivity==null?MyApplication.getApplication() : UnityPlayer.currentActivity).getSharedPreferences("data", MainActivity.MODE_PRIVATE).edit();
            // With repeatTaskDoTime 86400000 the repeat deadline is T+86400000; the job service
            // moves it forward itself once it has passed.
            editor.putLong("repeatShowNoti_Time" , System.currentTimeMillis()+repeatTaskDoTime);
            editor.commit();

            // The job id and the WGJobSchedulerService component tie this job to the service's id
            // check, and the bundle set below carries the fields the service copies into its
            // broadcast.
            JobInfo.Builder builder = new JobInfo.Builder(Id,
                    new ComponentName(MyApplication.getApplication().getApplicationContext(), WGJobSchedulerService.class));

            // 要求每20分钟执行一遍
            builder.setPeriodic(1200000L);

            builder.setExtras(bundle);
            // 只支持带网络链接下的任务。
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobInfo = builder.build();
        }
        return jobInfo;
    }

}
