package com.optimizely.Preview;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;

/**
 * Responsible for restarting application. One can use [restart] method to immediately restart application using AlarmManager.
 */
public class AppRestarter {

    private final Optimizely optimizely;

    private final OptimizelyEditorModule editorModule;

    private final String tag;

    public AppRestarter(@NonNull Optimizely optimizely, @NonNull OptimizelyEditorModule editorModule, String tag) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.tag = tag;
    }

    /**
     * Restarts the application. If a restart intent is set, an alarm is scheduled 200 milliseconds ahead
     * using AlarmManager and the process is killed; otherwise the launch activity is started in a cleared task.
     */
    @TargetApi(11)
    public final void restart() {
        // new Handler() binds to the calling thread's Looper, so callers must be on a Looper
        // thread. Posting defers the restart until the caller's current message, including its
        // mode change, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PendingIntent restartIntent = editorModule.getPreviewManager().restartIntent;
                if(restartIntent != null) {
                    AlarmManager alarmManager = (AlarmManager) optimizely.context.getSystemService(Context.
                            ALARM_SERVICE);
                    // Without an AlarmManager, nothing is scheduled and the launch-activity path
                    // is skipped too.
                    if (alarmManager == null) {
                        optimizely.log(true, tag, "AlarmManager is null, couldn't schedule app restart");
                        return;
                    } else {
                        optimizely.stop();
                        // RTC fires 200 ms after the current wall-clock time. The process is
                        // killed right after this, so the intent lands in a fresh process.
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }

                // This path runs when no restart intent is set.
                Intent mStartActivity = optimizely.context.getPackageManager()
                        .getLaunchIntentForPackage(optimizely.context.getPackageName());
                if (mStartActivity != null) {
                    // CLEAR_TASK needs API 11 and only works together with NEW_TASK. NEW_TASK also
                    // lets a non-Activity context start the activity.
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TASK);
                    optimizely.context.startActivity(mStartActivity);
                }
            }
        });
    }
}
