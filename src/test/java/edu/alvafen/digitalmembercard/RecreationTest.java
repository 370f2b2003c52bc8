/*
 * Robolectric tests that recreate MainActivity on each of its screens, as a rotation would, and
 * check that every screen comes back from saved state and its buttons still work. The recreate
 * helper idles after recreation and returns the new activity instance, which replaces every
 * earlier reference.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import edu.alvafen.digitalmembercard.ui.activity.MainActivity;
import edu.alvafen.digitalmembercard.ui.fragment.ArtworkDetailsFragment;
import edu.alvafen.digitalmembercard.ui.fragment.CardholdersListFragment;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;
import edu.alvafen.digitalmembercard.ui.fragment.MemberCardFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each screen, recreated as on a rotation, comes back from saved state with working buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RecreationTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetUser();
    }

    private static MainActivity recreate(ActivityController<MainActivity> controller) {
        // recreate destroys the activity and builds a new instance from its saved state.
        controller.recreate();
        AppTestSupport.idle();
        // controller.get now returns the new instance, so lookups on the old activity would no
        // longer see the live views.
        return controller.get();
    }

    @Test
    public void stackedScreensComeBackWorkingAfterRecreation() {
        User.get().setLastLoadedCardhodlers(Arrays.asList(
                AppTestSupport.cardholder("0", "555", "Jane Doe", "Member", "Lifetime"),
                AppTestSupport.cardholder("1", "555", "John Doe", "Member", "Lifetime")));
        // Selecting the first stored cardholder makes the app start on the member card.
        User.get().setSelectedCardholder(User.get().getLastLoadedCardhodlers().get(0));
        ActivityController<MainActivity> controller = AppTestSupport.launch();

        MainActivity activity = recreate(controller);
        AppTestSupport.click(activity, R.id.member_card_fragment_info_image);
        activity = recreate(controller);
        assertEquals("Configure", AppTestSupport.text(activity, R.id.actiobar_fragment_title_text));
        // The configure title and its "done" button must be restored along with the fragment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actiobar_fragment_done_image).getVisibility());

        AppTestSupport.click(activity, R.id.configure_fragment_artwork_details_layout);
        activity = recreate(controller);
        // The artwork pager's adapter must be rebuilt with all four pages.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.artwork_details_fragment_viewpager)).getAdapter().getCount());
        AppTestSupport.click(activity, R.id.actiobar_fragment_app_icon_layout);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);

        AppTestSupport.click(activity, R.id.configure_fragment_cardholder_item);
        activity = recreate(controller);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof CardholdersListFragment);
        // Choosing position 1 after recreation proves that the list's item listener was wired up
        // again.
        shadowOf((ListView) activity.findViewById(R.id.cardholders_list_fragment_list)).performItemClick(1);
        AppTestSupport.idle();
        assertEquals("John Doe", User.get().getSelectedCardholder().getName());
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);

        activity = recreate(controller);
        AppTestSupport.click(activity, R.id.actiobar_fragment_done_image);
        // "done" works in the recreated configure screen and shows the member card for the new
        // selection.
        assertTrue(AppTestSupport.shownFragment(activity) instanceof MemberCardFragment);
        assertEquals("John Doe", AppTestSupport.text(activity, R.id.member_card_fragment_cardholder_name_text));
    }
}
