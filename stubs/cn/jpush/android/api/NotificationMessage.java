// Stand-in for JPush's NotificationMessage: the content and extras (a JSON string) of a notification.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationContent;
    public String notificationExtras;
}
