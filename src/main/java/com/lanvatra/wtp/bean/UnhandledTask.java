/*
 * Pairs a Runnable with an int priority in public mutable fields; nothing in this class orders,
 * queues or runs the task.
 */
package com.lanvatra.wtp.bean;

public class UnhandledTask {
    public int priority;
    public Runnable runnable;

    public UnhandledTask(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

}
