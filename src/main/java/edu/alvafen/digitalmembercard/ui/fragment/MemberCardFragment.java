/*
 * Shows the selected cardholder's member card: name, membership level, expiration date and the
 * primary constituent id, drawn as a Code 128 barcode through a barcode font. With no selected
 * cardholder it calls the listener's onInfoClick and builds no card layout. Once the view exists,
 * a child ImageSwitcherFragment is added, or the existing one is reused, with the classic or
 * exhibition artwork paths. The child hands back a snapshot bitmap through its listener.
 * onDestroyView sets that bitmap as the background of the switcher spot.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;
import edu.alvafen.digitalmembercard.User;
import edu.alvafen.digitalmembercard.entity.Cardholder;

import java.util.List;

public class MemberCardFragment extends Fragment {
    private MemberCardFragmentListener _listener = null;
    /**
     * Snapshot received from the child image switcher; stays null until the child's listener has
     * fired.
     */
    private Bitmap _imageSwitcherBitmap = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if(User.get().getSelectedCardholder() == null) {
            if(_listener != null) {
                // The listener only hears this if setListener ran before the view was created.
                _listener.onInfoClick();
            }
            
            // The base support Fragment supplies no view of its own here.
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = inflater.inflate(R.layout.fragment_member_card, null);
            
            ImageView infoImage = (ImageView) view.findViewById(R.id.member_card_fragment_info_image);
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(_listener != null) {
                        _listener.onInfoClick();
                    }
                }
            });
    
            TextView barcodeText = (TextView) view.findViewById(R.id.member_card_fragment_id_barcode_text);
            // The symbols built by encodeTobarcode only render as bars in this font; in any other
            // font they show as plain characters.
            Typeface barcodeTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IDAutomationC128M.ttf");
            barcodeText.setTypeface(barcodeTypeface);
    
            // retrieve the cardholder data and apply them to the elements
            Cardholder cardholder = User.get().getSelectedCardholder();
            if(cardholder != null) {    // this should be non-null at this point
                TextView cardholderNameText = (TextView) view.findViewById(R.id.member_card_fragment_cardholder_name_text);
                TextView membershipNameText = (TextView) view.findViewById(R.id.member_card_fragment_membership_name_text);
                TextView expirationText = (TextView) view.findViewById(R.id.member_card_fragment_expiration_date_text);
    
                cardholderNameText.setText(cardholder.getName());
                membershipNameText.setText(cardholder.getMembershipLevel());
                barcodeText.setText(encodeTobarcode(cardholder.getPrimaryConstituentId()));
                expirationText.setText(cardholder.getExpirationDate());
            }
            
            ImageView reciprocalImage = (ImageView) view.findViewById(R.id.member_card_fragment_reciprocal_image);
    
            if(cardholder.isReciprocal()) {
                reciprocalImage.setVisibility(View.VISIBLE);
            }
        }
        
        return view;
    }
    
    public interface MemberCardFragmentListener {
        public void onInfoClick();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        List<String> imagePaths;
        if(User.get().isClassicArtworkSelected()) {
            imagePaths = User.get().getArtworkImagePaths("classic");
        } else {
            imagePaths = User.get().getArtworkImagePaths("exhibition");
        }
    
        ImageSwitcherFragment isf;
        // The child fragment manager can still hold the switcher after re-creation, so adding
        // another would stack a duplicate in the same spot.
        if(getChildFragmentManager().findFragmentById(R.id.member_card_fragment_image_switcher_spot) == null) {
            Bundle args = new Bundle();
            args.putStringArray(ImageSwitcherFragment.IMAGE_PATHS_ARG, imagePaths.toArray(new String[] {}));
        
            isf = new ImageSwitcherFragment();
            isf.setArguments(args);
        
            getChildFragmentManager().beginTransaction().add(R.id.member_card_fragment_image_switcher_spot, isf).commit();
        } else {
            isf = (ImageSwitcherFragment) getChildFragmentManager().findFragmentById(R.id.member_card_fragment_image_switcher_spot);
            isf.setImagePaths(imagePaths.toArray(new String[]{}));
        }
        
        isf.setNestedFragmentListener(new NestedFragment.NestedFragmentListener() {
            @Override
            public void onDestroyView(Bitmap fragmentBitmap) {
                // Kept so onDestroyView can use it as a background for the switcher spot.
                _imageSwitcherBitmap = fragmentBitmap;
            }
        });
    }
    
    public void setListener(MemberCardFragmentListener listener) {
        _listener = listener;
    }
    
    /*
     * Convert the given value into a symbol for the Code
     * 128 barcode font.
     */
    private static char convertValueToSymbol(int value) {
        char symbol;
    
        // Maps Code 128 values to font characters: 0 becomes 194, 1 to 94 add 32 (printable
        // ASCII), and 95 and up add 100, so 105 becomes 205.
        if (value == 0) {
            symbol = (char) 194;
        } else if (value > 94) {
            symbol = (char) (value + 100);
        } else {
            symbol = (char) (value + 32);
        }
    
        return symbol;
    }
    
    /*
     * Encodes the given constituent's id into
     * an Code 128 barcode using the Code Set C encoding.
     */
    private String encodeTobarcode(String constituentId) {
        // Start Code C is value 105, the switch to Code B is 100, and stop is 106.
        char pStart = convertValueToSymbol(105);
        char pSwitch = convertValueToSymbol(100);
        char pEnd = convertValueToSymbol(106);
        String result = "" + pStart;
        // The checksum starts at the start symbol's value, and each later symbol adds its value
        // times its position.
        int sum = 105;
        char curChar;
        int rem = 0;
        int index;
        // Each pair of digits becomes one Code C symbol; for "1234" the sum is 105 + 1*12 + 2*34 =
        // 185, and 185 % 103 = 82 gives the check character 'r'.
        if (constituentId.length() % 2 == 0) { // Even number of digits
            for (int i = 0; i < constituentId.length() / 2; i++) {
                // A pair that is not two digits makes parseInt throw NumberFormatException.
                index = Integer.parseInt(constituentId.substring(i * 2, i * 2 + 2));
                curChar = convertValueToSymbol(index);
                sum += (i + 1) * index;
                result += curChar;
            }
        } else {// Odd number of digits
            int i;
            for (i = 0; i < (constituentId.length() - 1) / 2; i++) {
                index = Integer.parseInt(constituentId.substring(i * 2, i * 2 + 2));
                curChar = convertValueToSymbol(index);
                sum += (i + 1) * index;
                result += curChar;
            }
        
            // Switch to Code Set B for the last digit
            sum += (i + 1) * 100;
            // A trailing odd digit is encoded in Code B; for "123" the sum is 105 + 12 = 117, plus
            // 2*100 for the switch is 317, plus 3*19 for '3' is 374, and 374 % 103 = 65 gives 'a'.
            result += pSwitch;
            // The character is appended unchanged, because its Code B value plus 32 is the
            // character itself, matching convertValueToSymbol for 1 to 94.
            curChar = constituentId.charAt(constituentId.length() - 1);
            sum += (i + 2) * (curChar - 32);
            result += curChar;
        }
    
        // The remainder is between 0 and 102; a remainder of 0 maps to character 194.
        rem = sum % 103;
        result += convertValueToSymbol(rem);
        result += pEnd;
    
        return result;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, so returning to the screen counts again.
        AppContext.get().trackScreen(getString(R.string.analytics_name_member_card_fragment));
    }
    
    @Override
    public void onDestroyView() {
        View view = getView();
        if(view != null) {
            View imageSwitcherView = view.findViewById(R.id.member_card_fragment_image_switcher_spot);
            if(imageSwitcherView != null) {
                // Uses whatever snapshot the child's listener has stored so far, so the artwork
                // can stay visible in the spot while the child's view is removed.
                Drawable backgroundDrawable = new BitmapDrawable(_imageSwitcherBitmap);
                imageSwitcherView.setBackgroundDrawable(backgroundDrawable);
            }
        }
    
        // Called last so that getView still returned this view above.
        super.onDestroyView();
    }
}
