/*
 * Robolectric tests of the member card screen for a cardholder selected before launch. They cover
 * its name, level and expiry texts, the barcode text built from the constituent ID, whether the
 * reciprocal image shows, and the timed change of artwork. The barcode expectations are worked
 * through in the comments beside them.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import edu.alvafen.digitalmembercard.ui.activity.MainActivity;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetUser();
    }

    private static MainActivity launchWith(String constituentId, String level) {
        // Setting the selection before launch makes the app open on the member card, with an
        // expiry far in the future.
        User.get().setSelectedCardholder(AppTestSupport.cardholder("0", constituentId, "Jane Doe", level, "12/31/2099"));
        return AppTestSupport.launch().get();
    }

    @Test
    public void memberCardShowsTheCardholderAndCyclesTheArtwork() throws Exception {
        MainActivity activity = launchWith("1234", "Patron Sustaining Fellow");

        assertEquals("Jane Doe", AppTestSupport.text(activity, R.id.member_card_fragment_cardholder_name_text));
        assertEquals("PATRON\nSustaining Fellow", AppTestSupport.text(activity, R.id.member_card_fragment_membership_name_text));
        assertEquals("Exp 12/31/2099", AppTestSupport.text(activity, R.id.member_card_fragment_expiration_date_text));
        // Start C (205), 12, 34, check (105 + 1*12 + 2*34) % 103 = 82 -> 'r', stop (206).
        assertEquals("\u00CD,Br\u00CE", AppTestSupport.text(activity, R.id.member_card_fragment_id_barcode_text));
        // A Patron level is reciprocal, so the reciprocal image is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.member_card_fragment_reciprocal_image).getVisibility());

        assertEquals(0xFF8B1A1A, AppTestSupport.shownArtworkColour(activity));
        int interval = activity.getResources().getInteger(R.integer.setting_membercard_image_change_interval_ms);
        // The artwork change runs on a timer measured in real time, so the test keeps idling for
        // the configured interval plus three seconds of slack.
        AppTestSupport.idleWhile(() -> AppTestSupport.shownArtworkColour(activity) == 0xFF8B1A1A, interval + 3000);
        // The second classic image has replaced the first.
        assertEquals(0xFF1A2B8B, AppTestSupport.shownArtworkColour(activity));

        activity.findViewById(R.id.member_card_fragment_info_image).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
    }

    @Test
    public void oddDigitCountEndsInCodeSetBAndNonReciprocalLevelHidesTheImage() {
        MainActivity activity = launchWith("12345", "Member");

        // Start C, 12, 34, switch to B (100), '5', check (105 + 12 + 68 + 3*100 + 4*21) % 103 = 54 -> 'V', stop.
        assertEquals("\u00CD,B\u00C85V\u00CE", AppTestSupport.text(activity, R.id.member_card_fragment_id_barcode_text));
        // Member is a non-reciprocal level, so the image is removed from the layout rather than
        // only hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.member_card_fragment_reciprocal_image).getVisibility());
    }
}
