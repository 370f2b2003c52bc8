/*
 * Robolectric tests of the configure screen, reached through MainActivity as a user reaches it:
 * choosing a cardholder, choosing the artwork set, turning analytics on and off, the browser
 * links, and "up" and "done". Most tests store two cardholders and a selection in User before
 * launch, so the app opens on the member card, and openConfigure then moves to configure from its
 * info icon. User is reset before each test, and one test resets it again to show that the
 * cardholder list is read back from shared preferences.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.Tracker;

import edu.alvafen.digitalmembercard.entity.Cardholder;
import edu.alvafen.digitalmembercard.ui.activity.MainActivity;
import edu.alvafen.digitalmembercard.ui.fragment.CardholdersListFragment;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;
import edu.alvafen.digitalmembercard.ui.fragment.MemberCardFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The configure screen's jobs, run from MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    /**
     * Both cardholders share constituent ID 555, which the analytics test looks for in the
     * screen-view hits.
     */
    private final Cardholder _jane = AppTestSupport.cardholder("0", "555", "Jane Doe", "Member", "Lifetime");
    /**
     * John's expiry lies in the past, so his subtitle reads "Expired".
     */
    private final Cardholder _john = AppTestSupport.cardholder("1", "555", "John Doe", "Student", "01/01/2000");

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetUser();
    }

    /** Starts on the member card of a selected cardholder and opens configure from its info icon. */
    private MainActivity openConfigure(Cardholder selected) {
        User.get().setLastLoadedCardhodlers(Arrays.asList(_jane, _john));
        // With a cardholder selected before launch, the app starts on the member card rather than
        // on configure.
        User.get().setSelectedCardholder(selected);
        MainActivity activity = AppTestSupport.launch().get();
        AppTestSupport.click(activity, R.id.member_card_fragment_info_image);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
        return activity;
    }

    @Test
    public void cardholderListShowsTheLastLoadedAndStoresTheTappedOne() {
        MainActivity activity = openConfigure(_john);

        AppTestSupport.click(activity, R.id.configure_fragment_cardholder_item);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof CardholdersListFragment);
        AppTestSupport.click(activity, R.id.actiobar_fragment_app_icon_layout);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);

        AppTestSupport.click(activity, R.id.configure_fragment_cardholder_item);
        ListView list = activity.findViewById(R.id.cardholders_list_fragment_list);
        // The list holds both stored cardholders, and position 1 is checked because John is the
        // selected one.
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // The subtitle joins the membership level with the expiration text in brackets.
        assertEquals("Student (Expired)", ((TextView) list.getChildAt(1).findViewById(R.id.list_item_cardholder_subtitle)).getText().toString());

        // performItemClick needs the idle below before the fragment change it starts is visible.
        shadowOf(list).performItemClick(0);
        AppTestSupport.idle();

        assertEquals("Jane Doe", User.get().getSelectedCardholder().getName());
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
        // Back on configure, the cardholder row now shows the newly selected name.
        assertEquals("Jane Doe", AppTestSupport.text(activity, R.id.list_item_cardholder_title));
    }

    @Test
    public void artworkChoiceIsStoredAndTheMemberCardCyclesThatSet() {
        MainActivity activity = openConfigure(_jane);
        ToggleButton classic = activity.findViewById(R.id.configure_fragment_artwork_classic_button);
        ToggleButton exhibition = activity.findViewById(R.id.configure_fragment_artwork_exhibition_button);
        // The set in use is checked and disabled so it cannot be unchecked, while the other set
        // stays enabled.
        assertTrue(classic.isChecked() && !classic.isEnabled() && !exhibition.isChecked() && exhibition.isEnabled());

        exhibition.performClick();

        assertTrue(exhibition.isChecked() && !exhibition.isEnabled() && !classic.isChecked() && classic.isEnabled());
        // A single tap switches both buttons and stores the choice in User, with no idle needed.
        assertFalse(User.get().isClassicArtworkSelected());

        AppTestSupport.click(activity, R.id.actiobar_fragment_done_image);
        // After "done", the member card shows the first image of the exhibition set, told apart by
        // its pixel colour.
        assertEquals(0xFF1A6B3A, AppTestSupport.shownArtworkColour(activity));
    }

    @Test
    public void screenViewsCarryTheCardholderAndStopWhileAnalyticsIsOff() {
        MainActivity activity = openConfigure(_jane);
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.LOG_TAG);
        // Two hits have been logged by the time configure shows, and the second is the configure
        // screen view.
        assertEquals(2, hits.size());
        assertTrue(hits.get(1).msg.contains("screenName=Configure"));
        // cd1 carries the selected cardholder's constituent ID.
        assertTrue(hits.get(1).msg.contains("cd1=555"));

        // Tapping the analytics row toggles its checkbox and turns analytics off in User.
        AppTestSupport.click(activity, R.id.configure_fragment_analytics_layout);
        assertFalse(((CheckBox) activity.findViewById(R.id.configure_fragment_analytics_checkbox)).isChecked());
        assertFalse(User.get().getAnalyticsEnabled());
        AppTestSupport.click(activity, R.id.actiobar_fragment_done_image);
        AppTestSupport.click(activity, R.id.member_card_fragment_info_image);
        // Going to the member card and back to configure with analytics off adds no hits, so the
        // count stays at 2.
        assertEquals(2, ShadowLog.getLogsForTag(Tracker.LOG_TAG).size());

        // Clicking the checkbox itself turns analytics back on.
        AppTestSupport.click(activity, R.id.configure_fragment_analytics_checkbox);
        assertTrue(User.get().getAnalyticsEnabled());
        AppTestSupport.click(activity, R.id.actiobar_fragment_done_image);
        // With analytics on again, the next hit after "done" is the member card screen view.
        assertTrue(ShadowLog.getLogsForTag(Tracker.LOG_TAG).get(2).msg.contains("screenName=Member Card"));
    }

    @Test
    public void privacyRowAndHelpIconOpenTheirPagesInABrowser() {
        MainActivity activity = openConfigure(_jane);

        AppTestSupport.click(activity, R.id.configure_fragment_privacy_layout);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        AppTestSupport.click(activity, R.id.actiobar_fragment_help_image);
        // getNextStartedActivity hands back the started intents in order, so the privacy intent is
        // read before the help icon is tapped.
        Intent help = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.setting_privacy_url), privacy.getDataString());
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(R.string.setting_help_url), help.getDataString());
    }

    @Test
    public void upReturnsToTheMemberCardOnceACardholderIsSelected() {
        MainActivity activity = openConfigure(_jane);

        AppTestSupport.click(activity, R.id.actiobar_fragment_app_icon_layout);

        // Once a cardholder is selected, "up" from configure leads to the member card.
        assertTrue(AppTestSupport.shownFragment(activity) instanceof MemberCardFragment);
    }

    @Test
    public void doneWithoutCardholderStaysOnConfigure() {
        // With no cardholder stored, the app starts on configure.
        MainActivity activity = AppTestSupport.launch().get();

        AppTestSupport.click(activity, R.id.actiobar_fragment_done_image);
        AppTestSupport.click(activity, R.id.actiobar_fragment_app_icon_layout);

        // Neither "done" nor "up" leaves configure while no cardholder is selected.
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
    }

    @Test
    public void lastLoadedCardholdersComeBackFromANewUser() throws Exception {
        User.get().setLastLoadedCardhodlers(Arrays.asList(_jane, _john));
        // Resetting User here makes the next User.get read the list back from storage instead of
        // from memory.
        AppTestSupport.resetUser();

        List<Cardholder> loaded = User.get().getLastLoadedCardhodlers();
        assertEquals(2, loaded.size());
        assertEquals("1", loaded.get(1).getId());
        // The expiry comes back as the display text "Expired", not as the date it was set from.
        assertEquals("Expired", loaded.get(1).getExpirationDate());
        assertEquals("John Doe", loaded.get(1).getName());

        User.get().setLastLoadedCardhodlers(Arrays.<Cardholder>asList());
        assertTrue(User.get().getLastLoadedCardhodlers().isEmpty());
        // The preferences file name and the key are the ones User reads from, so writing
        // unparseable text there tests the read path directly.
        AppContext.get().getSharedPreferences("com.devbridge.aic_digitalmembercard.User", Context.MODE_PRIVATE)
                .edit().putString("lastLoadedCardholders", "not json").commit();
        // Unparseable stored data yields an empty list rather than an exception.
        assertTrue(User.get().getLastLoadedCardhodlers().isEmpty());
    }
}
