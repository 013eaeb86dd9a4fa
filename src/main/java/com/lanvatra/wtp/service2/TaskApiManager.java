/*
 * Groups app-level AppApi endpoints as callback methods, using the same anonymous ApiRequest
 * pattern as the notice calls. It also holds a small in-memory task queue. enqueueTask adds to the
 * queue, tick counts calls and hands every third one to runNextTask, and runNextTask removes one
 * task chosen by priority and runs it. clearTasks empties the queue and resets the counter. The
 * queue and the counter live on the instance, so every caller sharing the getInstance instance
 * sees the same queue.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;

import com.lanvatra.wtp.bean.ActivityInfo;
import com.lanvatra.wtp.bean.ActivityList;
import com.lanvatra.wtp.bean.MarketingInfo;
import com.lanvatra.wtp.bean.ServicesRule;
import com.lanvatra.wtp.bean.TransactionOfDay;
import com.lanvatra.wtp.bean.UnhandledTask;
import com.lanvatra.wtp.bean.VersionInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.api.AppApi;
import com.lanvatra.wtp.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TaskApiManager extends BaseService {

    /**
     * This is created by the first getInstance call. The context passed on any later call is
     * ignored.
     */
    private static TaskApiManager instance;

    /**
     * Insertion order matters, because on equal priority the task added later is the one picked.
     */
    private List<UnhandledTask> pendingTasks = new ArrayList<>();
    /**
     * Between ticks this stays in the range 0 to 2. It goes back to 0 after a run and whenever
     * clearTasks is called.
     */
    private int tickCount = 0;

    /**
     * The check is repeated inside the lock so that two threads racing past the first null check
     * do not both construct an instance.
     */
    public static TaskApiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskApiManager.class) {
                if (instance == null) {
                    instance = new TaskApiManager(context);
                }
            }
        }
        return instance;
    }


    public TaskApiManager(Context context) {
        super(context);
    }

    // Every third tick runs the next pending task.
    public void tick() {
        tickCount += 1;
        // Trace from 0: the first and second calls only count, and the third runs a task and
        // resets the counter. The counter resets even when the queue is empty.
        if (tickCount >= 3) {
            // The reset comes after the run. If the task throws, tickCount stays at 3, so the next
            // tick reaches 4 and tries runNextTask again at once.
            runNextTask();
            tickCount = 0;
        }
    }

    /**
     * Each ApiRequest below follows the same shape. createCall supplies the Retrofit call, and
     * onSuccess and onError forward to the callback. A null callback makes the result silently
     * ignored, but the request is still sent.
     */
    public void cancelMonthlyDelay(ResultCallback<String> callback) {
        new ApiRequest<String>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).cancelMonthlyDelay();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * Delivers a ServicesRule built from the checkClient endpoint.
     */
    public void fetchServicesRule(ResultCallback<ServicesRule> callback) {
        new ApiRequest<ServicesRule>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).checkClient();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ServicesRule data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * Sends no parameters and hands the server's string result straight to the callback.
     */
    public void confirmAgreement(ResultCallback<String> callback) {
        new ApiRequest<String>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).confirmAgreement();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * This is the only request here built with the extra true constructor argument. The caller
     * receives the raw OkHttp ResponseBody and should close it once it has been read.
     */
    public void downloadFile(String url, ResultCallback<ResponseBody> callback) {
        new ApiRequest<ResponseBody>(context, true) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).downloadFile(url);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ResponseBody data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * Adds the task without any duplicate check, so the same task added twice runs twice. The task
     * must be non-null, because runNextTask reads its priority field.
     */
    public void enqueueTask(UnhandledTask task) {
        pendingTasks.add(task);
    }

    /** Drops the tasks not run yet and starts the tick count again, for a screen that queued them and is gone. */
    public void clearTasks() {
        pendingTasks.clear();
        tickCount = 0;
    }
    
    // Runs the pending task with the lowest priority value (at most 8); on ties the last one wins.
    public void runNextTask() {
        if (pendingTasks.isEmpty() == false) {
            // The starting bound of 8 means a task with a priority above 8 is never picked and
            // stays queued until clearTasks. Example with priorities 5, 3, 3, 9: the bound drops
            // to 5 and then 3, the second 3 wins through the <= test, and the 9 stays.
            int maxPriority = 8;
            UnhandledTask maxTask = null;
            for (UnhandledTask task : pendingTasks) {
                if (task.priority <= maxPriority) {
                    maxPriority = task.priority;
                    maxTask = task;
                }
            }
            if (maxTask != null) {
                // The task is removed before it runs. A task that throws is therefore not retried,
                // and a runnable that enqueues more work sees the queue without itself. remove
                // drops the first element equal to the chosen one.
                pendingTasks.remove(maxTask);
                // The task runs synchronously on whatever thread called tick or runNextTask.
                maxTask.runnable.run();
            }
        }
    }

    public void getActivityInfo(String activityId, ResultCallback<ActivityInfo> callback) {

        new ApiRequest<ActivityInfo>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchActivity(activityId);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                if (callback != null) {
                    callback.onSuccess(activityInfo);
                }
            }
        }.execute();
    }

    public void getActivityList(String type, String page, String limit, ResultCallback<ActivityList> callback) {

        // All three values are strings passed in verbatim, so the caller is responsible for
        // formatting page and limit.
        final Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("type", type);

        new ApiRequest<ActivityList>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchActivities(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ActivityList activityList) {
                if (callback != null) {
                    callback.onSuccess(activityList);
                }
            }
        }.execute();
    }

    public void getVersionInfo(ResultCallback<VersionInfo> callback) {
        new ApiRequest<VersionInfo>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchVersion();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(VersionInfo versionInfo) {
                if (callback != null) {
                    callback.onSuccess(versionInfo);
                }
            }
        }.execute();
    }

    /**
     * The list comes from the fetchUnreadNotices endpoint and is passed to the callback as it
     * arrives.
     */
    public void getMarketingList(ResultCallback<List<MarketingInfo>> callback) {
        new ApiRequest<List<MarketingInfo>>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchUnreadNotices();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(List<MarketingInfo> marketingList) {
                if (callback != null) {
                    callback.onSuccess(marketingList);
                }
            }
        }.execute();
    }

    /**
     * Returns the same ServicesRule type as fetchServicesRule, but fetches it from the
     * fetchAgreement endpoint instead of checkClient.
     */
    public void getServiceRule(ResultCallback<ServicesRule> callback) {
        new ApiRequest<ServicesRule>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchAgreement();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ServicesRule servicesRule) {
                if (callback != null) {
                    callback.onSuccess(servicesRule);
                }
            }
        }.execute();
    }

    public void getTransactionsOfDay(String appClientIds, String begin, String end, ResultCallback<TransactionOfDay> callback) {

        // The range bounds and the client id string are sent unchanged under the begin, end and
        // app_client_ids keys.
        final Map<String, String> params = new HashMap<>();
        params.put("begin", begin);
        params.put("end", end);
        params.put("app_client_ids", appClientIds);

        new ApiRequest<TransactionOfDay>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).fetchDailyTransaction(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(TransactionOfDay transactionOfDay) {
                if (callback != null) {
                    callback.onSuccess(transactionOfDay);
                }
            }
        }.execute();
    }

    /**
     * This is the counterpart of cancelMonthlyDelay. The success string is forwarded to the
     * callback unchanged.
     */
    public void applyMonthlyDelay(ResultCallback<String> callback) {
        new ApiRequest<String>(context) {

            @Override
            public Call createCall() {
                return createService(AppApi.class).applyMonthlyDelay();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String serverTime) {
                if (callback != null) {
                    callback.onSuccess(serverTime);
                }
            }
        }.execute();
    }
}
