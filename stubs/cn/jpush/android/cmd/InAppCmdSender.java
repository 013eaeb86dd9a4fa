// Stand-in for the JPush SDK's command sender: there is no push connection here, so a command is only logged.
package cn.jpush.android.cmd;

import android.content.Context;

import cn.jpush.android.log.Logger;

public class InAppCmdSender {

    private static final InAppCmdSender instance = new InAppCmdSender();

    public static InAppCmdSender getInstance() {
        return instance;
    }

    public void sendCmd3(Context context, int posId, int posGap, long delay) {
        Logger.d("InAppCmdSender", "cmd3 posId: " + posId + ", posGap: " + posGap + ", delay: " + delay);
    }
}
