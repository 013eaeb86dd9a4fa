/*
 * encrypt draws a fresh random IV on every call, so the same text encrypts to a different string
 * each time. decrypt takes the IV back from the first 16 decoded bytes and decrypts the rest with
 * the same key.
 */
package com.lanvatra.wtp.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with the app's key. The Base64 text is the random 16-byte IV followed by the
 * cipher text.
 */
public class AesUtil {
    private static final SecretKeySpec KEY =
            new SecretKeySpec("wtp-app-aes-key!".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the IV and grows the array to full length, and arraycopy then fills in
            // the cipher text after it. For example, a 5-byte text pads to one 16-byte block,
            // giving 32 bytes before Base64.
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not something encrypt produced. */
    public static String decrypt(String encoded) {
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
            // Input shorter than 16 bytes makes IvParameterSpec throw IllegalArgumentException.
            // Bad Base64 throws the same exception, and a wrong key or altered data usually fails
            // the padding check. Each of these is caught below and returns null.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
