/*
 * Keeps an ongoing notification whose single button toggles the scanner stream between playing and
 * paused. Each tap sends a start command back to this service carrying a play or pause action.
 * onStartCommand hands that command to handleIntent, which updates mIsPlaying and playing, tells
 * PoliceScanner to start or stop the stream, and rebuilds the notification so the button offers
 * the opposite action. Removing the app's task cancels all notifications and stops the service.
 */
package com.garnetro.android.scanner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

public class CustomNotificationService extends Service {
    public static final String ACTION_NOTIFICATION_PAUSE = "action_notification_pause";
    public static final String ACTION_NOTIFICATION_PLAY = "action_play";
    /**
     * Mirrors the last action handled rather than querying the stream, and showNotification uses
     * it to pick which action the button sends next.
     */
    public boolean mIsPlaying = false;
    /**
     * Title shown in the notification, kept across commands so that an intent without the
     * beingplayed extra reuses the previous title.
     */
    public String playing = null;
    /**
     * Set when the first notification is posted, so until then onTaskRemoved has nothing to
     * cancel.
     */
    NotificationManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final String notificationService = "notificationService::::";
    private void log(String msg) {
        Log.d(PoliceScanner.policeScannerDBG,msg);
    }

    /**
     * A null intent, or one with no action or an unknown action, does nothing, and actions are
     * compared ignoring case.
     */
    private void handleIntent(Intent intent){
        if(intent != null && intent.getAction() != null){
            if(intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_PAUSE)){//this is from notification
                mIsPlaying = false;
                String beingPlayed = intent.getStringExtra("beingplayed");

                if(beingPlayed != null){
                    playing = beingPlayed;
                }
                if(playing != null)
                    log("Sending pause acition::::::::: " + playing);
                // The stream is stopped before the notification is rebuilt, so the button then
                // offers play.
                PoliceScanner.StopStream();
                showNotification(mIsPlaying);

            }else if(intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_PLAY)){
                mIsPlaying = true;
                String beingPlayed = intent.getStringExtra("beingplayed");

                if(beingPlayed != null){
                    playing = beingPlayed;
                    log("Sending play action!!!!!!!!!!!!!!!!!!!!!!!!!!! " + playing);
                }else{
                    log(" continue playing ............... " + playing);
                }
                // PlayStream is called whether or not a new title arrived.
                PoliceScanner.PlayStream();
                showNotification(mIsPlaying);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if(manager != null){
            manager.cancelAll();
        }
        super.onTaskRemoved(rootIntent);
        stopSelf();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Exceptions from building or posting the notification are logged and not rethrown.
     */
    private void showNotification(boolean isPlaying){
        log("sending playing?? " + isPlaying);
        try{
            Intent notificationIntent = new Intent(getApplicationContext(), PoliceScanner.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the notification body opens PoliceScanner the way a launcher would.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

            Notification notification;
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("police scanner ")
                    .setCustomContentView(getExpandedView(isPlaying))
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .build();
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each call replace the previous notification rather than add
            // another.
            manager.notify(1, notification);
        }catch(Exception e){
            Log.d(notificationService, "Exception ",e);
        }
    }

    /**
     * Builds the custom layout, where the button's icon shows the current state and its click
     * sends the opposite action back to this service.
     */
    private RemoteViews getExpandedView(boolean isPlaying){
        RemoteViews expandedView = null;
        expandedView = new RemoteViews(getPackageName(), R.layout.view_notification);
        Intent intent = new Intent(getApplicationContext(), CustomNotificationService.class);

        if(playing != null){
            expandedView.setTextViewText(R.id.playing_title, playing);
        }

        if(isPlaying){
            intent.setAction(ACTION_NOTIFICATION_PAUSE);
            // Both branches use request code 0, and the differing action keeps the pause and play
            // PendingIntents distinct.
            PendingIntent pauseIntent = PendingIntent.getService(this, 0,
                    intent, 0);
            expandedView.setOnClickPendingIntent(R.id.ib_play_pause, pauseIntent);
            log("set to pause button!!!!!!!!!!!!!!!!!!!!");
            expandedView.setImageViewResource(R.id.ib_play_pause, R.drawable.ic_media_pause);
        }else{
            log("set to play button!!!!!!!!!!!!!!!!!!!!");
            expandedView.setImageViewResource(R.id.ib_play_pause, R.drawable.ic_media_play);
            intent.setAction(ACTION_NOTIFICATION_PLAY);
            PendingIntent playIntent = PendingIntent.getService(this, 0,
                    intent, 0);
            expandedView.setOnClickPendingIntent(R.id.ib_play_pause, playIntent);
        }
        return expandedView;

    }
}
