package com.lanvatra.wtp.service2;

import android.content.Context;

import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.net.ApiRequest;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Base of the service managers: holds the context their requests are built with.
 */
public class BaseService {
    protected Context context;

    public BaseService(Context context) {
        this.context = context;
    }

    /**
     * Builds the call on a new ApiRequest (whose JSON body is params) and hands its outcome to the
     * optional callback.
     */
    protected <T> void send(JSONObject params, final CallMaker<T> maker, final ResultCallback<T> callback) {
        // Each call gets its own ApiRequest, executed at once; nothing is shared between calls.
        new ApiRequest<T>(context, params) {
            @Override
            public Call createCall() {
                // The maker receives the request itself, so it can use createService and
                // buildJsonBody from it.
                return maker.make(this);
            }

            @Override
            public void onSuccess(T resp) {
                // Callback may be null for fire-and-forget calls.
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        }.execute();
    }

    /**
     * Turns a request into its call.
     */
    protected interface CallMaker<T> {
        Call<T> make(ApiRequest<T> request);
    }
}
