/*
 * Settings screen whose rows and switches are all handled in onClick. Each switch keeps its state
 * in its ImageView tag, "1" for on and "0" for off. setCheckboxState sets the tag from stored or
 * fetched values, and toggleCheckbox flips it. The two surcharge switches load from
 * RetailPayManager and change through UserManager.setEnabled, and they flip on screen only after
 * the server succeeds. The fingerprint and voice switches are saved on the device in SecureStore.
 * The other rows open actions, check for a newer version, fetch the service agreement URL or log
 * out.
 */
package com.lanvatra.wtp.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ServicesRule;
import com.lanvatra.wtp.bean.SurchargeInfo;
import com.lanvatra.wtp.bean.VersionInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.FingerprintHelper;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.util.StatusBarUtils;

/**
 * 设置
 */
public class MySettingsLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    TextView versionText;

    /**
     * Adding the client id to the key gives each merchant account on the device its own
     * fingerprint flag.
     */
    private String getFingerPrintKey() {
        return "app_finger_check_settings_" + UserManager.getInstance(getContext()).getClientId();
    }

    /**
     * These switch images hold their on/off state in their tags, not in separate fields.
     */
    ImageView  requireCustomerView;
    ImageView  requireRemarkView;
    ImageView  fingerPrintView;

    RelativeLayout privacyPolicyLayout;
    RelativeLayout userAgreementLayout;

    ImageView  voiceView;//播放语音开关

    /**
     * 获取服务政策
     */
    private void requestServicesAgreement(){
        // Both callbacks dismiss the loading dialog, so it closes whatever the outcome.
        showLoadingDialog();
        TaskApiManager.getInstance(getContext()).getServiceRule(new ResultCallback<ServicesRule>() {
            @Override
            public void onSuccess(ServicesRule result) {
                dismissDialog();
                // An empty or null file URL counts as a failure and shows the same toast as
                // onFailure.
                if(!TextUtils.isEmpty(result.getFile_url())) {
                    Action action = new Action(1032);
                    action.arg3 = result.getFile_url();
                    openActionWithTitleRes(action, R.string.services_agreement);
                }else{
                    DialogUtils.showToastById(getContext(), R.string.services_agreement_get_fail);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.services_agreement_get_fail);
            }
        });
    }

    /**
     * 加载和显示附加费信息
     */
    private void loadSurchargeInfo() {
        // No loading dialog here. Until this returns, or if it fails, the two surcharge switches
        // have no tag, so they count as off.
        RetailPayManager.getInstance(getContext()).fetchSurchargeInfo(new ResultCallback<SurchargeInfo>() {
            @Override
            public void onSuccess(SurchargeInfo result) {
                applySurchargeInfo(result);
            }

            @Override
            public void onFailure(String code, String message) {
                // nothing
            }
        });
    }

    /**
     * Writes the tag string that toggleCheckbox and updateSetting read later, and picks the open
     * or closed image to match.
     */
    private void setCheckboxState(ImageView view, boolean isOpened) {
        int res;
        if (isOpened) {
            view.setTag("1");
            res = R.drawable.setting_checkbox_bg_open;
        } else {
            view.setTag("0");
            res = R.drawable.setting_checkbox_bg_close;
        }
        view.setImageResource(res);
    }

    /**
     * 应用费用设置信息
     */
    private void applySurchargeInfo(SurchargeInfo surchargeInfo) {
        // Example: require_custinfo true and require_remark false give the customer switch tag "1"
        // with the open image, and the remark switch tag "0" with the closed image.
        setCheckboxState(requireCustomerView, surchargeInfo.isRequire_custinfo());
        setCheckboxState(requireRemarkView, surchargeInfo.isRequire_remark());
    }

    /**
     * 交互方式，切换状态，但未同步到远程服务器
     */
    private void toggleCheckbox(ImageView imageView) {
        if (imageView == null)
            return;

        // Any tag other than "1", null included, counts as off, so the first toggle always turns
        // the switch on.
        boolean isOpened = "1".equals(imageView.getTag());
        int res;
        if (isOpened) {
            imageView.setTag("0");
            res = R.drawable.setting_checkbox_bg_close;
        } else {
            imageView.setTag("1");
            res = R.drawable.setting_checkbox_bg_open;
        }
        imageView.setImageResource(res);
    }

    /**
     * A null result and update_type "0" both end in the "already newest" toast. Any other type
     * reaches the channel check, and type "2" marks the dialog as a forced update.
     */
    private void showVersionUpdate(VersionInfo versionInfo) {
        if (versionInfo == null) {
            DialogUtils.showToastById(getContext(), R.string.home_version_update_is_newest);
            return;
        }

        // 不需要更新
        if ("0".equals(versionInfo.getUpdate_type())) {
            DialogUtils.showToastById(getContext(), R.string.home_version_update_is_newest);
            return;
        }

        // 根据不同渠道
        String channel = CommonUtils.getChannel(getContext());
        // Only the GooglePlay channel offers the update dialog. Every other channel reports the
        // newest version even when an update exists.
        if ("GooglePlay".equals(channel)) {
            String content = getString(R.string.home_version_update);
            boolean isForceUpdate = "2".equals(versionInfo.getUpdate_type());
            DialogUtils.showDialog(getContext(), R.string.home_version_update_new_version, versionInfo.getUpdate_content(), content,
                    isForceUpdate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog closes before the store page opens.
                    openMarket();
                }
            });
        } else {
            // 其他渠道, 提示已是最新版本
            DialogUtils.showToastById(getContext(), R.string.home_version_update_is_newest);
        }
    }

    private void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme needs an app that handles it; with none installed nothing opens.
        Uri uri = Uri.parse("market://details?id=com.lanvatra.wtp");
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on this device
        }
    }

    /**
     * 修改设置
     */
    private void updateSetting(String setting, final ImageView imageView) {
        showLoadingDialog();
        // 开关状态切换前与新状态
        // Read as toggleCheckbox reads it: only "1" is on, so an untagged switch (failed fetch) turns on.
        String value = "1".equals(imageView.getTag()) ? "false" : "true";
        // The switch flips only in onSuccess. On failure the screen keeps showing the old state,
        // which is still the one the server has.
        UserManager.getInstance(getContext()).setEnabled(setting, value, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                toggleCheckbox(imageView);
                dismissDialog();
            }

            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
            }
        });
    }

    /**
     * A failed version check shows the same "newest" toast as a check that finds no update.
     */
    private void checkVersion() {
        showLoadingDialog();
        TaskApiManager.getInstance(getContext()).getVersionInfo(new ResultCallback<VersionInfo>() {

            @Override
            public void onSuccess(VersionInfo result) {
                dismissDialog();
                showVersionUpdate(result);
            }

            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.home_version_update_is_newest);
            }
        });
    }

    /**
     * Turning the switch off needs no check. Turning it on happens only when FingerprintHelper
     * reports fingerprints available. Each unavailable case shows its own toast and leaves the
     * switch off.
     */
    private void toggleFingerPrint() {
        boolean isOpened = "1".equals(fingerPrintView.getTag());
        if (isOpened) {
            toggleCheckbox(fingerPrintView);
            // onCreateView reads the stored "0"/"1" back with the same per-client key.
            SecureStore.putEncrypted(getContext(), getFingerPrintKey(), "0");
        } else {
            FingerprintHelper.checkAvailability(getContext(), new FingerprintHelper.StatusCallback() {
                @Override
                public void onAvailable() {
                    toggleCheckbox(fingerPrintView);
                    SecureStore.putEncrypted(getContext(), getFingerPrintKey(), "1");
                }

                @Override
                public void onNoHardware() {
                    DialogUtils.showToastById(getContext(), R.string.my_settings_finger_support_fail);
                }

                @Override
                public void onNoKeyguard() {
                    DialogUtils.showToastById(getContext(), R.string.my_settings_finger_in_security);
                }

                @Override
                public void onNoEnrolledFingerprints() {
                    DialogUtils.showToastById(getContext(), R.string.my_settings_finger_enroll_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlVersion:
            checkVersion();
            break;
        case R.id.rlLanguage:
            Action languageAction = new Action(1028);
            openActionWithTitleRes(languageAction, R.string.my_settings_language);
            break;
        case R.id.rlPassword:
            Action modifyPwdAction = new Action(1027);
            openActionWithTitleRes(modifyPwdAction, R.string.my_settings_modify_pwd);
            break;
        case R.id.rlAbout:
            Action aboutAction = new Action(1029);
            openActionWithTitleRes(aboutAction, R.string.my_settings_about);
            break;
        case R.id.rlInformation:
            Action informationAction = new Action(1030);
            openActionWithTitleRes(informationAction, R.string.my_settings_information);
            break;
        // The user agreement and privacy rows pass their title as a string in arg4 instead of a
        // title resource, with the page URL in arg3.
        case R.id.rlUserAgreement:
            Action userAgreementAction = new Action(1031);
            userAgreementAction.arg3 = "https://www.payportal.example/user_agreement.html";
            userAgreementAction.arg4 = getString(R.string.my_settings_userAgreement);
            openAction(userAgreementAction);
            break;
        case R.id.rlPrivacyPolicy:
            Action privacyPolicyAction = new Action(1031);
            privacyPolicyAction.arg3 = "https://www.payportal.example/privacy_policy.html";
            privacyPolicyAction.arg4 = getString(R.string.my_settings_PrivacyPolicy);
            openAction(privacyPolicyAction);
            break;
        case R.id.rlServicesAgreement://服务政策
            // The service agreement URL comes from the server first, so this row waits on a
            // network call.
            requestServicesAgreement();
            break;
        // The two surcharge switches go through the server. Fingerprint and voice only change
        // local storage.
        case R.id.ivRequireCustomer:
            updateSetting("require_custinfo", requireCustomerView);
            break;
        case R.id.ivRequireRemark:
            updateSetting("require_remark", requireRemarkView);
            break;
        case R.id.ivFingerPrint:
            toggleFingerPrint();
            break;
        case R.id.txtExitLogin:
            UserManager.getInstance(getContext()).logout(getContext());
            break;
        case R.id.ivvoice:
            // Both branches flip the switch and store the new state. The voice key has no client
            // id, so every account on the device shares it.
            boolean isVoiceOpened = "1".equals(voiceView.getTag());
            if(isVoiceOpened) {
                toggleCheckbox(voiceView);
                SecureStore.putEncrypted(getContext(), "voice_alert_settings", "0");
            }else{
                toggleCheckbox(voiceView);
                SecureStore.putEncrypted(getContext(), "voice_alert_settings", "1");
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_settings,
                container, false);
        // 适配状态栏
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), rootView);
        }
        requireCustomerView = (ImageView) rootView.findViewById(R.id.ivRequireCustomer);
        requireRemarkView = (ImageView) rootView.findViewById(R.id.ivRequireRemark);
        voiceView = (ImageView) rootView.findViewById(R.id.ivvoice);
        fingerPrintView = (ImageView) rootView.findViewById(R.id.ivFingerPrint);
        privacyPolicyLayout = (RelativeLayout) rootView.findViewById(R.id.rlPrivacyPolicy);
        userAgreementLayout = (RelativeLayout)rootView.findViewById(R.id.rlUserAgreement);

        // 监听各项设置点击触发
        rootView.findViewById(R.id.rlPassword).setOnClickListener(this);
        rootView.findViewById(R.id.rlLanguage).setOnClickListener(this);
        rootView.findViewById(R.id.ivFingerPrint).setOnClickListener(this);
        rootView.findViewById(R.id.rlAbout).setOnClickListener(this);
        rootView.findViewById(R.id.rlInformation).setOnClickListener(this);
        rootView.findViewById(R.id.rlVersion).setOnClickListener(this);
        rootView.findViewById(R.id.rlServicesAgreement).setOnClickListener(this);
        rootView.findViewById(R.id.txtExitLogin).setOnClickListener(this);
        rootView.findViewById(R.id.ivvoice).setOnClickListener(this);

        userAgreementLayout.setOnClickListener(this); // 用户协议
        privacyPolicyLayout.setOnClickListener(this); // 隐私政策

        versionText = (TextView) rootView.findViewById(R.id.txtVersion);
        versionText.setText(CommonUtils.getVersionName(getContext()));
        UserManager.getInstance(getContext()).getUserInfo();
        requireCustomerView.setOnClickListener(this);
        requireRemarkView.setOnClickListener(this);

        // A missing key gives a value other than "1", so the switch starts off.
        String fingerPrintEnable = SecureStore.get(getContext(), getFingerPrintKey());
        boolean fingerPrintOpened = "1".equals(fingerPrintEnable);
        setCheckboxState(fingerPrintView, fingerPrintOpened);

        String voiceEnable = SecureStore.get(getContext(), "voice_alert_settings");// 播放语音开关
        boolean voiceOpened = "1".equals(voiceEnable);
        setCheckboxState(voiceView,voiceOpened);

        // The surcharge switches get their tags only when this fetch succeeds.
        loadSurchargeInfo();
        return rootView;
    }
}
