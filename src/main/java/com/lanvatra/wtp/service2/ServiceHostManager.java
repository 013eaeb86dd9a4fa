/*
 * Looks up the app's service host for a code and saves the answer locally. A single shared
 * instance, created on the first getInstance call, sends the lookup to a fixed base URL instead of
 * the configured host. On a usable reply it stores both the host record and the code, encrypted
 * through SecureStore, under "service_host" and "service_code" before notifying the caller.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatra.wtp.api.ClientApi;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.net.ApiRequest;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.SecureStore;

import retrofit2.Call;

/**
 * App服务地址管理
 */
public class ServiceHostManager extends BaseService {
    private static ServiceHostManager sharedInstance = null;

    /**
     * Double-checked creation keeps the context from the first call, although the public
     * constructor still allows additional instances.
     */
    public static ServiceHostManager getInstance(Context context) {
        if (sharedInstance == null) {
            synchronized (ServiceHostManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new ServiceHostManager(context);
                }
            }
        }

        return sharedInstance;
    }

    public ServiceHostManager(Context context) {
        super(context);
    }

    /**
     * 查询服务地址
     */
    public void fetchServiceHost(String code, ResultCallback<ServiceHost> callback) {
        new ApiRequest<ServiceHost>(context, "https://service-host.example") {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchServiceHost(code);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ServiceHost obj) {
                // A null reply, or one with an empty server host, counts as failure. It is
                // reported with an empty code and message, and nothing is stored.
                if (obj == null || TextUtils.isEmpty(obj.getServer_host())) {
                    if (callback != null) {
                        callback.onFailure("", "");
                    }
                } else {
                    CommonUtils.logDefault("----->obj.toString()" + obj.toString());
                    SecureStore.putEncrypted(ServiceHostManager.this.context, "service_host", obj.toString());
                    SecureStore.putEncrypted(ServiceHostManager.this.context, "service_code", code);
                    if (callback != null) {
                        callback.onSuccess(obj);
                    }
                }
            }
        }.execute();
    }
}
