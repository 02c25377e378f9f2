/*
 * Robolectric tests of the per-user local history kept by CurrentSearch and CurrentContact. A user
 * is set before each test, then keys and contacts are saved and read back. The tests check the cap
 * on how many entries are kept, the newest-first order, and that saving an existing entry moves it
 * to the front instead of duplicating it.
 */
package com.jaldevo.common.gov.db;

import static org.junit.Assert.assertEquals;

import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The local database the Application creates: search history and frequent contacts. */
@RunWith(RobolectricTestRunner.class)
public class LocalHistoryTest {

    @Before
    public void logIn() {
        // Only the user name is set on the current user before each test.
        UserDetails u = new UserDetails();
        u.setUserName("13800000001");
        CurrentUser.getCurrentUser().updateCurrentUser(u);
    }

    @Test
    public void searchHistoryKeepsFivePerTypeNewestFirst() {
        CurrentSearch search = CurrentSearch.getSearch();
        // Six keys go into "app", one more than the five kept, so the oldest key "a" is dropped.
        for (String key : new String[]{"a", "b", "c", "d", "e", "f"}) {
            search.saveKeyToDB("app", key);
        }
        search.saveKeyToDB("push", "x");
        // After a to f the list is f, e, d, c, b. Saving c again moves it to the front instead of
        // adding a second c, which gives c, f, e, d, b.
        search.saveKeyToDB("app", "c");
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), search.getHisSearch("app"));
        // History is kept separately per type, so the "push" key neither counts toward nor
        // displaces the "app" keys.
        assertEquals(Arrays.asList("x"), search.getHisSearch("push"));

        // Removing one type clears only that type; the single "push" key survives.
        search.removeSearch("app");
        assertEquals(0, search.getHisSearch("app").size());
        assertEquals(1, search.getHisSearch("push").size());
    }

    @Test
    public void frequentContactsKeepTenNewestFirst() {
        // Eleven saves against a cap of ten drop U1, the oldest, leaving U11 down to U2.
        for (int i = 1; i <= 11; i++) {
            save("U" + i);
        }
        // Saving U5 again moves it to the front without growing the list: U5, U11, U10, U9, U8,
        // U7, U6, U4, U3, U2, so U2 is at index 9.
        save("U5");
        List<FreqContactData> contacts = CurrentContact.getCurrentFreqContact().getContactFromDB();
        assertEquals(10, contacts.size());
        assertEquals("U5", contacts.get(0).getMembersData().getUserId());
        assertEquals("U11", contacts.get(1).getMembersData().getUserId());
        assertEquals("U2", contacts.get(9).getMembersData().getUserId());
    }

    private void save(String userId) {
        MembersData m = new MembersData();
        m.setUserId(userId);
        m.setRealname("name " + userId);
        FreqContactData data = new FreqContactData();
        // Contacts are saved with type "org" and a MembersData carrying only an id and a name.
        data.setType("org");
        data.setMembersData(m);
        CurrentContact.getCurrentFreqContact().saveContactIntoDB(data);
    }
}
