/*
 * Wraps one in-app ad entity and drives its display. show() reports a code for the message and
 * sends cmd3 when the entity's page is a target page. It sets the in-app state if none was
 * recorded, then submits an InAppShowTask with this object as its status listener. Status changes
 * come back through onInAppStatusChanged. Statuses 0 and 3 are posted to the handler given at
 * construction; in this program that is InAppAdConnect's queue handler. Status 2 is passed to
 * InAppManager.onInAppShown.
 */
package cn.jpush.android.inapp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.app.AppContext;
import cn.jpush.android.cmd.InAppCmdSender;
import cn.jpush.android.config.ConfigStore;
import cn.jpush.android.display.InAppManager;
import cn.jpush.android.display.InAppPageChecker;
import cn.jpush.android.display.InAppShowTask;
import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.event.EventDispatcher;
import cn.jpush.android.event.EventReporter;
import cn.jpush.android.log.Logger;
import cn.jpush.android.status.InAppStatusChangeListener;

public class InAppAdTask extends InAppStatusChangeListener {

    private Context context;
    private Handler handler;
    private InAppEntity entity;

    public InAppAdTask(Context context, InAppEntity entity, Handler handler) {
        this.context = context;
        this.entity = entity;
        this.handler = handler;
    }

    /**
     * Packs a status into a handler message: what is the status, arg1 the entity's style and obj
     * the entity itself, which is how InAppAdConnect's handler reads it back. With no handler the
     * update is dropped and only a warning is logged.
     */
    private void notifyUpdate(InAppEntity entity, int eventType) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = eventType;
            message.arg1 = entity.style;
            message.obj = entity;
            handler.sendMessage(message);
        } else {
            Logger.w("JInAppAdTask", "notifyUpdate handler is null");
        }
    }

    public InAppEntity getEntity() {
        return entity;
    }

    /**
     * The context parameter shadows the field and is the one passed on. Statuses other than 0, 2
     * and 3 are ignored. Any throwable is logged and swallowed, so the display flow calling this
     * listener never sees an exception.
     */
    @Override
    public void onInAppStatusChanged(Context context, InAppEntity entity, int status) {
        if (entity == null) {
            Logger.w("JInAppAdTask", "onInAppStatusChanged entity is null");
            return;
        }

        try {
            Logger.d("JInAppAdTask", "[onInAppStatusChanged],"
                    + " style: " + entity.style + ", status: " + status
                    + ", msgId: " + entity.msgId);

            switch (status) {

                // InAppAdConnect treats 0 as "start the next queued ad of this style" and 3 as
                // "exposed, finish this style's batch".
                case 0:
                case 3:
                    notifyUpdate(entity, status);
                    break;

                case 2:
                    InAppManager.getInstance().onInAppShown(context, entity, this);
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            Logger.w("JInAppAdTask", "handle inapp status change failed, " + e.getMessage());
        }
    }

    public void show() {
        EventReporter.reportCode(context, entity.msgId, 1446, 0);

        if (!TextUtils.isEmpty(entity.pageName) && InAppPageChecker.isTargetPage(entity.pageName)) {
            Logger.d("JInAppAdTask",
                    "inapp message receive, call cmd3"
                            + ", posId: " + entity.posId + ", posGap: " + entity.posGap
                            + ", curPageName: " + entity.pageName);
            InAppCmdSender.getInstance().sendCmd3(context, entity.posId, entity.posGap, 0L);
        }

        // Only a state that was never set (null) is changed, in memory and in stored config alike;
        // an existing false is left as is.
        if (AppContext.getInstance().getInAppState() == null) {
            AppContext.getInstance().setInAppState(true);
            ConfigStore.setInAppState(context, true);
        }

        // Passing this as the listener routes the show task's status changes back into
        // onInAppStatusChanged.
        EventDispatcher.submitTask(context, "JInAppAdTask",
                new InAppShowTask(context, entity, this));
    }
}
