/*
 * Job service that JobScheduler runs for the periodic notification job AndroidMethodUtils
 * schedules. onStartJob passes the JobParameters to a Handler, whose callback runs DoWork. DoWork
 * decides from two deadlines in the "data" preferences whether to send a notification broadcast,
 * and its finally block calls jobFinished on every path. onStopJob drops a queued message so that
 * a stopped job does no work later.
 */
package com.melbetor.word.androidproject;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class WGJobSchedulerService extends JobService
{
    /*
    mJobHandler处理消息的实现，重点在于jobFinshed通知系统任务完成，true表示工作需要重新规划，重复执行，或者放到后台不停运行。
         */
    private Handler mJobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is built in a field initializer without a Looper, so it uses the looper
            // of the thread that creates the service, the main thread, and DoWork runs there.
            // Returning true marks the message as handled.
            DoWork(msg);
            return true;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /*
    onStartJob函数中，一旦收到任务启动的命令，会把该任务发送到handler进行处理，并告诉系统有后台任务需要执行。
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("unity" , "onStartJob: .params=" + params.getJobId());

        // Message code 1 carries the JobParameters in obj; returning true tells the system the job
        // keeps running until DoWork calls jobFinished.
        mJobHandler.sendMessage(Message.obtain(mJobHandler, 1, params));
        return true;
    }

    /*
    onStopJob函数中，重点实现是停止后台运行的任务。
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        // Removes only queued messages with code 1, so a DoWork already running still finishes.
        // Returning false asks the system not to reschedule this run.
        mJobHandler.removeMessages(1);
        return false;
    }


    /*
    DoWork函数中，是业务处理部分，如果是周期任务并且系统满足要求，自动执行工作。
     */
    private void DoWork(Message msg){
        try{

            JobParameters jobParameters = (JobParameters)msg.obj ;

            // Only the job id used by AndroidMethodUtils.DoBackgroundTask is handled; any other id
            // goes straight to the finally block.
            if(jobParameters.getJobId() == 25679)
            {
                SharedPreferences prefs = null;
                if(UnityPlayer.currentActivity == null )
                {
                    // With no activity and no usable application context there is nowhere to read
                    // the deadlines, so the run ends without a broadcast; the finally block still
                    // reports it finished.
                    if(MyApplication.getApplication() == null || (MyApplication.getApplication() != null && MyApplication.getApplication().getApplicationContext() == null))
                        return ;
                    else {
                        prefs= MyApplication.getApplication().getApplicationContext().getSharedPreferences("data",
                                MainActivity.MODE_PRIVATE);
                    }
                }
                else
                {
                    prefs= UnityPlayer.currentActivity.getSharedPreferences("data",
                            MainActivity.MODE_PRIVATE);
                }
                // Missing deadlines read as 0, which makes the repeat branch below fire on the
                // first run.
                long nextTime  = prefs.getLong("nextShowNoti_Time" , 0l);
                long repeatTime  = prefs.getLong("repeatShowNoti_Time" , 0l);

                Log.i("unity" , "repeat nextTime="+nextTime + " System="+System.currentTimeMillis());

                // Example with next at T+1h and repeat at T+24h: a run at T+30min matches neither
                // branch and does nothing. A run at T+2h takes the first branch and broadcasts, as
                // does every later run before T+24h. A run at T+25h takes the second branch. A run
                // exactly at repeatTime matches neither branch.
                if(System.currentTimeMillis() > nextTime && System.currentTimeMillis() < repeatTime )
                {
                    Log.d("unity" , "do Next");
                }
                else if(System.currentTimeMillis() > repeatTime )
                {
                    Log.d("unity" , "do Repeat");
                    // 周期任务下次执行时间，此处为从当前时间开始18小时后执行
                    SharedPreferences.Editor  editor =  (UnityPlayer.currentActivity==null?MyApplication.getApplication() : UnityPlayer.currentActivity).
                            getSharedPreferences("data", MainActivity.MODE_PRIVATE).edit();
                    // The new deadline counts from the current time, not from the old one, so a
                    // run at T+25h sets it to T+43h.
                    editor.putLong("repeatShowNoti_Time" , System.currentTimeMillis()+64800000l);
                    editor.commit();
                } else {
                    Log.d("unity" , "do Nothing");
                    // This return still passes through the finally block, so jobFinished is
                    // called.
                    return ;
                }

                // The broadcast is addressed by action string only, with no component, and copies
                // each field from the job's extras under the same key.
                Intent notiIntent = new Intent();
                notiIntent.setAction("com.melbetor.word.androidproject.UnityNotificationManager");
                notiIntent.putExtra("ticker" , jobParameters.getExtras().getString("ticker"));
                notiIntent.putExtra("title" , jobParameters.getExtras().getString("title"));
                notiIntent.putExtra("message" , jobParameters.getExtras().getString("message"));
                notiIntent.putExtra("id" , jobParameters.getExtras().getInt("id"));
                notiIntent.putExtra("color" , jobParameters.getExtras().getInt("color"));
                notiIntent.putExtra("sound" , jobParameters.getExtras().getBoolean("sound"));
                notiIntent.putExtra("vibrate" , jobParameters.getExtras().getBoolean("vibrate"));
                notiIntent.putExtra("lights" , jobParameters.getExtras().getBoolean("lights"));
                notiIntent.putExtra("l_icon" , jobParameters.getExtras().getString("l_icon"));
                notiIntent.putExtra("s_icon" , jobParameters.getExtras().getString("s_icon"));
                notiIntent.putExtra("activity" , jobParameters.getExtras().getString("activity"));
                notiIntent.putExtra("showplaybtn" , jobParameters.getExtras().getBoolean("showplaybtn"));
                notiIntent.putExtra("text_size" , jobParameters.getExtras().getInt("text_size"));

                this.sendBroadcast(notiIntent);
            }
        } catch (Exception e){
            // Any exception from reading preferences or the extras is only printed, and the job is
            // still finished below.
            e.printStackTrace();
        } finally{
            // false表示任务无需重新规划
            jobFinished((JobParameters) msg.obj, false);
        }
    }
}
