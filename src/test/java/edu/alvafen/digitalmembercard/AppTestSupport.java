package edu.alvafen.digitalmembercard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.entity.Cardholder;
import edu.alvafen.digitalmembercard.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by the tests: a fresh User for each test's new application, a cardholder, and
 * MainActivity started as the launcher starts it.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** User keeps one instance per process; each test runs in a new application. */
    public static void resetUser() throws Exception {
        Field user = User.class.getDeclaredField("_user");
        user.setAccessible(true);
        user.set(null, null);
    }

    public static Cardholder cardholder(String id, String constituentId, String name, String level, String expiration) {
        Cardholder cardholder = new Cardholder();
        cardholder.setId(id);
        cardholder.setPrimaryConstituentId(constituentId);
        cardholder.setName(name);
        cardholder.setMembershipLevel(level);
        cardholder.setExpirationDate(expiration);
        return cardholder;
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper every 20 ms of real time while the condition holds, up to the time given. */
    public static void idleWhile(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        for (long waited = 0; waited < timeoutMs && condition.getAsBoolean(); waited += 20) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The colour of the member card's artwork. Robolectric's ViewAnimator keeps its own displayed
     * index, so the view that each setImageDrawable fills is ViewSwitcher's next view.
     */
    public static int shownArtworkColour(MainActivity activity) {
        ImageSwitcher switcher = activity.findViewById(R.id.image_switcher_fragment_image_switcher);
        return ((BitmapDrawable) ((ImageView) switcher.getNextView()).getDrawable()).getBitmap().getPixel(0, 0);
    }

    public static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
