// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK), which no registry serves.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class JPushInterface {
    // Action values are the ones the manifest's JPushReceiver intent-filter lists.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Made by the first init and kept for the life of the process. */
    private static String registrationId = "";

    /**
     * Registers the app as the push service would: hands the app's own receiver a registration
     * broadcast carrying the id.
     */
    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            // The id is made here at random, where the JPush SDK gets it from its push server
            // after registering.
            registrationId = Long.toHexString(new Random().nextLong());
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /** The id made by init, "" before it. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Does nothing, where JPush removes the notifications it has posted.
     */
    public static void clearAllNotifications(Context context) {
    }
}
