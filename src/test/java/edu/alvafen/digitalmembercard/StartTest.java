/*
 * Robolectric tests of the screen MainActivity opens on: with no cardholder stored it shows
 * ConfigureFragment; with one stored through User it shows MemberCardFragment with that
 * cardholder's name; and an activity run through its whole lifecycle before its first layout must
 * not throw.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.alvafen.digitalmembercard.ui.activity.MainActivity;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;
import edu.alvafen.digitalmembercard.ui.fragment.MemberCardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so a cardholder stored by one test cannot change the screen the
        // next test opens on.
        AppTestSupport.resetUser();
    }

    @Test
    public void withoutCardholderTheAppOpensOnConfigure() {
        MainActivity activity = AppTestSupport.launch().get();

        assertTrue(AppContext.get() != null);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
    }

    @Test
    public void withStoredCardholderTheAppOpensOnTheMemberCard() {
        User.get().setSelectedCardholder(AppTestSupport.cardholder("0", "1234", "Ada Lovelace", "Member", "Lifetime"));

        MainActivity activity = AppTestSupport.launch().get();

        assertTrue(AppTestSupport.shownFragment(activity) instanceof MemberCardFragment);
        assertEquals("Ada Lovelace", AppTestSupport.text(activity, R.id.member_card_fragment_cardholder_name_text));
    }

    @Test
    public void leavingBeforeTheFirstLayoutClosesCleanly() {
        // This test has no assertion: it passes as long as no lifecycle step throws.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
    }
}
