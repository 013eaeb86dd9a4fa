// Stand-in for the JPush SDK's in-app display: keeps the ad shown per style (busy until its showSeconds pass,
// for ever if fixed) and reports its exposure (status 3) to the listener.
package cn.jpush.android.display;

import android.content.Context;

import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.status.InAppStatusChangeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InAppManager {

    private static final InAppManager instance = new InAppManager();
    private final Map<Integer, InAppEntity> shown = new ConcurrentHashMap<>();

    public static InAppManager getInstance() {
        return instance;
    }

    public void onInAppShown(Context context, InAppEntity entity, InAppStatusChangeListener listener) {
        entity.exposeTime = System.currentTimeMillis();
        shown.put(entity.style, entity);
        listener.onInAppStatusChanged(context, entity, 3);
    }

    public boolean isStyleIdle(int style) {
        InAppEntity e = shown.get(style);
        return e == null || (!e.fixed && System.currentTimeMillis() - e.exposeTime >= e.showSeconds * 1000L);
    }
}
