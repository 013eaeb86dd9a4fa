// Stand-in for the support library's FingerprintManagerCompat (not in support-v4 19.1.0): hands every
// call on to the framework's FingerprintManager. support-v4 19.1.0 has no android.support.v4.os
// CancellationSignal, so authenticate takes the framework's android.os.CancellationSignal.
package android.support.v4.hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import javax.crypto.Cipher;

@SuppressWarnings("deprecation")
public final class FingerprintManagerCompat {

    private final Context context;

    private FingerprintManagerCompat(Context context) {
        this.context = context;
    }

    public static FingerprintManagerCompat from(Context context) {
        return new FingerprintManagerCompat(context);
    }

    private FingerprintManager manager() {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareDetected() {
        FingerprintManager fm = manager();
        return fm != null && fm.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager fm = manager();
        return fm != null && fm.hasEnrolledFingerprints();
    }

    public void authenticate(final CryptoObject crypto, int flags, CancellationSignal cancel,
                             final AuthenticationCallback callback, Handler handler) {
        FingerprintManager fm = manager();
        if (fm == null) {
            return;
        }
        FingerprintManager.CryptoObject frameworkCrypto = crypto == null ? null : new FingerprintManager.CryptoObject(crypto.cipher);
        fm.authenticate(frameworkCrypto, cancel, flags, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The result passed on is always empty, whereas the library's AuthenticationResult
                // carries the CryptoObject given to authenticate through getCryptoObject, so a
                // caller cannot get the cipher back from it here.
                callback.onAuthenticationSucceeded(new AuthenticationResult());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, handler);
    }

    public static class CryptoObject {
        private final Cipher cipher;

        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
        }
    }

    public static final class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
