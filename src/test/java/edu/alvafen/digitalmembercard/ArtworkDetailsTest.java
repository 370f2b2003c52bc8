/*
 * Robolectric tests of the artwork details pager opened from the configure screen, of a pager page
 * whose image has no info file beside it, and of RightAlignedText's wrapping and redrawing. Each
 * test first clears the User singleton and then starts MainActivity through AppTestSupport.launch,
 * so the app shows whichever screen fits a User with no saved cardholder.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import edu.alvafen.digitalmembercard.ui.activity.MainActivity;
import edu.alvafen.digitalmembercard.ui.fragment.ArtworkDetailsFragment;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;
import edu.alvafen.digitalmembercard.ui.view.RightAlignedText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArtworkDetailsTest {
    @Before
    public void setUp() throws Exception {
        // This must run before any launch, or the activity would read its settings through the
        // User that an earlier test's application created.
        AppTestSupport.resetUser();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The first page's artwork image: the view that the page adds to its image spot. */
    private static BitmapDrawable image(View page) {
        ViewGroup spot = page.findViewById(R.id.artwork_details_pager_item_artwork_image_spot);
        // The page puts its image into the spot as the spot's first child and draws it as that
        // child's background, not as an image source.
        return (BitmapDrawable) spot.getChildAt(0).getBackground();
    }

    @Test
    public void artworkRowOpensAPagerOverAllArtwork() {
        MainActivity activity = AppTestSupport.launch().get();
        // Clicking the view straight away needs an idle afterwards, because the fragment
        // replacement it starts only takes effect once the main looper runs.
        activity.findViewById(R.id.configure_fragment_artwork_details_layout).performClick();
        AppTestSupport.idle();

        ViewPager pager = activity.findViewById(R.id.artwork_details_fragment_viewpager);
        // Four pages are expected, one for each artwork image the app ships, across both artwork
        // sets.
        assertEquals(4, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // The first page shows the first classic image, checked by the colour of its top-left
        // pixel.
        assertEquals(0xFF8B1A1A, image(page).getBitmap().getPixel(0, 0));
        BitmapDrawable mirror = (BitmapDrawable) page.findViewById(R.id.artwork_details_pager_item_artwork_mirror_image).getBackground();
        // The mirror under the artwork is a separate bitmap, and the test pins its exact height in
        // pixels.
        assertEquals(219, mirror.getBitmap().getHeight());
        // A height above zero shows that the title view was measured with its text during layout.
        assertTrue(page.findViewById(R.id.artwork_details_pager_item_artwork_title_text).getHeight() > 0);
        assertEquals("Unknown artist", text(page, R.id.artwork_details_pager_item_artwork_artist_text));
        assertEquals("Placeholder image 1 of the classic set", text(page, R.id.artwork_details_pager_item_artwork_credits_text));

        // ViewPager keeps only the pages near the current item as children, so the credits of the
        // fourth page are collected from every child rather than from a fixed index.
        pager.setCurrentItem(3);
        AppTestSupport.idle();
        List<String> credits = new ArrayList<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            credits.add(text(pager.getChildAt(i), R.id.artwork_details_pager_item_artwork_credits_text));
        }
        assertTrue(credits.contains("Placeholder image 2 of the exhibition set"));
        // Index 2 is the third tracker hit logged in this test, and the swipe to page four must
        // have produced it as an event.
        assertTrue(ShadowLog.getLogsForTag(Tracker.LOG_TAG).get(2).msg.contains("action=swipe"));

        // The action bar's app icon acts as "up" and leads back to the configure screen.
        activity.findViewById(R.id.actiobar_fragment_app_icon_layout).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ConfigureFragment);
    }

    @Test
    public void pageWithoutItsJsonStillShowsItsImage() {
        MainActivity activity = AppTestSupport.launch().get();
        ArtworkDetailsFragment details = new ArtworkDetailsFragment();
        Bundle args = new Bundle();
        // Only an image path is passed, and no info file exists for it, so the page has nothing to
        // fill its texts from.
        args.putStringArray(ArtworkDetailsFragment.IMAGE_PATHS_ARG, new String[] {"test/no_info.png"});
        details.setArguments(args);
        // commitNow runs the transaction at once, so the pager exists before it is looked up.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, details).commitNow();
        AppTestSupport.idle();

        View page = ((ViewPager) activity.findViewById(R.id.artwork_details_fragment_viewpager)).getChildAt(0);
        // The width of 64 shows that the image itself still loaded.
        assertEquals(64, image(page).getBitmap().getWidth());
        // A missing info file leaves the credits empty instead of failing the page.
        assertEquals("", text(page, R.id.artwork_details_pager_item_artwork_credits_text));
    }

    @Test
    @Config(shadows = MonospacePaintShadow.class)
    public void longTitleWrapsIntoMoreLinesWhenNarrow() {
        MainActivity activity = AppTestSupport.launch().get();
        RightAlignedText title = new RightAlignedText(activity);
        title.setText(Html.fromHtml("A long title with <i>an italic part</i> in it"));

        // The plain text "A long title with an italic part in it" has 38 characters, so a width of
        // 1000 holds it on one line.
        title.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int oneLine = title.getMeasuredHeight();
        // At 20 units per line the same 38 characters cannot fit on one line, and the test expects
        // exactly three lines, each as tall as the single one.
        title.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

        assertTrue(oneLine > 0);
        assertEquals(3 * oneLine, title.getMeasuredHeight());

        // With no width at all, each letter takes a line of its own and the spaces go.
        title.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 38 characters less the 8 spaces leave 30 letters, which gives 30 lines.
        assertEquals(30 * oneLine, title.getMeasuredHeight());
    }

    @Test
    public void newTitleOfTheSameSizeIsRedrawn() {
        // "Title one" and "Title two" have the same length, so the new text keeps the view's
        // measured size and only an explicit invalidate redraws it.
        RightAlignedText title = new RightAlignedText(AppTestSupport.launch().get());
        title.setText(Html.fromHtml("Title one"));
        // Clearing the flag means that only the second setText can set it again.
        shadowOf(title).clearWasInvalidated();

        title.setText(Html.fromHtml("Title two"));

        assertTrue(shadowOf(title).wasInvalidated());
    }
}
