/*
 * Receives push messages, stores them in the local database, bumps an unread counter in the
 * default shared preferences and alerts the user. While the app is in the foreground the alert is
 * a local broadcast plus a sound; in the background it is a status-bar notification that opens
 * Bead16. onMessageReceived splits each push into its notification part, which goes to
 * handleMessage, and its data part, which is parsed to JSON and passed to handleDataMessage.
 * handleDataMessage sends user_feedback replies to the feedback table and every other type to the
 * notification table. When the messaging token changes, onNewToken saves it and posts it, with the
 * device id and the stored country code, to the registration URL.
 */
package circle.game.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import circle.game.bead16.Bead16;
import circle.game.database.Database;
import circle.game.utils.NotificationUtils;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessagingService extends FirebaseMessagingService {

    /**
     * Reassigned to a new Database on every save, so it holds only the instance used by the latest
     * insert.
     */
    private Database database;
    private NotificationUtils notificationUtils;

    String logTag = "CloudMessage";

    /**
     * Any key missing among title, image, url_title, url and notification_type makes getString
     * throw. The catch below logs it, and the message is neither stored nor shown.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(logTag, "push json: " + json.toString());
        try {
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String imageUrl = data.getString("image");
            String urlTitle = data.getString("url_title");
            String urlLink = data.getString("url");
            String notificationType = data.getString("notification_type");
            Log.e(logTag, "imageUrl: " + imageUrl);
            // One timestamp is taken per push and passed to both the database row and the
            // notification, so both show the same time.
            String timestamp = Utils.getTimeStamp();
            if (notificationType.equals("user_feedback")) {
                // Feedback replies need two more keys, reply and reply_id. The reply text is what
                // gets stored and shown, and the stored type is the literal reply rather than
                // user_feedback.
                String reply = data.getString("reply");
                String reply_id = data.getString("reply_id");
                String not_reply = "";
                saveFeedbackToLocalDatabase(reply, "reply", reply_id, urlLink, urlTitle, imageUrl, not_reply, timestamp);
                sendToStatusBar(title, reply, imageUrl, timestamp);

            } else {
                // Every type other than user_feedback needs a message key, which becomes both the
                // stored text and the shown text.
                String message = data.getString("message");
                String body = "";
                saveNotificationToLocalDatabase(title, message, urlLink, urlTitle, imageUrl, body, notificationType, timestamp);
                sendToStatusBar(title, message, imageUrl, timestamp);
            }
        } catch (Exception e) {
            Log.e(logTag, "push not handled", e);
        }
    }

    /**
     * In the foreground, a local broadcast and a sound; nothing is posted to the status bar from
     * here. The notification is stored unless the push's data part stores it.
     */
    private void handleMessage(String title, String message, boolean save) {

        // Stored before the broadcast, so that the badge it refreshes counts it.
        if (save)
            saveMessageToLocalDatabase(title, message);
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    private void saveFeedbackToLocalDatabase(String reply, String notificationType, String replyId, String urlLink, String urlTitle, String imageUrl, String not_reply, String timestamp) {
        // This method receives urlLink before urlTitle but passes urlTitle first to
        // insertFeedback, so a change to either signature must keep the two in step.
        database = new Database(this);
        database.insertFeedback(reply, notificationType, replyId, urlTitle, urlLink, imageUrl, not_reply, timestamp, "no");
        // Read-then-write increment: a stored count of 4 becomes 5. When the key is absent, the
        // count starts from Prefs.DEFAULT_INT_ZERO.
        int feedbackItemCount = getPreferenceInt(Prefs.FEEDBACK_COUNT);
        savePreference(Prefs.FEEDBACK_COUNT, ++feedbackItemCount);
    }

    private void saveNotificationToLocalDatabase(String title, String message, String urlLink, String urlTitle, String imageUrl, String body, String notificationType, String timestamp) {
        database = new Database(this);
        // The same order applies here: urlTitle goes to insertNotification before urlLink.
        database.insertNotification(title, message, urlTitle, urlLink, imageUrl, body, notificationType, timestamp, "no");
        int notificationItemCount = getPreferenceInt(Prefs.NOTIFICATION_COUNT);
        savePreference(Prefs.NOTIFICATION_COUNT, ++notificationItemCount);
    }

    private void sendNewTokenToServer(String token) {
        // ANDROID_ID identifies the device to the server alongside the token.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("device_id", android_id);
            jsonBody.put("registration_token", token);
            // Falls back to Prefs.BLANK when no country code has been saved, so the key is still
            // sent.
            jsonBody.put("country_code", getPreference(Prefs.COUNTRY_CODE));
            final String requestBody = jsonBody.toString();


            // The JSON does not go out as the raw request body; it travels as a single form field
            // named request, which Volley encodes from getParams.
            final Map<String, String> postParam = new HashMap<>();
            postParam.put("request", requestBody);


            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest sr = new StringRequest(Request.Method.POST, URLs.REGISTER_FOR_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    return postParam;
                }
            };
            queue.add(sr);
        } catch (JSONException e) {


        }
    }

    private void sendToStatusBar(String title, String message, String imageUrl, String timestamp) {
        // Foreground and background are exclusive, so one call gives either the broadcast and
        // sound or a status-bar notification, never both.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {
            // app is in background, show a notification that opens the game
            Intent resultIntent = new Intent(getApplicationContext(), Bead16.class);
            resultIntent.putExtra("message", message);


            // no image.... show basic notification
            if (TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
            } else {
                // show notification with image.....
                showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            }
        }
    }

    private void saveMessageToLocalDatabase(String title, String message) {
        // Notification-payload messages have no link, image, body or type, so those columns get
        // empty strings and the time is taken now.
        saveNotificationToLocalDatabase(title, message, "", "", "", "", "", Utils.getTimeStamp());
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK combined with CLEAR_TASK makes a tap on the notification start Bead16 in a
        // fresh task, discarding any activities already on the app's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    public String getPreference(String pref) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key yields Prefs.BLANK instead of null.
        return defaultSharedPreferences.getString(pref, Prefs.BLANK);
    }

    public int getPreferenceInt(String pref) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return defaultSharedPreferences.getInt(pref, Prefs.DEFAULT_INT_ZERO);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (message == null)
            return;

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {


            // The save flag is true only when the data map is empty, so a push that carries both
            // parts is stored once, by the data branch below.
            handleMessage(message.getNotification().getTitle(), message.getNotification().getBody(), message.getData().isEmpty());
        }
        // Check if message contains a data payload.
        if (message.getData().size() > 0) {

            try {
                // Whatever fails to parse here, or is rejected inside handleDataMessage, is
                // logged and dropped.
                JSONObject json = new JSONObject(message.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(logTag, "push not parsed: " + message.getData(), e);
            }
        }
    }

    @Override
    public void onNewToken(String token) {


        // Saving reg id to shared preferences
        savePreference(Prefs.FIREBASE_REGISTRATION_TOKEN, token);
        // The token is saved first, so it stays in preferences even if the upload below fails or
        // gets no response.
        sendNewTokenToServer(token);
    }

    public void savePreference(String pref, int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pref, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after it sees the new value.
        editor.apply();
    }

    public void savePreference(String pref, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(pref, value);
        editor.apply();
    }

}
