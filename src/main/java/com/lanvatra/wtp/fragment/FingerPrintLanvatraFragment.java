/*
 * Runs the fingerprint login screen, starting authentication as soon as the view is created. It
 * posts a Span event on success or when the user switches to another login method. Authentication
 * is cancelled after success, on switching and when the view is destroyed.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.FingerprintHelper;
import com.lanvatra.wtp.util.SecureStore;

import de.greenrobot.event.EventBus;

public class FingerPrintLanvatraFragment extends BaseLanvatraFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_finger, container, false);
        view.findViewById(R.id.txtChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels first so the sensor stops listening before Span 1007 is posted to leave
                // this screen.
                FingerprintHelper.cancelAuthentication();
                EventBus.getDefault().post(new Span(1007));
            }
        });
        FingerprintHelper.authenticate(getContext(),new FingerprintHelper.AuthCallback() {
            @Override
            public void onSuccess(FingerprintManagerCompat.AuthenticationResult result) {
                EventBus.getDefault().post(new Span(1000));
                // The success time is stored encrypted under a key ending in the current client
                // id, so each client keeps its own last-unlock time.
                String key = "app_finger_print_time_last_time_" + UserManager.getInstance(getContext()).getClientId();
                SecureStore.putEncrypted(getContext(), key, String.valueOf(System.currentTimeMillis()));
                FingerprintHelper.cancelAuthentication();
            }

            @Override
            public void onFailed() {
                DialogUtils.showToastById(getContext(), R.string.my_settings_finger_unlock_fail);
            }

            @Override
            public void onError(int errMsgId, CharSequence errString) {
                // Errors and help hints show the text supplied with the callback.
                DialogUtils.showToast(getContext(), String.valueOf(errString));
            }

            @Override
            public void onHelp(int helpMsgId, CharSequence helpString) {
                DialogUtils.showToast(getContext(), String.valueOf(helpString));
            }

            @Override
            public void onCancel() {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending authentication once the screen's view is gone.
        FingerprintHelper.cancelAuthentication();
    }
}
