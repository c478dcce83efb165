// Stand-in for JPush's JPushInterface: intent names, a per-install registration id, the alias and tags kept in
// memory (getAlias/getTags let a test read them), clearing the app's notifications, and pushNotification, the
// push service's delivery of a notification to the app that set the alias.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias;
    private static Set<String> tags;
    private static Context app;

    /** Made once per install and kept in the app's preferences. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** A null alias or null tags leaves that part as it is; "" clears the alias. Answers on the main Looper. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, final TagAliasCallback callback) {
        if (newAlias != null) alias = newAlias;
        if (newTags != null) tags = newTags;
        app = context.getApplicationContext();
        final String a = alias;
        final Set<String> t = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.gotResult(0, a, t);
            }
        });
    }

    /** A notification pushed to toAlias reaches this app, when it set that alias, as NOTIFICATION_RECEIVED with the extras. */
    public static void pushNotification(String toAlias, final String extras) {
        final Context c = app;
        if (c == null || !toAlias.equals(alias)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                c.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).addCategory(c.getPackageName())
                        .setPackage(c.getPackageName()).putExtra(EXTRA_EXTRA, extras));
            }
        });
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    // The app never calls stopPush, so push is never stopped and resuming has nothing to do.
    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
