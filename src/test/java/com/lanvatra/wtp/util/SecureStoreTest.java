/*
 * Checks that SecureStore keeps a value under its own key in the secure_store preferences without
 * the plain text, gives it back from get, and gives null after remove.
 */
package com.lanvatra.wtp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {

    @Test
    public void valueIsStoredEncryptedReadBackAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        SecureStore.putEncrypted(context, "service_code", "SERVICE_CODE");

        // The empty default makes a missing entry fail the check below too.
        String stored = context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).getString("service_code", "");
        assertFalse(stored.isEmpty() || stored.contains("SERVICE_CODE"));
        assertEquals("SERVICE_CODE", SecureStore.get(context, "service_code"));

        SecureStore.remove(context, "service_code");
        assertNull(SecureStore.get(context, "service_code"));
    }
}
