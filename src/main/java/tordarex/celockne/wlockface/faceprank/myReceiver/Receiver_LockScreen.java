/*
 * Responds to screen-on and boot-completed broadcasts by bringing up one of two full-screen
 * activities. onReceive first deletes notification channel "555" and then reads two preference
 * files. The "LOGIN" flag in "myPref" selects PrankLockScreenActivity. Otherwise the
 * "isScreenLockEnabled" flag in "Passwords" selects LockScreen, and when neither flag is set
 * nothing is shown. On API 26+ each start path posts a high-importance notification whose
 * full-screen intent comes from its matching PendingIntent helper. On older versions the path
 * starts the activity directly with FLAG_ACTIVITY_NEW_TASK.
 */
package tordarex.celockne.wlockface.faceprank.myReceiver;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.faceact.LockScreen;
import tordarex.celockne.wlockface.faceprank.PrankLockScreenActivity;

public class Receiver_LockScreen extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Both files are read on every broadcast, so a changed flag takes effect at the next
        // screen-on.
        SharedPreferences SharedPref = context.getSharedPreferences("Passwords", Context.MODE_PRIVATE);
        SharedPreferences myPrefSharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);


        if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            // Channel "555" is removed here and recreated by startPrankActivity or
            // startLockActivity before the next notification is posted. Any failure is ignored so
            // the screen launch still runs.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                    if (channels != null) {
                        // Every channel is checked. equalsIgnoreCase behaves like exact equality
                        // here because "555" has no letters.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).getId().equalsIgnoreCase("555")) {
                                notificationManager.deleteNotificationChannel("555");
                            }
                        }
                    }
                }

            } catch (Exception ignored) {

            }

            // LOGIN takes precedence, so when both flags are true only the prank screen starts.
            if (myPrefSharedPreferences.getBoolean("LOGIN", false)) {
                startPrankActivity(context);
            } else if (SharedPref.getBoolean("isScreenLockEnabled", false)) {
                startLockActivity(context);
            }
        }
    }

    private void startPrankActivity(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Channel "555" and notification id 555 match what onReceive deletes, so each
            // broadcast starts from a fresh channel and replaces the earlier notification.
            String channelId = "555";
            NotificationCompat.Builder builder;

            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence adminChannelChar = "androidx.multidex" + "_notification_name";

            // After the delete in onReceive the channel is normally absent, so it is recreated
            // with IMPORTANCE_HIGH. If that delete failed, the existing channel is kept.
            if (mManager.getNotificationChannel(channelId) == null) {
                mManager.createNotificationChannel(new NotificationChannel(channelId, adminChannelChar, NotificationManager.IMPORTANCE_HIGH));
            }

            builder = new NotificationCompat.Builder(context, channelId);
            // The title and text are empty. On API 26+ the high-importance channel, not
            // setPriority, decides how the notification shows, and the full-screen intent opens
            // the activity.
            builder.setContentTitle("")
                    .setContentText("")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(openPrankLockScreen(context, 111), false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            mManager.notify(555, builder.build());

        } else {

            // Below API 26 no channel is needed, so the activity starts directly. Its SETUP extra
            // of 0 matches the extra that the PendingIntent carries.
            Intent intent = new Intent(context, PrankLockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SETUP", 0);
            context.startActivity(intent);
        }
    }

    /**
     * notiId goes into the "noti" extra; callers pass 111, which differs from the posted
     * notification id 555. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one
     * PendingIntent and overwrite its extras.
     */
    private PendingIntent openPrankLockScreen(Context context, int notiId) {
        Intent intent = new Intent(context, PrankLockScreenActivity.class);
        intent.putExtra("noti", notiId);
        intent.putExtra("SETUP", 0);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Follows the same steps as startPrankActivity, using the same channel and notification id,
     * but it targets LockScreen and adds no SETUP extra.
     */
    private void startLockActivity(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "555";
            NotificationCompat.Builder builder;

            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence adminChannelChar = "androidx.multidex" + "_notification_name";

            if (mManager.getNotificationChannel(channelId) == null) {
                mManager.createNotificationChannel(new NotificationChannel(channelId, adminChannelChar, NotificationManager.IMPORTANCE_HIGH));
            }

            builder = new NotificationCompat.Builder(context, channelId);
            builder.setContentTitle("")
                    .setContentText("")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(openLockScreen(context, 111), false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            mManager.notify(555, builder.build());

        } else {
            Intent intent = new Intent(context, LockScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * This helper shares request code 0 with openPrankLockScreen, but the different target
     * activity keeps the two PendingIntents separate.
     */
    private PendingIntent openLockScreen(Context context, int notiId) {
        Intent intent = new Intent(context, LockScreen.class);
        intent.putExtra("noti", notiId);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
