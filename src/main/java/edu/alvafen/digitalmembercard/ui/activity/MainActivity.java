/*
 * Hosts a stack of full-screen fragments in android.R.id.content, with the member card at the
 * bottom, a configure screen pushed from it, and either a cardholders list or an artwork gallery
 * pushed from configure. Each push replaces the current fragment and adds the transaction to the
 * back stack. Every up, done or select callback pops one level. Listeners are plain objects set on
 * fragments and are not kept across recreation, so onCreate builds them on every run. After a
 * restore, it finds fragments by the tags "mcf", "cf", "clf" and "adf" and sets their listeners
 * again.
 */
package edu.alvafen.digitalmembercard.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import edu.alvafen.digitalmembercard.User;
import edu.alvafen.digitalmembercard.ui.fragment.ArtworkDetailsFragment;
import edu.alvafen.digitalmembercard.ui.fragment.CardholdersListFragment;
import edu.alvafen.digitalmembercard.ui.fragment.ConfigureFragment;
import edu.alvafen.digitalmembercard.ui.fragment.MemberCardFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    // MARK: -
    // MARK: Properties
    ConfigureFragment _cf = null;
    /**
     * _cf and _clf let the wiring at the end of onCreate reach fragments found on restore; _cf is
     * also set whenever configure is opened.
     */
    CardholdersListFragment _clf = null;

    // MARK: -
    // MARK: Activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MemberCardFragment mcf = null;
        // Built before the restore lookup because restored fragments need these same listeners
        // again. Being final lets the anonymous callbacks below capture them.
        final ArtworkDetailsFragment.ArtworkDetailsFragmentListener artworkDetailsFragmentListener = new ArtworkDetailsFragment.ArtworkDetailsFragmentListener() {
            @Override
            public void onUpClick() {
                // Pop back to configure fragment
                FragmentManager fm = getSupportFragmentManager();

                fm.popBackStack();
            }
        };

        final CardholdersListFragment.CardholdersListFragmentListener cardholdersListFragmentListener = new CardholdersListFragment.CardholdersListFragmentListener() {
            @Override
            public void onCardholderSelect() {
                // Pop back to configure fragment
                FragmentManager fm = getSupportFragmentManager();

                fm.popBackStack();
            }

            @Override
            public void onUpClick() {
                // Pop back to configure fragment
                FragmentManager fm = getSupportFragmentManager();

                fm.popBackStack();
            }
        };

        // Declared after the list and artwork listeners because it captures both when it creates
        // those fragments.
        final ConfigureFragment.ConfigureFragmentListener configureFragmentListener = new ConfigureFragment.ConfigureFragmentListener() {
            @Override
            public void onOpenCardholdersList() {
                // Create cardholders list fragment
                CardholdersListFragment clf = new CardholdersListFragment();
                // Uses the tag "clf" so the restore branch can find this fragment and re-attach
                // its listener.
                clf.setListener(cardholdersListFragmentListener);

                FragmentManager fm = getSupportFragmentManager();

                // Replace the configure fragment with it
                // And add it to a back stack so user could return
                fm.beginTransaction()
                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(android.R.id.content, clf, "clf")
                        .addToBackStack("")
                        .commit();
            }

            @Override
            public void onDone() {
                // Pop back to member card fragment
                FragmentManager fm = getSupportFragmentManager();

                // Configure sits directly on top of the member card, so one pop returns to the
                // card.
                fm.popBackStack();
            }

            @Override
            public void onOpenArtworkDetails() {
                // Create artwork details fragment
                ArtworkDetailsFragment adf = new ArtworkDetailsFragment();
                adf.setListener(artworkDetailsFragmentListener);

                List<String> imagePaths = new ArrayList<String>();
                // Classic image paths come first and exhibition paths follow, in the single array
                // the fragment reads under IMAGE_PATHS_ARG.
                imagePaths.addAll(User.get().getArtworkImagePaths("classic"));
                imagePaths.addAll(User.get().getArtworkImagePaths("exhibition"));

                Bundle args = new Bundle();
                args.putStringArray(ArtworkDetailsFragment.IMAGE_PATHS_ARG, imagePaths.toArray(new String[0]));
                adf.setArguments(args);

                FragmentManager fm = getSupportFragmentManager();

                // Open new fragment and add it to back stack
                fm.beginTransaction()
                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(android.R.id.content, adf, "adf")
                        .addToBackStack("")
                        .commit();
            }
        };

        // Create the member card fragment or look up restored fragments
        if (savedInstanceState == null) {
            // Only create new fragments
            // Android takes care of their state
            mcf = new MemberCardFragment();

            // The base card is added without a back stack entry, so pressing back on it leaves the
            // activity instead of emptying the screen.
            FragmentManager fm = getSupportFragmentManager();

            // Add fragment
            fm.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(android.R.id.content, mcf, "mcf")
                    .commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // On restore the FragmentManager has already recreated the fragments, so they are
            // looked up by the tags used when adding them rather than created again.
            Fragment mcfFragment = fm.findFragmentByTag("mcf");
            if (mcfFragment != null) {
                mcf = (MemberCardFragment) mcfFragment;
            }

            Fragment cfFragment = fm.findFragmentByTag("cf");
            if (cfFragment != null) {
                _cf = (ConfigureFragment) cfFragment;
            }

            Fragment clfFragment = fm.findFragmentByTag("clf");
            if (clfFragment != null) {
                _clf = (CardholdersListFragment) clfFragment;
            }

            // The artwork fragment only needs its listener back, so no field keeps it.
            Fragment adfFragment = fm.findFragmentByTag("adf");
            if (adfFragment != null) {
                ((ArtworkDetailsFragment) adfFragment).setListener(artworkDetailsFragmentListener);
            }
        }

        // Set on both paths because listeners are lost on recreation. Each onInfoClick creates a
        // fresh configure fragment and stores it in _cf.
        mcf.setListener(new MemberCardFragment.MemberCardFragmentListener() {
            @Override
            public void onInfoClick() {
                // Create configure fragment
                _cf = new ConfigureFragment();
                _cf.setListener(configureFragmentListener);

                FragmentManager fm = getSupportFragmentManager();

                // Replace current fragment (member card) with newly created
                fm.beginTransaction()
                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(android.R.id.content, _cf, "cf")
                        .addToBackStack("")
                        .commit();
            }
        });

        // Set listener if _cf fragment was restored
        if (_cf != null) {
            // Only non-null after a restore found the fragment, or after configure was opened.
            _cf.setListener(configureFragmentListener);
        }

        // Set listener if _clf fragment was restored
        if (_clf != null) {
            _clf.setListener(cardholdersListFragmentListener);
        }
    }
}
