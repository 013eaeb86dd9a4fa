// Stand-in for the JPush SDK's task callback: one piece of work for the event dispatcher.
package cn.jpush.android.log;

public abstract class LogCallback {

    public abstract void execute();
}
