/*
 * Keeps a lock-screen broadcast receiver registered for as long as the service runs. onCreate
 * moves the service to the foreground on API 26+ and registers a Receiver_LockScreen for screen-on
 * and boot-completed broadcasts. onTaskRemoved drops that receiver and registers a new one, and
 * onDestroy unregisters it. The receiver field is the only shared state: it holds the registered
 * instance so each teardown path can unregister it and then clear it.
 */
package tordarex.celockne.wlockface.faceprank.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import tordarex.celockne.wlockface.faceprank.myReceiver.Receiver_LockScreen;

public class Service_LockScreen extends Service {

    /**
     * Null when no receiver is registered; each unregister path sets it back to null so a later
     * path skips unregistering.
     */
    Receiver_LockScreen receiver = null;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onCreate() {

        // A service started through startForegroundService on API 26+ has to call startForeground
        // soon after it starts, so this runs before receiver registration can fail or take time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground();
        }

        // Registration failures are swallowed so onCreate still reaches super.onCreate, leaving
        // receiver null or unregistered.
        try {
            IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            screenStateFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            receiver = new Receiver_LockScreen();
            registerReceiver(receiver, screenStateFilter);
        } catch (Exception e) {

        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the service after killing it; both return
        // values ask for another restart.
        if(intent == null){
            return START_STICKY_COMPATIBILITY ;
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The old receiver is unregistered first so the new registration below does not leave two
        // instances handling the same broadcasts.
        try{
            if(receiver!=null){
                unregisterReceiver(receiver);
                receiver = null;
            }
        }catch (Exception e){

        }

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground();
            }

            // Unlike the filter in onCreate, this one sets no priority.
            IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            receiver = new Receiver_LockScreen();
            registerReceiver(receiver, screenStateFilter);

        }catch (Exception e){

        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when registration never succeeded or onTaskRemoved already cleared
        // the field.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return   super.startForegroundService(service);
    }

    // Callers only invoke this on API 26+, where notification channels exist.
    private void startForeground() {

        try {
            // An existing channel with this id is reused, so calling this again from onTaskRemoved
            // does not fail.
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";

            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Face lock mobile", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = builder.setContentTitle("face lock mobile")
                    .setContentText("Facelock is on in Background").build();
            // Notification id 1 marks the service as foreground. Any exception is ignored, so on
            // failure the service keeps running without foreground status.
            startForeground(1, notification);
        } catch (Exception ignored) {

        }

    }

}
