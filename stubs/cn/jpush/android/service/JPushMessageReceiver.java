/*
 * Stand-in for JPush's JPushMessageReceiver: a BroadcastReceiver that turns the intents it receives into
 * its callbacks. Intents (action ACTION_RECEIVE_MESSAGE, extra EXTRA_KIND names the kind):
 *   KIND_NOTIFICATION_OPENED: extras EXTRA_NOTIFICATION_CONTENT, EXTRA_NOTIFICATION_EXTRAS (JSON string)
 *                             -> onNotifyMessageOpened(Context, NotificationMessage)
 *   KIND_CUSTOM_MESSAGE:      extra EXTRA_MESSAGE -> onMessage(Context, CustomMessage)
 *   KIND_MULTI_ACTION:        the intent itself (with its own extras) -> onMultiActionClicked(Context, Intent)
 * Other actions or kinds are ignored.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_CUSTOM_MESSAGE = "custom_message";
    public static final String KIND_MULTI_ACTION = "multi_action";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notificationContent";
    public static final String EXTRA_NOTIFICATION_EXTRAS = "notificationExtras";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationContent = intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT);
            message.notificationExtras = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRAS);
            onNotifyMessageOpened(context, message);
        } else if (KIND_CUSTOM_MESSAGE.equals(kind)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra(EXTRA_MESSAGE);
            onMessage(context, message);
        } else if (KIND_MULTI_ACTION.equals(kind)) {
            onMultiActionClicked(context, intent);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
