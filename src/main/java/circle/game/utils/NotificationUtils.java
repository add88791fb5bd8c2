/*
 * Builds and posts status-bar notifications with the NotificationCompat builder, using the Context
 * given at construction. A post follows a fixed order: it wraps the tap intent in a PendingIntent,
 * creates the channel on Android 8 and later, and fills in the builder. It then optionally
 * downloads a picture and posts under one of two fixed IDs. isAppIsInBackground and
 * clearNotifications are static and need no instance.
 */
package circle.game.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Status-bar notifications for pushed messages, and whether the game is on screen.
 */
public class NotificationUtils {

    /**
     * Every post uses this channel; on Android 8 and later a notification is shown only through a
     * channel created under this ID.
     */
    private static final String CHANNEL_ID = "bead16_messages";
    /**
     * Each post reuses a fixed ID, so a new text notification replaces the previous one instead of
     * stacking. Picture posts use their own ID, so each kind replaces only its own kind.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Posts a text notification that opens intent when tapped. timeStamp is the
     * Utils.getTimeStamp() text and becomes the notification's time.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * The same with the picture at imageUrl shown large; without a picture that loads, the
     * notification is posted as text. The picture is fetched on the calling thread.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // With request code 0 and FLAG_UPDATE_CURRENT, every post shares one PendingIntent whose
        // extras are overwritten by the newest intent. Tapping an older notification therefore
        // opens with the newest intent's data.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 on, and newer Android versions require a mutability
        // flag on every PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so calling this on each
            // post has no further effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // A null or empty URL skips the download entirely.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            manager.notify(NOTIFICATION_ID_BIG_IMAGE, builder.build());
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            // Any failure (a malformed URL, a network or stream error) gives null, and the caller
            // then posts the notification as text.
            return null;
        }
    }

    /**
     * Parses the Utils.getTimeStamp format as time in the device's default zone. A ParseException,
     * or the exception a null stamp raises, is caught and gives the current time, so a bad stamp
     * never stops the post.
     */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public void playNotificationSound() {
        Sound.playSound(context, Sound.SOUND_NOTIFICATION);
    }

    /**
     * True unless one of this app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Returns false as soon as one foreground process lists this package; a null process list
        // counts as background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes all of this app's notifications from the status bar.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
