/*
 * Checks whether fingerprint unlock is usable and runs authentications through
 * FingerprintManagerCompat. One static cancellation signal is shared by all callers. authenticate
 * cancels any earlier run before it starts a new one, and cancelAuthentication cancels and clears
 * it. The system's callbacks are passed on to AuthCallback, and the cancel error is turned into
 * onCancel.
 */
package com.lanvatra.wtp.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Fingerprint unlock: tells whether it can be used, and runs one authentication at a time, which
 * cancelAuthentication stops.
 */
public class FingerprintHelper {
    /**
     * Set by authenticate and cleared only by cancelAuthentication, so it can still hold the
     * signal of a run that has already finished.
     */
    private static CancellationSignal cancellationSignal;

    public interface AuthCallback {
        void onSuccess(FingerprintManagerCompat.AuthenticationResult result);

        /** A finger was read but not recognised; the sensor keeps listening. */
        void onFailed();

        void onError(int errMsgId, CharSequence errString);

        void onHelp(int helpMsgId, CharSequence helpString);

        /** The authentication was cancelled. */
        void onCancel();
    }

    public interface StatusCallback {
        void onAvailable();

        void onNoHardware();

        void onNoKeyguard();

        void onNoEnrolledFingerprints();
    }

    /**
     * The checks run in a fixed order and report only the first that fails. For example, a device
     * with a sensor but no secure lock screen and no enrolled fingerprints gets only onNoKeyguard.
     */
    public static void checkAvailability(Context context, StatusCallback callback) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!manager.isHardwareDetected()) {
            callback.onNoHardware();
        } else if (!keyguard.isKeyguardSecure()) {
            callback.onNoKeyguard();
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onNoEnrolledFingerprints();
        } else {
            callback.onAvailable();
        }
    }

    /**
     * The deprecated framework constant FINGERPRINT_ERROR_CANCELED is read below.
     */
    @SuppressWarnings("deprecation")
    public static void authenticate(Context context, final AuthCallback callback) {
        // Cancels the previous run first, because the static field is about to be replaced and the
        // old signal could no longer be reached.
        cancelAuthentication();
        cancellationSignal = new CancellationSignal();
        // This passes no crypto object, zero flags and a null handler.
        FingerprintManagerCompat.from(context).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // A cancel error goes to onCancel, so callers can tell a cancellation
                        // apart from a real error in onError.
                        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(errMsgId, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onFailed();
                    }
                }, null);
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
