/*
 * Wraps three notice endpoints as callback methods. Each method builds an anonymous ApiRequest
 * whose createCall gets a Retrofit call from the NoticeApi service made by createService, forwards
 * success or failure to a ResultCallback, and then starts the request with execute. The only state
 * is the context inherited from BaseService. Callers can reach one shared instance through
 * getInstance, or build their own through the public constructor.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;

import com.lanvatra.wtp.bean.MessageInfo;
import com.lanvatra.wtp.bean.MessageList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.api.NoticeApi;
import com.lanvatra.wtp.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MessageApi extends BaseService {

    private static volatile MessageApi instance;

    /**
     * Same double-checked lazy singleton as TaskApiManager, with a volatile field so no thread sees
     * a partly built instance. The context of the first call is the one the shared instance keeps.
     */
    public static MessageApi getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi(context);
                }
            }
        }
        return instance;
    }

    public MessageApi(Context context) {
        super(context);
    }

    /**
     * The id is captured by the anonymous request and passed unchanged to fetchNotice. A null
     * callback still sends the request, and its result is dropped.
     */
    public void getMessage(String id, ResultCallback<MessageInfo> callback) {

        new ApiRequest<MessageInfo>(context) {

            @Override
            public Call createCall() {
                return createService(NoticeApi.class).fetchNotice(id);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(MessageInfo messageInfo) {
                if (callback != null) {
                    callback.onSuccess(messageInfo);
                }
            }
        }.execute();
    }

    public void getMessageList(int page, ResultCallback<MessageList> callback) {

        // The map is built before the request object so that createCall can capture it as an
        // effectively final local.
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The page size is fixed. For example, page 3 sends page "3" and limit "10", and the page
        // number is passed through without any range check.
        params.put("limit", "10");

        new ApiRequest<MessageList>(context) {

            @Override
            public Call createCall() {
                return createService(NoticeApi.class).fetchNotices(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(MessageList messageList) {
                if (callback != null) {
                    callback.onSuccess(messageList);
                }
            }
        }.execute();
    }

    /**
     * The id is the argument to updateNotice, while the external account goes into the JSON body
     * under the key account_id.
     */
    public void bindAccount(String id, String externalAccount, ResultCallback<String> callback) {
        final JSONObject param = new JSONObject();
        try {
            // If put throws, the exception is only printed and the request is still sent with the
            // object as it stands.
            param.put("account_id", externalAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is handed to the request constructor, and createCall reads it back
        // through buildJsonBody().
        new ApiRequest<String>(context, param) {

            @Override
            public Call createCall() {
                return createService(NoticeApi.class).updateNotice(id, buildJsonBody());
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
}
