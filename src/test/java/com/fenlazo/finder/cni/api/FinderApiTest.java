/*
 * Checks that FinderApi recovers from an expired session. It signs in against a test backend with
 * the password saved in DataStore, has the server expire its tokens, and expects the next call
 * still to return the parent's four assets.
 */
package com.fenlazo.finder.cni.api;

import static org.junit.Assert.assertEquals;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinderApiTest {

    @Test
    public void anExpiredSessionIsRenewedWithTheSavedCredentialsAndTheCallRetried() throws Exception {
        BackendServer server = TestBackend.start();
        DataStore dataStore = CNIApplication.getDataStore();
        // Saving is turned on and the number and password are stored before the expiry, because
        // they are all a renewal can sign in with.
        dataStore.setSavePassword(true);
        dataStore.setPhoneNumber(TestBackend.PARENT_MDN);
        dataStore.savePassword(TestBackend.PARENT_PASSWORD);
        FinderApi.getConnection().doAuth(SignInManager.createRequest(TestBackend.PARENT_MDN, TestBackend.PARENT_PASSWORD));

        // From here every call with the old token fails on the server, so getAssets can succeed
        // only by renewing the session and retrying.
        server.expireTokens();

        // Any other count, or an exception, means the call was not retried after renewal.
        assertEquals(4, FinderApi.getConnection().getAssets().size());
    }
}
