/*
 * Checks that Store keeps values encrypted with the app secret. A value saved by one Store is read
 * back by a new Store with the same configuration, and its raw column shows no plaintext. A Store
 * built with another secret does not get the value back.
 */
package galnofen.android.impl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.DefaultAppConfig;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueIsStoredEncryptedAndReadBackByAnotherStore() throws Exception {
        new Store(context, new DefaultAppConfig()).save("token", "s3cret value", StoreTest.class);

        Store reopened = new Store(context, new DefaultAppConfig());
        assertEquals("s3cret value", reopened.get("token", StoreTest.class));
        // The raw query reads the row that save wrote for StoreTest.class from table StoreTestKv.
        try (Cursor cursor = reopened.query("SELECT value FROM StoreTestKv WHERE key = ?", new String[] { "token" })) {
            cursor.moveToFirst();
            assertFalse(cursor.getString(0).contains("s3cret"));
        }
    }

    @Test
    public void anotherAppSecretCannotReadTheValue() throws Exception {
        new Store(context, new DefaultAppConfig()).save("token", "s3cret value", StoreTest.class);

        Store other = new Store(context, new DefaultAppConfig() {
            @Override
            public String getAppSecret() {
                return "another-secret";
            }
        });
        // Only inequality is asserted; what get returns for an undecryptable value is left open.
        assertNotEquals("s3cret value", other.get("token", StoreTest.class));
    }
}
