/*
 * Robolectric tests of the member lookup on the configure screen. startService writes
 * tab-separated member rows to a temporary file and runs the stub MemberService on the port of the
 * app's configured web service URL, so the app's requests reach it. lookUp types an ID and ZIP,
 * taps Refresh and polls the main looper until the progress indicator hides, and tearDown stops
 * the stub. The tests cover a found member, an unknown one, no service at all, keeping a selection
 * by position, a hand-written XML reply, and a result that arrives while the activity is paused.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.entity.Cardholder;
import edu.alvafen.digitalmembercard.ui.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import memberservice.MemberService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Member lookup from the configure screen against the stub member service in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The field stays null in tests that start no stub, which is why tearDown checks it before
     * stopping.
     */
    private MemberService _service = null;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetUser();
    }

    @After
    public void tearDown() {
        if (_service != null) {
            _service.stop();
        }
    }

    private void startService() throws Exception {
        Path data = folder.newFile("members.tsv").toPath();
        // Two rows share ID 111 and ZIP 60603, so a single lookup returns two cardholders; the
        // third row is found only with 222 and 10001.
        Files.write(data, ("111\t60603\tJane Doe\tPatron Sustaining Fellow\t12/31/2099\n"
                + "111\t60603\tJohn Doe\tMember\tLifetime\n"
                + "222\t10001\tSam Lee\tLife\tLifetime\n").getBytes(StandardCharsets.UTF_8));
        // The port comes from the app's own URL setting, so the stub and the app always agree on
        // it.
        int port = Uri.parse(AppContext.get().getString(R.string.setting_webservice_url)).getPort();
        _service = new MemberService(port, data);
        _service.start();
    }

    /** Types the member ID and ZIP, taps Refresh and waits until the progress is hidden again. */
    private static void lookUp(MainActivity activity, String id, String zip) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.configure_fragment_id_edit)).setText(id);
        ((EditText) activity.findViewById(R.id.configure_fragment_zip_edit)).setText(zip);
        activity.findViewById(R.id.configure_fragment_refresh_button).performClick();

        View progress = activity.findViewById(R.id.configure_fragment_refresh_pregress);
        // The progress indicator is already showing right after the tap, because the lookup
        // finishes asynchronously.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The loop waits for up to 10 seconds of real time while the request runs.
        AppTestSupport.idleWhile(() -> progress.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The message is read from the app's own dialog layout, not from AlertDialog's built-in
        // message view.
        return ((TextView) dialog.findViewById(R.id.alert_dialog_message_text)).getText().toString();
    }

    @Test
    public void lookupStoresTheCardholdersAndSelectsTheFirst() throws Exception {
        startService();
        MainActivity activity = AppTestSupport.launch().get();

        lookUp(activity, "111", "60603");

        List<Cardholder> loaded = User.get().getLastLoadedCardhodlers();
        assertEquals(2, loaded.size());
        assertEquals("John Doe", loaded.get(1).getName());
        // The first returned row becomes the selected cardholder when nothing was selected before.
        assertEquals("Jane Doe", User.get().getSelectedCardholder().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_fragment_cardholder_layout).getVisibility());
        assertEquals("Jane Doe", AppTestSupport.text(activity, R.id.list_item_cardholder_title));
        // The Patron level breaks onto two lines before the expiry is appended in brackets.
        assertEquals("PATRON\nSustaining Fellow (Exp 12/31/2099)",
                AppTestSupport.text(activity, R.id.list_item_cardholder_subtitle));
    }

    @Test
    public void unknownMemberShowsTheFaultMessage() throws Exception {
        startService();
        MainActivity activity = AppTestSupport.launch().get();

        // ID 111 exists, but not with this ZIP, so the stub finds nothing.
        lookUp(activity, "111", "99999");

        assertEquals("No membership was found for this member ID and ZIP code.", dialogMessage());
        // A failed lookup leaves the selection empty.
        assertEquals(null, User.get().getSelectedCardholder());
    }

    @Test
    public void unreachableServiceShowsTheUnreachableMessage() throws Exception {
        // No stub is started, so nothing listens on the port and the request cannot connect.
        MainActivity activity = AppTestSupport.launch().get();

        lookUp(activity, "111", "60603");

        assertEquals(activity.getString(R.string.request_manager_webservice_unreachable_message), dialogMessage());
    }

    @Test
    public void anotherLookupKeepsTheEarlierChoiceByPosition() throws Exception {
        startService();
        // The earlier selection has ID "1", which is the second position in a lookup result.
        User.get().setSelectedCardholder(AppTestSupport.cardholder("1", "111", "John Doe", "Member", "01/01/2000"));
        MainActivity activity = AppTestSupport.launch().get();
        // Configure is opened from the member card, since a selection already exists at launch.
        activity.findViewById(R.id.member_card_fragment_info_image).performClick();
        AppTestSupport.idle();

        lookUp(activity, "111", "60603");

        Cardholder selected = User.get().getSelectedCardholder();
        assertEquals("1", selected.getId());
        // The selection is replaced by the new second cardholder, as the new "Lifetime" expiry in
        // place of the old date shows.
        assertEquals("Lifetime", selected.getExpirationDate());
    }

    @Test
    public void indentedMembershipsAreAllRead() throws Exception {
        // Each membership element is indented and ends with a line break, so the parser must skip
        // that whitespace between elements.
        String membership = "  <Membership>\n   <PrimaryConstituentID>333</PrimaryConstituentID>\n"
                + "   <MemberLevel>Member</MemberLevel>\n   <CardHolder>%s</CardHolder>\n"
                + "   <Expiration>Lifetime</Expiration>\n  </Membership>\n";
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Memberships>\n"
                + String.format(membership, "Ann Roe") + String.format(membership, "Bob Roe")
                + "</Memberships>\n").getBytes(StandardCharsets.UTF_8);
        int port = Uri.parse(AppContext.get().getString(R.string.setting_webservice_url)).getPort();
        // A bare HttpServer on the same loopback port stands in for the stub so that the exact
        // bytes of the reply can be chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            lookUp(AppTestSupport.launch().get(), "333", "60603");
        } finally {
            server.stop(0);
        }

        List<Cardholder> loaded = User.get().getLastLoadedCardhodlers();
        assertEquals(2, loaded.size());
        // Ids are given by position in the reply, so the second membership gets "1".
        assertEquals("1", loaded.get(1).getId());
        assertEquals("Bob Roe", loaded.get(1).getName());
    }

    @Test
    public void resultThatEndsWhileAwayIsShownOnReturn() throws Exception {
        startService();
        ActivityController<MainActivity> controller = AppTestSupport.launch();
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.configure_fragment_id_edit)).setText("222");
        ((EditText) activity.findViewById(R.id.configure_fragment_zip_edit)).setText("10001");
        activity.findViewById(R.id.configure_fragment_refresh_button).performClick();

        // Pausing right after the tap lets the result arrive while the activity is not resumed.
        controller.pause();
        // The loop waits until the application has sent a broadcast, which this test takes as the
        // lookup having finished.
        AppTestSupport.idleWhile(() -> shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty(), 10000);
        controller.resume();
        AppTestSupport.idle();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.configure_fragment_refresh_pregress).getVisibility());
        // On resume the pending result is applied, the progress indicator is hidden and the found
        // cardholder is shown.
        assertEquals("Sam Lee", AppTestSupport.text(activity, R.id.list_item_cardholder_title));
    }
}
