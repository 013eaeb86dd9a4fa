// Stand-in for the JPush SDK's in-app status listener (status 0 ended unshown, 2 shown, 3 exposed).
package cn.jpush.android.status;

import android.content.Context;

import cn.jpush.android.entity.InAppEntity;

public abstract class InAppStatusChangeListener {

    public abstract void onInAppStatusChanged(Context context, InAppEntity entity, int status);
}
