// Stand-in for JPush's CustomMessage: the text of a custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
