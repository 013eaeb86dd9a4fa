// Stand-in for the WeChat open SDK's WXAPIFactory: no WeChat here; the API it makes keeps the app id it is
// registered with and every request it is sent, in the static list `sentRequests`.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());
    public static String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                // Always true; the SDK's gives false when WeChat is missing.
                return true;
            }
        };
    }
}
