/*
 * Checks the login kept on the CurrentUser singleton. After updateCurrentUser, the user id, last
 * login unit and token read back, but the password reads as empty. After removeCurrentUser,
 * hasLogin is false and the id and token are empty.
 */
package com.jaldevo.lib.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved login: what updateCurrentUser keeps (never the password) and removeCurrentUser clears. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    @Test
    public void savedUserIsReadBackAndRemovedOnLogout() {
        UserDetails u = new UserDetails();
        u.setUserId("U1");
        u.setUserName("13800000001");
        u.setToken("t1");
        u.setAuthority("t1");
        u.setLastLoginLabelId("G100");
        // A password is set here so the empty password read back below shows that saving drops it,
        // not that it was never set.
        u.setPassword("Zqt123456");
        CurrentUser current = CurrentUser.getCurrentUser();
        current.updateCurrentUser(u);

        assertTrue(current.hasLogin());
        assertEquals("U1", current.getUserDetails().getUserId());
        assertEquals("G100", current.getUserDetails().getLastLoginLabelId());
        assertEquals("t1", current.getLastLoginToken());
        // The saved details come back with an empty password, while the other fields set above
        // survive.
        assertEquals("", current.getUserDetails().getPassword());

        current.removeCurrentUser();
        assertFalse(current.hasLogin());
        // After logout getUserDetails still returns an object with empty fields, not null, so the
        // chained call does not throw.
        assertEquals("", current.getUserDetails().getUserId());
        assertEquals("", current.getLastLoginToken());
    }
}
