/*
 * Keeps the signed-in user as one shared object per process. The user record and a cached partner
 * list live in memory, and the user record is also stored as encrypted text under the key
 * "user_info_" in SecureStore. The constructor restores the register info and the cached user,
 * then sets the push alias and tags. Each network method builds an ApiRequest subclass: its
 * createCall picks the ClientApi endpoint, and its onSuccess and onError pass results to an
 * optional ResultCallback, so callers get results through the callback rather than a return value.
 * Sign-in runs login, which stores the returned user and then calls ensureRegistered; that method
 * registers the device only when the device id, the auth code or the terminal id is missing.
 */
package com.lanvatra.wtp.service2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanvatra.wtp.BaseLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.bean.ClientInfo;
import com.lanvatra.wtp.bean.ItemObj;
import com.lanvatra.wtp.bean.MerchantInfoItem;
import com.lanvatra.wtp.bean.RegisterInfo;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.bean.VCodeInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.api.ClientApi;
import com.lanvatra.wtp.net.ApiRequest;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Extends BaseService, whose context field is read by every request and store call below.
 */
public class UserManager extends BaseService {
    /**
     * Created lazily by getInstance. The constructor is public, so code can still make separate
     * instances with new, and those do not share this one's state.
     */
    private static UserManager instance;

    /**
     * The current user. It is null before login, after logout, or when no readable cached copy
     * exists. The getters below turn a null user into an empty string.
     */
    private UserInfo userInfo;
    /**
     * Filled by loadPartners in this order: an ALL entry, the user's own client, then the server's
     * sub-partners. It stays null until then, and clearPartners and logout set it back to null.
     */
    private List<SubPartner> partners;

    /**
     * initPush runs after both loads, so it sees whatever device id SessionHelper holds once
     * loadRegisterInfo has run.
     */
    public UserManager(Context context) {
        super(context);
        SessionHelper.loadRegisterInfo(context);
        loadUserInfo();
        initPush();
    }

    /**
     * Stores the user's toString text. loadUserInfo parses that same text with Gson, so the cached
     * user only survives a restart while UserInfo.toString produces JSON that Gson can read back.
     * A null user leaves the stored copy in place; logoutRemote clears it by removing the key
     * instead.
     */
    private void saveUserInfo() {
        if (userInfo == null) {
            return;
        }
        SecureStore.remove(context, "user_info_");
        SecureStore.putEncrypted(context, "user_info_", userInfo.toString());
    }

    /**
     * Binds the push alias to the device id with dashes turned into underscores, so "ab-12"
     * becomes "ab_12". With no device id the alias is skipped, but the tags are still sent.
     */
    private void initPush() {
        String devId = SessionHelper.getDevId();
        if (!TextUtils.isEmpty(devId)) {
            devId = SessionHelper.getDevId().replace("-", "_");
            JPushInterface.setAlias(context.getApplicationContext(), 0x80, devId);
        }
        CommonUtils.logDefault("JPush.DevID=" + devId);
        // The tags are the app version name, the device model and the SDK level as text, such as
        // "30". The HashSet drops any value that appears twice.
        Set<String> tags = new HashSet<>();
        tags.add(CommonUtils.getVersionName(context));
        tags.add(Build.MODEL);
        tags.add(Build.VERSION.SDK_INT + "");
        JPushInterface.setTags(context.getApplicationContext(), 0x81, tags);
    }

    /**
     * Builds a placeholder partner that loadPartners puts ahead of the server's entries; the same
     * name fills both the short name and the business name.
     */
    private SubPartner createPartner(int id, String name) {
        SubPartner partner = new SubPartner();
        partner.setClient_id(id);
        partner.setShort_name(name);
        partner.setBusiness_name(name);
        return partner;
    }

    /**
     * Double-checked lazy creation. The context from the first call builds the instance, and later
     * calls ignore their argument.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Restores the user written by saveUserInfo or login. A missing or empty entry returns early,
     * and malformed JSON is caught and only printed; in both cases userInfo stays null.
     */
    private void loadUserInfo() {
        String lastUserInfo = SecureStore.get(context, "user_info_");
        if (TextUtils.isEmpty(lastUserInfo)) {
            return;
        }
        try {
            userInfo = new GsonBuilder().create().fromJson(lastUserInfo, UserInfo.class);
            // The cached user info holds the sign key, so its content is not logged
            CommonUtils.logDefault("Cache.User loaded");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the device id, the auth code or the terminal id is empty. A missing user counts as
     * an empty terminal id. ensureRegistered uses this result to decide whether to register the
     * device again.
     */
    public boolean isLoginIncomplete() {
        String devId = SessionHelper.getDevId();
        String authCode = SessionHelper.getAuthCode();
        String terminalId = userInfo != null ? userInfo.getTerminal_id() : "";
        return TextUtils.isEmpty(devId) || TextUtils.isEmpty(authCode) || TextUtils.isEmpty(terminalId);
    }


    /**
     * Fetches the current user's client record and merges it into the stored user, keeping older
     * values for fields the reply leaves empty.
     */
    public void refreshClient(final ResultCallback<UserClientInfo> callback) {
        new ApiRequest<UserClientInfo>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchCurrentUser();
            }

            @Override
            public void onSuccess(UserClientInfo respObj) {
                // With no signed-in user the reply is dropped, and no callback method runs.
                if (userInfo == null) {
                    return;
                }
                // When the user has no client yet, the reply is stored as it is and the method
                // returns without calling the callback.
                if (userInfo.getClient() == null) {
                    userInfo.setClient(respObj);
                    saveUserInfo();
                    return;
                }
                // Empty fields are filled from the previous record. A reply without sign_key
                // therefore keeps the old key, which registerDevice sends later.
                if (TextUtils.isEmpty(respObj.getTerminal_id())) {
                    respObj.setTerminal_id(userInfo.getTerminal_id());
                }
                if (TextUtils.isEmpty(respObj.getDev_type())) {
                    respObj.setDev_type(userInfo.getDev_type());
                }
                if (TextUtils.isEmpty(respObj.getSign_key())) {
                    respObj.setSign_key(userInfo.getClient().getSign_key());
                }
                // Saved before the callback runs, so code inside the callback already sees the
                // merged and stored record.
                userInfo.setClient(respObj);
                saveUserInfo();
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Failures are passed on unchanged, and no local state is touched.
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }


    /**
     * Registers this device using the client's sign key. Without a user or a client the method
     * returns at once, and neither callback method is ever called.
     */
    public void registerDevice(ResultCallback<RegisterInfo> callback) {
        if (userInfo == null || userInfo.getClient() == null) {
            return;
        }
        JSONObject params = new JSONObject();
        // Final because onSuccess reads it later to set the terminal id, which then matches what
        // needsDeviceRebind compares against.
        final String deviceId = SessionHelper.getDeviceId(context);
        // A JSON error here is only printed. The request is still sent with whatever fields were
        // added.
        try {
            params.put("client_device_id", deviceId);
            params.put("sign_key", userInfo.getClient().getSign_key());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ApiRequest<RegisterInfo>(context, params) {
            @Override
            public Call createCall() {
                // buildBody(true) is the only body built with this flag in the file; the other
                // requests use buildJsonBody().
                return createService(ClientApi.class).registerDevice(buildBody(true));
            }

            @Override
            public void onSuccess(RegisterInfo respObj) {
                // The reply is put into SessionHelper's static field before initPush is run again,
                // so the push setup runs after the new registration is in place.
                SessionHelper.registerInfo = respObj;
                initPush();
                // Sets the terminal id to the device id and the device type to "android", the two
                // values needsDeviceRebind checks.
                if (userInfo != null) {
                    userInfo.setTerminal_id(deviceId);
                    userInfo.setDev_type("android");
                    saveUserInfo();
                }
                // The registration reply is kept encrypted under its own key, separate from the
                // user record.
                SecureStore.putEncrypted(UserManager.this.context, "user_register_info_", respObj.toString());
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }

    /**
     * Makes the next loadPartners call fetch from the server instead of reusing the cached list.
     */
    public void clearPartners() {
        this.partners = null;
    }

    /**
     * Signs out on the server behind a loading dialog. Both callback branches do the same thing:
     * close the dialog, finish all activities and start the main screen. A network failure
     * therefore still ends the session on screen.
     */
    public void logout(final Context context) {
        // This parameter hides the field of the same name, so the dialog and the new activity use
        // the caller's context, not the manager's.
        final Dialog dialog = DialogUtils.showLoadingDialog(context);
        logoutRemote(new ResultCallback<String>() {
            @Override
            public void onSuccess(String respObj) {
                dialog.dismiss();
                BaseLanvatraActivity.finishAll();
                Intent intent = new Intent(context, MainLanvatraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dialog.dismiss();
                BaseLanvatraActivity.finishAll();
                Intent intent = new Intent(context, MainLanvatraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Calls the sign-out endpoint and clears local session state whatever the server answers.
     */
    public void logoutRemote(final ResultCallback<String> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).signOut();
            }

            @Override
            public void onSuccess(String respObj) {
                // Local state is cleared before the callback runs, so getUserInfo returns null
                // inside it.
                partners = null;
                userInfo = null;
                SecureStore.remove(UserManager.this.context, "user_info_");
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // On error the local user, the partner list and the stored user are still cleared.
                partners = null;
                userInfo = null;
                SecureStore.remove(UserManager.this.context, "user_info_");
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Sends one field to the client update endpoint. An empty value leaves the field out, so the
     * body is an empty JSON object.
     */
    public void updateProfileField(String fieldName, String fieldValue, ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(fieldValue)) {
                params.put(fieldName, fieldValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiRequest<String>(context, params) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).updateClient(buildJsonBody());
            }

            @Override
            public void onSuccess(String respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Same as updateContactInfo with an empty surcharge rate, which leaves customer_surcharge_rate
     * out of the body.
     */
    public void updateContactShort(String person, String phone, String email, String timezone, ResultCallback<String> callback) {
        updateContactInfo(person, phone, email, timezone, "", callback);
    }

    /**
     * Only non-empty arguments become fields. For example, passing just a phone number sends
     * {"contact_phone": phone}, and empty arguments are left out rather than sent as empty values.
     */
    public void updateContactInfo(String person, String phone, String email, String timezone, String surchargeRate, ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(person)) {
                params.put("contact_person", person);
            }
            if (!TextUtils.isEmpty(phone)) {
                params.put("contact_phone", phone);
            }
            if (!TextUtils.isEmpty(email)) {
                params.put("contact_email", email);
            }
            if (!TextUtils.isEmpty(timezone)) {
                params.put("timezone", timezone);
            }
            if (!TextUtils.isEmpty(surchargeRate)) {
                params.put("customer_surcharge_rate", surchargeRate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiRequest<String>(context, params) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).updateClient(buildJsonBody());
            }

            @Override
            public void onSuccess(String respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    // { oldpwd : "", pwd: "" }
    public void changePassword(final String type, String pwdOld, String pwdNew, ResultCallback<String> callback) {
        // Both passwords are always put in the body, even when empty. type goes to updatePassword
        // as a separate argument, not inside the body.
        JSONObject params = new JSONObject();
        try {
            params.put("oldpwd", pwdOld);
            params.put("pwd", pwdNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiRequest<String>(context, params) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).updatePassword(type, buildJsonBody());
            }

            @Override
            public void onSuccess(String respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Sends {"enabled": enabled} for the given channel. The value goes as text, not as a JSON
     * boolean.
     */
    public void setEnabled(final String channel, String enabled, ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("enabled", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ApiRequest<String>(context, params) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).modifyChannel(channel, buildJsonBody());
            }

            @Override
            public void onSuccess(String respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Gives the caller the current user once the device is registered. Registration runs only when
     * isLoginIncomplete is true; otherwise the callback gets userInfo at once. If registerDevice
     * returns early for lack of a user or client, no callback method runs.
     */
    public void ensureRegistered(ResultCallback<UserInfo> callback) {
        if (isLoginIncomplete()) {
            registerDevice(new ResultCallback<RegisterInfo>() {
                @Override
                public void onSuccess(RegisterInfo respObj) {
                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
        }
    }

    /**
     * Reads the reply as a JSON array of merchants and collects every merchant's groups into one
     * flat list, in order.
     */
    public void loadMerchantGroups(final ResultCallback<List<MerchantInfoItem.GroupArrayBean>> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchBankAccountInfo();
            }

            @Override
            public void onSuccess(String respObj) {
                List<MerchantInfoItem.GroupArrayBean> selecList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(respObj);
                    // An empty array returns without calling the callback, and a parse error is
                    // only printed. In both cases neither callback method runs.
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        MerchantInfoItem merchantInfoItem = new MerchantInfoItem(jsonObject);
                        for (int k = 0; k < merchantInfoItem.getGroupArray().size(); k++) {
                            selecList.add(merchantInfoItem.getGroupArray().get(k));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(selecList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }

    /**
     * Returns "" when there is no user or client. isFingerprintCheckDue builds its keys from this
     * value, so without a user it reads keys that end in the bare prefix.
     */
    public String getClientId() {
        if (userInfo == null || userInfo.getClient() == null) {
            return "";
        }
        return String.valueOf(userInfo.getClient().getClient_id());
    }

    /**
     * Fetches the client details and sets them on the user's client object in memory only. Unlike
     * refreshClient it does not call saveUserInfo, so the stored copy keeps the old details.
     */
    public void fetchClientInfo(final ResultCallback<ClientInfo> callback) {
        new ApiRequest<ClientInfo>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchClient();
            }

            @Override
            public void onSuccess(ClientInfo respObj) {
                // A reply that arrives after logout (no user) or with no client is dropped, and the
                // callback is not called.
                if (userInfo != null && userInfo.getClient() != null) {
                    userInfo.getClient().setClient(respObj);
                    if (callback != null) {
                        callback.onSuccess(respObj);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Passes the dashboard config text through unchanged, after writing it to the log.
     */
    public void fetchConfig(final ResultCallback<String> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchDashboardConfig();
            }

            @Override
            public void onSuccess(String respObj) {
                CommonUtils.printLog("------>getConfig:" + respObj);
                if (callback != null) {
                    callback.onSuccess(respObj);
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Returns "" when there is no user or client. String.valueOf turns a null display name into
     * the text "null", not an empty string.
     */
    public String getDisplayName() {
        if (userInfo == null || userInfo.getClient() == null) {
            return "";
        }
        return String.valueOf(userInfo.getClient().getDisplay_name());
    }

    /**
     * Empty when there is no user or no server config.
     */
    public String getForeignCurrency() {
        return userInfo != null && userInfo.getServer_config() != null ? userInfo.getServer_config().getForeign_currency() : "";
    }

    /**
     * Builds a flat list for a two-level view, with each merchant row followed by its group rows.
     * Merchants A with 2 groups and B with 1 group give A, g1, g2, B, g3, five items in all.
     */
    public void loadMerchantItems(final ResultCallback<List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>>> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchClientInfo();
            }

            @Override
            public void onSuccess(String respObj) {
                List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>> selecList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(respObj);
                    // As in loadMerchantGroups, an empty array or a parse error leaves both
                    // callback methods uncalled.
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        MerchantInfoItem merchantInfoItem = new MerchantInfoItem(jsonObject);
                        // 0 marks a merchant row, 1 a group row below it
                        selecList.add(new ItemObj<>(merchantInfoItem, null, 0));
                        for (int k = 0; k < merchantInfoItem.getGroupArray().size(); k++) {
                            selecList.add(new ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>(null, merchantInfoItem.getGroupArray().get(k), 1));
                        }
                        CommonUtils.printLog("-------->merchantInfoItem.getGroupname()" + merchantInfoItem.getGroupname());
                    }
                    if (callback != null) {
                        callback.onSuccess(selecList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up here. It is null
     * until loadPartners succeeds.
     */
    public List<SubPartner> getPartners() {
        return partners;
    }

    /**
     * Three cases. A non-empty cached list is returned at once. A user without a client, without
     * client details, or without children gets the failure "-1". Otherwise the list is fetched
     * from the server.
     */
    public void loadPartners(final ResultCallback<List<SubPartner>> callback) {
        // A cached list with a null callback skips this branch and falls to the later ones, which
        // may fetch again.
        if (partners != null && !partners.isEmpty() && callback != null) {
            callback.onSuccess(partners);
        } else if (userInfo == null ||
                userInfo.getClient() == null ||
                userInfo.getClient().getClient() == null ||
                !userInfo.getClient().getClient().hasChildren()) {
            if (callback != null) {
                callback.onFailure("-1", "No partner info");
            }
        } else {
            new ApiRequest<List<SubPartner>>(context) {
                @Override
                public Call createCall() {
                    return createService(ClientApi.class).fetchSubPartners();
                }

                @Override
                public void onSuccess(List<SubPartner> respObj) {
                    // A reply that arrives after logout is dropped, and no callback method runs.
                    if (userInfo == null) {
                        return;
                    }
                    // The list is rebuilt each time in a fixed order: ALL with id 0, the user's
                    // own client, then the server's entries. Three server entries give five items.
                    partners = new ArrayList<>();
                    SubPartner all = createPartner(0, "ALL");
                    SubPartner own = createPartner(userInfo.getClient().getClient_id(), userInfo.getClient().getClient().getShort_name());

                    partners.add(all);

                    partners.add(own);

                    partners.addAll(respObj);
                    if (callback != null) {
                        callback.onSuccess(partners);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns the live user object, or null when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Fetches a captcha and passes the reply straight through. login takes the captcha key and the
     * typed code as separate arguments.
     */
    public void fetchVerifyCode(final ResultCallback<VCodeInfo> callback) {
        new ApiRequest<VCodeInfo>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchCaptcha();
            }

            @Override
            public void onSuccess(VCodeInfo respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }

    /**
     * Sends the credentials with the captcha data and, when it is known, the device id. On success
     * the user becomes current and is stored before ensureRegistered runs, so the callback gets
     * the user only after any needed device registration.
     */
    public void login(String loginId, String password, String captchaKey, String verifyCode, final ResultCallback<UserInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("loginId", loginId);
            params.put("password", password);
            params.put("verifyCode", verifyCode);
            params.put("captchaKey", captchaKey);
            if (!TextUtils.isEmpty(SessionHelper.getDevId())) {
                params.put("devId", SessionHelper.getDevId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        new ApiRequest<UserInfo>(context, params) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).signInCheck(buildJsonBody());
            }

            @Override
            public void onSuccess(UserInfo respObj) {
                userInfo = respObj;
                SecureStore.putEncrypted(UserManager.this.context, "user_info_", respObj.toString());
                // The server logo is stored separately under "service_host_logo", but only when
                // the reply carries a server config.
                if (userInfo != null && userInfo.getServer_config() != null) {
                    SecureStore.putEncrypted(UserManager.this.context, "service_host_logo", userInfo.getServer_config().getServer_logo());
                }
                ensureRegistered(callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        }.execute();
    }

    /**
     * Sends the scanned key to the QR sign-in endpoint and passes the reply through unchanged.
     */
    public void confirmQrSignIn(final String key, final ResultCallback<String> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(ClientApi.class).fetchSigninQrCode(key);
            }

            @Override
            public void onSuccess(String respObj) {
                if (callback != null) {
                    callback.onSuccess(respObj);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        }.execute();
    }


    /**
     * True when there is no user, the stored device type is not "android", or the stored terminal
     * id differs from this device's id. A successful registerDevice sets both fields, so this then
     * returns false as long as the device id does not change.
     */
    public boolean needsDeviceRebind() {
        if (userInfo == null) {
            return true;
        }
        if (!"android".equals(userInfo.getDev_type())) {
            return true;
        }
        String deviceId = SessionHelper.getDeviceId(context);
        return !deviceId.equals(userInfo.getTerminal_id());
    }

    /**
     * The setting is kept per client, because its key ends with getClientId(). Only the stored
     * value "1" turns the check on; any other value, or none, returns false.
     */
    public boolean isFingerprintCheckDue() {
        String settingKey = "app_finger_check_settings_" + getClientId();
        String checkSetting = SecureStore.get(context, settingKey);
        int fpCheckSettings = 0;
        if ("1".equals(checkSetting)) {
            fpCheckSettings = 1;
        }

        if (fpCheckSettings == 1) {
            // With the check on, a missing last time counts as due. Otherwise the check is due
            // once more than 600000 ms (10 minutes) have passed. With last = 1,000,000, now =
            // 1,600,001 gives true and now = 1,600,000 gives false.
            String fingerprintTimeKey = "app_finger_print_time_last_time_" + getClientId();
            String lastTime = SecureStore.get(context, fingerprintTimeKey);
            if (TextUtils.isEmpty(lastTime)) {
                return true;
            }
            // A stored value that is not a number makes Long.valueOf throw NumberFormatException,
            // which this method does not catch.
            long last = Long.valueOf(lastTime);
            long now = System.currentTimeMillis();
            return now - last > 600000;
        }
        return false;
    }

}
