/*
 * Runs in-app ads one at a time per style. onReceive parses a batch and checks whether that style
 * is busy. A busy style drops the new batch, unless the work in progress has timed out, in which
 * case the old queue is reported and discarded. A batch that gets through is queued and its first
 * ad started. queueMap holds the ads of a style not yet started, and taskMap holds the single
 * running task of that style keyed by message id. Running tasks post status messages to one
 * handler on its own looper thread. Status 0 starts the next ad, and status 3 reports what is left
 * and clears the style.
 */
package cn.jpush.android.inappqueue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.app.AppContext;
import cn.jpush.android.display.InAppManager;
import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.event.EventReporter;
import cn.jpush.android.inapp.InAppAdTask;
import cn.jpush.android.log.Logger;
import cn.jpush.android.report.InAppReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InAppAdConnect {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile InAppAdConnect instance;

    /**
     * For each style this holds a one-entry map, because startNextAd always stores a fresh map
     * holding just the new task.
     */
    private ConcurrentHashMap<Integer, HashMap<String, InAppAdTask>> taskMap;

    /**
     * An ad is removed from its list as it starts, so the list never contains the running ad.
     */
    private ConcurrentHashMap<Integer, List<InAppEntity>> queueMap;

    private InAppHandler handler;

    private InAppAdConnect() {
        try {
            taskMap = new ConcurrentHashMap<>();
            queueMap = new ConcurrentHashMap<>();

            // If the looper thread cannot be created, messages are handled on the main looper
            // instead, so status updates still arrive.
            handler = new InAppHandler(createLooper());
        } catch (Throwable t) {
            Logger.w("JInAppAdConnect", "create handler failed,error: " + t.getMessage());
            handler = new InAppHandler(Looper.getMainLooper());
        }
    }

    public static InAppAdConnect getInstance() {
        if (instance == null) {
            synchronized (InAppAdConnect.class) {
                if (instance == null) {
                    instance = new InAppAdConnect();
                }
            }
        }
        return instance;
    }

    /**
     * Pops the head of the style's queue and shows it. Queue [A, B]: A is removed, leaving [B],
     * and A becomes the running task. A's status 0 then pops B. The queue is now empty, so the
     * style's queue entry is dropped before B is stored as the task.
     */
    private synchronized void startNextAd(Context context, int styleType) {
        List<InAppEntity> queue = getQueue(styleType);

        // Nothing left to run, so both the queue and any task entry of the style are cleared,
        // leaving the style free for a new batch.
        if (queue == null || queue.size() == 0) {
            Logger.d("JInAppAdConnect",
                    "[startADTask]no ad left, styleType: " + styleType);
            removeStyle(styleType);
            return;
        }

        InAppEntity ad = queue.get(0);
        queue.remove(0);
        if (queue.size() <= 0) {
            Logger.d("JInAppAdConnect", "startADTask ad queue dealt completed, remove it");
            removeStyle(styleType);
        }

        // The new task map replaces any earlier one for the style, which makes the handler ignore
        // late messages from the replaced task.
        HashMap<String, InAppAdTask> taskHashMap = new HashMap<>();
        InAppAdTask inAppAdTask = new InAppAdTask(context, ad, handler);
        taskHashMap.put(ad.msgId, inAppAdTask);
        taskMap.put(ad.style, taskHashMap);
        // show() runs inside this synchronized method, so the cmd3 send and the task submission
        // happen before another caller can change the maps.
        inAppAdTask.show();
    }

    /**
     * Takes the style from the first ad only, so all ads of the batch are queued under it. The
     * batch is copied so that removals never touch the caller's list, and it overwrites any queue
     * already stored for the style.
     */
    private void enqueue(Context context, List<InAppEntity> adList) {
        int styleType = adList.get(0).style;
        ArrayList<InAppEntity> adQueue = new ArrayList<>();
        adQueue.addAll(adList);
        queueMap.put(styleType, adQueue);

        startNextAd(context, styleType);
    }

    /**
     * A style counts as busy if it has a running task, a pending queue or an ad that InAppManager
     * reports as not idle; any one is enough.
     */
    private boolean isSameStyleRunning(int styleType) {
        boolean hasStyleTask = taskMap.containsKey(styleType);
        boolean hasStyleQueue = queueMap.containsKey(styleType);
        boolean hasAdDisplayed = !InAppManager.getInstance().isStyleIdle(styleType);
        Logger.d("JInAppAdConnect",
                "checkSameStyleQueueRunning,"
                        + " hasStyleTask: " + hasStyleTask
                        + ", hasStyleQueue: " + hasStyleQueue
                        + ", hasAdDisplayed: " + hasAdDisplayed
        );
        return hasStyleTask
                || hasStyleQueue
                || hasAdDisplayed;
    }

    /**
     * The run override swallows any throwable so a failure in a handled message ends the thread
     * quietly. getLooper waits until the started thread has prepared its looper.
     */
    private static Looper createLooper() {
        HandlerThread thread = new HandlerThread("jg_union_ad_inp") {
            @Override
            public void run() {
                try {
                    super.run();
                } catch (Throwable t) {
                }
            }
        };
        thread.start();
        return thread.getLooper();
    }

    /**
     * Judges against the running task's entity, or else the head of the pending queue. The limit
     * in ms is showSeconds*1000 + delaySeconds*1000 + 10000, counted from receiveTime. With
     * showSeconds 5 and delaySeconds 2 the limit is 17000 ms, so a batch received 20 s ago has
     * timed out. A style busy only through InAppManager has neither task nor queue, so it returns
     * false and the new batch is dropped.
     */
    private boolean isQueueTimeout(int styleType) {
        HashMap<String, InAppAdTask> taskHashMap = taskMap.get(styleType);
        List<InAppEntity> queue = getQueue(styleType);
        InAppEntity entity;

        if (taskHashMap == null) {
            if (queue == null || queue.size() == 0) {
                Logger.d("JInAppAdConnect", "isQueueTimeout - dealt queue is null");
                return false;
            }
            entity = queue.get(0);
        } else {
            // The task map of a style has exactly one entry, so the first value is the running
            // task.
            InAppAdTask runningTask = taskHashMap.values().iterator().next();
            entity = runningTask.getEntity();
        }

        if (!entity.fixed) {
            // Upper bound of the queue's dealing time, with a 10s margin
            long maxTimeoutTime = entity.showSeconds * 1000
                    + (long) (entity.delaySeconds * 1000)
                    + 10000;
            long dealtQueueCostTime = System.currentTimeMillis() - entity.receiveTime;

            Logger.d("JInAppAdConnect",
                    "isQueueTimeout - dealtQueueCostTime: " + dealtQueueCostTime
                            + ", maxTimeoutTime: " + maxTimeoutTime);

            return dealtQueueCostTime > maxTimeoutTime;

        } else {
            Logger.d("JInAppAdConnect", "isQueueTimeout - fixed style no timeout, style: " + styleType);
            return false;
        }

    }

    /**
     * Drops only the running task and keeps the pending queue, so startNextAd can continue with
     * it.
     */
    private synchronized void removeTask(int styleType) {
        taskMap.remove(styleType);
    }

    private synchronized void removeStyle(int styleType) {
        queueMap.remove(styleType);
        taskMap.remove(styleType);
    }

    private List<InAppEntity> getQueue(int styleType) {
        return queueMap.get(styleType);
    }

    /**
     * Static, so it holds no reference to the outer object and reaches shared state through
     * getInstance.
     */
    private static class InAppHandler extends Handler {

        InAppHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int style = msg.arg1;
            InAppEntity inAppEntity = (InAppEntity) msg.obj;
            try {
                Context context = AppContext.getContext();
                Logger.d("JInAppAdConnect", "handle ad message, ad style: "
                        + style + ", eventType: " + msg.what);

                // Without a context or entity nothing can be reported, so the style is cleared so
                // that it does not stay busy forever.
                if (context == null || inAppEntity == null) {
                    Logger.w("JInAppAdConnect",
                            "handleMessage param is null, context: " + context);
                    getInstance().removeStyle(style);
                    return;
                }

                // A message from an ad that is no longer the style's running task (its queue was
                // replaced after a timeout) is ignored, so it cannot touch the new batch.
                HashMap<String, InAppAdTask> running = getInstance().taskMap.get(style);
                if (running == null || !running.containsKey(inAppEntity.msgId)) {
                    return;
                }

                switch (msg.what) {

                    // Exposure success ends the batch. Remaining queued ads are reported together
                    // with 1444 and never shown; if the exposed ad was the last one, 1478 is
                    // reported for it instead.
                    case 3:
                        List<InAppEntity> queue = InAppAdConnect.getInstance().getQueue(style);
                        if (queue != null && queue.size() > 0) {
                            Logger.d("JInAppAdConnect",
                                    "ad exposure success, package report left not dealt ideas"
                                            + ", count: " + queue.size());
                            InAppReporter.reportAll(context, queue, 1444, 0);
                        } else {
                            EventReporter.reportCode(context, inAppEntity.msgId, 1478, 0);
                            Logger.d("JInAppAdConnect", "ad exposure success of the queue last one idea");
                        }

                        InAppAdConnect.getInstance().removeStyle(style);
                        break;

                    // The running ad finished without exposure, so its task is cleared and the
                    // next queued ad is started; with no queue left, startNextAd clears the style.
                    case 0:
                        InAppAdConnect.getInstance().removeTask(style);
                        InAppAdConnect.getInstance().startNextAd(context, style);
                        break;

                    default:
                        break;
                }
            } catch (Throwable t) {
                // Clearing the style on any failure keeps it from blocking later batches of the
                // same style.
                getInstance().removeStyle(style);
                Logger.w("JInAppAdConnect", "message handle failed, " + t.getMessage());
            }
        }
    }

    /**
     * Synchronized with startNextAd and the remove methods, so the busy check, the timeout
     * replacement and the enqueue all see one consistent state.
     */
    public synchronized void onReceive(Context context, String content) {
        try {
            Logger.i("JInAppAdConnect", "load inapp message success start to parse");
            List<InAppEntity> tempAdList = InAppEntity.parse(content);

            if (tempAdList == null || tempAdList.size() == 0) {
                Logger.w("JInAppAdConnect", "[receive] parse inapp data failed");
                return;
            }

            // Every parsed ad is reported with 1474 on arrival, before it is known whether the
            // batch will be kept.
            InAppReporter.reportAll(context, tempAdList, 1474, 0);
            int styleTypeTemp = tempAdList.get(0).style;

            if (isSameStyleRunning(styleTypeTemp)) {
                // Still within its time limit, the work in progress keeps priority; the whole new
                // batch is reported with 1445 and dropped.
                if (!isQueueTimeout(styleTypeTemp)) {
                    Logger.w("JInAppAdConnect",
                            "new receive is same as dealing queue, drop the new"
                                    + ", style: " + styleTypeTemp
                                    + ", queueSize: " + tempAdList.size());
                    InAppReporter.reportAll(context, tempAdList, 1445, 0);
                    return;
                }

                Logger.e("JInAppAdConnect", "receive inapp queue dealt timeout, use new queue");
                // On timeout the old pending ads are reported with 1477 and the style is cleared.
                // A late message from the old running task then fails the handler's task check and
                // is ignored.
                InAppReporter.reportAll(context, getQueue(styleTypeTemp), 1477, 0);
                removeStyle(styleTypeTemp);
            }

            enqueue(context, tempAdList);
        } catch (Throwable t) {
            Logger.e("JInAppAdConnect", "[receive] failed, error: " + t.getMessage());
        }
    }
}
