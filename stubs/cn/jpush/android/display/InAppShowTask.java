// Stand-in for the JPush SDK's in-app show task: shows the ad (status 2) when its style is free, else ends it
// unshown (status 0).
package cn.jpush.android.display;

import android.content.Context;

import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.log.LogCallback;
import cn.jpush.android.status.InAppStatusChangeListener;

public class InAppShowTask extends LogCallback {

    private final Context context;
    private final InAppEntity entity;
    private final InAppStatusChangeListener listener;

    public InAppShowTask(Context context, InAppEntity entity, InAppStatusChangeListener listener) {
        this.context = context;
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.onInAppStatusChanged(context, entity, InAppManager.getInstance().isStyleIdle(entity.style) ? 2 : 0);
    }
}
