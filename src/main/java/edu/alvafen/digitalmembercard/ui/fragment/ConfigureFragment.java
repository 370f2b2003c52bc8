/*
 * Lets the user look up memberships by an ID and zip code, pick a cardholder, choose between two
 * artwork styles and toggle analytics. A refresh tap hands a GetUserInfoRequest to the shared
 * RequestManager and stores its id. _requestReceiver is registered only between onResume and
 * onPause; it waits for the matching end broadcast and parses the XML result into Cardholder
 * objects. It then either selects one through onUserFound and selectCardHolder or shows an error
 * dialog. The chosen cardholder, the loaded list and the settings are written to the User
 * singleton, and onViewCreated reads them back so a recreated view shows the earlier choice.
 * Navigation is passed out through ConfigureFragmentListener.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;
import edu.alvafen.digitalmembercard.Request.GetUserInfoRequest;
import edu.alvafen.digitalmembercard.Request.RequestManager;
import edu.alvafen.digitalmembercard.User;
import edu.alvafen.digitalmembercard.entity.Cardholder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Only one user-info request is tracked at a time, and click listeners and the receiver all read
 * and write the same fields on the main thread.
 */
public class ConfigureFragment extends Fragment
{
	/**
	 * Receives navigation events; each call site checks for null, so the screen still works with
	 * no listener set.
	 */
	private ConfigureFragmentListener _listener = null;
	
	/**
	 * INVALID_REQUEST_ID means no lookup is in flight. Refresh taps are ignored while a request is
	 * pending, and the receiver only handles the id stored here.
	 */
	private long _userInfoRequestId = RequestManager.INVALID_REQUEST_ID;
	/**
	 * Most recently parsed cardholders, in the order their elements appeared; onUserFound picks
	 * from it and onViewCreated restores it from User.
	 */
	private List<Cardholder> _cardHolders = new ArrayList<Cardholder>();
	/**
	 * Mirrors the selected cardholder stored in User; Done and Up do nothing while it is null.
	 */
	private Cardholder _selectedCardholder = null;
	
	/**
	 * Snapshot handed over by the action bar child when its view is destroyed; onDestroyView
	 * paints it behind the action bar spot.
	 */
	private Bitmap _actionbarBitmap = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_configure, container, false);
		
		Button refreshButton = (Button) view.findViewById(R.id.configure_fragment_refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				hideKeyboard();
				// Taps while a lookup is pending are dropped, so at most one request id is
				// tracked.
				if(_userInfoRequestId == RequestManager.INVALID_REQUEST_ID)
				{
					showRefreshProgress();
					// The ID and zip fields are read at tap time and passed as they are; the
					// returned id is what the receiver later matches.
					_userInfoRequestId = AppContext.get().getRequestManager().makeRequest(
							new GetUserInfoRequest(((EditText) view.findViewById(R.id.configure_fragment_id_edit)).getText().toString(), ((EditText) view.findViewById(R.id.configure_fragment_zip_edit)).getText().toString()));
				}
			}
		});
		
		View cardholderLayout = view.findViewById(R.id.configure_fragment_cardholder_item);
		cardholderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				hideKeyboard();
				if(_listener != null)
				{
					_listener.onOpenCardholdersList();
				}
			}
		});

		View artowrkDetailsLayout = view.findViewById(R.id.configure_fragment_artwork_details_layout);
		artowrkDetailsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				hideKeyboard();
				if(_listener != null)
				{
					_listener.onOpenArtworkDetails();
				}
			}
		});

		// Six density-independent pixels in raw pixels, e.g. 12 on a 2.0 density screen;
		// getTextSize also returns pixels, so the selected toggle can be drawn this much larger.
		final float toggleTextIncreasePx = getResources().getDisplayMetrics().density * 6;
		
		final ToggleButton classicArtworkButton = (ToggleButton) view.findViewById(R.id.configure_fragment_artwork_classic_button);
		final ToggleButton exhibitionArtworkButton = (ToggleButton) view.findViewById(R.id.configure_fragment_artwork_exhibition_button);
		
		// Exactly one toggle starts checked and disabled, so the user can only switch by tapping
		// the other one, which fires the listeners below.
		if(User.get().isClassicArtworkSelected() == true)
		{
			classicArtworkButton.setChecked(true);
			classicArtworkButton.setEnabled(false);
			
			classicArtworkButton.setTypeface(null, Typeface.BOLD);
			classicArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, classicArtworkButton.getTextSize() + toggleTextIncreasePx);
		}
		else
		{
			exhibitionArtworkButton.setChecked(true);
			exhibitionArtworkButton.setEnabled(false);
			
			exhibitionArtworkButton.setTypeface(null, Typeface.BOLD);
			exhibitionArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, exhibitionArtworkButton.getTextSize() + toggleTextIncreasePx);
		}
		
		
		classicArtworkButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Unchecking events are ignored; the button that becomes checked drives the whole
				// switch, so unchecking the other one here does not run this work a second time.
				if(isChecked == true)
				{
					exhibitionArtworkButton.setChecked(false);
					exhibitionArtworkButton.setEnabled(true);
					classicArtworkButton.setEnabled(false);
					
					User.get().setClassicArtworkSelected(isChecked);
					
					classicArtworkButton.setTypeface(null, Typeface.BOLD);
					exhibitionArtworkButton.setTypeface(null, Typeface.NORMAL);
					
					// Grows the new choice and shrinks the old one by the same amount, so each
					// size returns to its base after a round trip: at density 2.0 a 20px base
					// becomes 32px when selected and 20px again when deselected.
					classicArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, classicArtworkButton.getTextSize() + toggleTextIncreasePx);
					exhibitionArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, exhibitionArtworkButton.getTextSize() - toggleTextIncreasePx);
					
				}
			}
		});
		
		exhibitionArtworkButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked == true)
				{
					classicArtworkButton.setChecked(false);
					classicArtworkButton.setEnabled(true);
					exhibitionArtworkButton.setEnabled(false);
					
					// Exhibition checked means classic is not selected, hence the negation.
					User.get().setClassicArtworkSelected(!isChecked);
					
					exhibitionArtworkButton.setTypeface(null, Typeface.BOLD);
					classicArtworkButton.setTypeface(null, Typeface.NORMAL);
					
					classicArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, classicArtworkButton.getTextSize() - toggleTextIncreasePx);
					exhibitionArtworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, exhibitionArtworkButton.getTextSize() + toggleTextIncreasePx);
				}
			}
		});
		
		if(_selectedCardholder != null) cardholderLayout.setVisibility(View.VISIBLE);
		
		// The stored setting is applied before the listener is attached, so restoring it does not
		// write it back.
		final CheckBox analyticsCheckbox = (CheckBox) view.findViewById(R.id.configure_fragment_analytics_checkbox);
		analyticsCheckbox.setChecked(User.get().getAnalyticsEnabled());
		analyticsCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
				User.get().setAnalyticsEnabled(isChecked);
				AppContext.get().setAnalyticsEnabled(isChecked);
            }
			
		});
		
		View analyticsLayout = view.findViewById(R.id.configure_fragment_analytics_layout);
		// Tapping anywhere on the row flips the checkbox, which fires the checkbox listener that
		// saves the setting.
		analyticsLayout.setOnClickListener(new OnClickListener(){

			@Override
            public void onClick(View v)
            {
				analyticsCheckbox.setChecked(!analyticsCheckbox.isChecked());	            
            }
			
		});
		
		View privacyPolicyItem = view.findViewById(R.id.configure_fragment_privacy_layout);
		privacyPolicyItem.setOnClickListener(new OnClickListener(){

			@Override
            public void onClick(View v)
            {
				// Opens the privacy policy URL from resources in whichever app handles
				// ACTION_VIEW.
				String url = getString(R.string.setting_privacy_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
            }
			
		});
		
		return view;
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		ActionbarFragment ab;
		// After recreation the child manager may already hold the action bar, so it is reused
		// rather than added twice; either way both listeners are set again because they capture
		// this fragment instance.
		if(getChildFragmentManager().findFragmentById(R.id.configure_fragment_actionbar_spot) == null)
		{
			ab = new ActionbarFragment();
			ab.setTitle(getString(R.string.configure_fragment_title_text));
			ab.showHelp();
			ab.showDone();
			ab.enableUp();
			
			getChildFragmentManager().beginTransaction().add(R.id.configure_fragment_actionbar_spot, ab).commit();
		}
		else
		{
			ab = (ActionbarFragment) getChildFragmentManager().findFragmentById(R.id.configure_fragment_actionbar_spot);
		}
		
		ab.setNestedFragmentListener(new NestedFragment.NestedFragmentListener(){

			@Override
            public void onDestroyView(Bitmap fragmentBitmap)
            {
				// Kept so onDestroyView can show this snapshot in place of the child's view.
				_actionbarBitmap = fragmentBitmap;
            }
			
		});
		
		ab.setListener(new ActionbarFragment.ActionbarFragmentListener(){

			@Override
            public void onHelpClick()
            {
				String url = getString(R.string.setting_help_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
	            
            }

			@Override
            public void onDoneClick()
            {
				// Leaving the screen requires a selected cardholder.
				if(_selectedCardholder != null && _listener != null)
				{
					_listener.onDone();
				}
            }

			@Override
            public void onUpClick()
            {
				// Up behaves exactly like Done.
				onDoneClick();	                
            }
			
		});
		
		// Stored state is restored here, after inflation, so selectCardHolder can find the views
		// through getView.
		_cardHolders = User.get().getLastLoadedCardhodlers();
		_selectedCardholder = User.get().getSelectedCardholder();
		if(_selectedCardholder != null)
		{
			selectCardHolder(_selectedCardholder);
			TextView IdText = (EditText)view.findViewById(R.id.configure_fragment_id_edit);
			IdText.setText(_selectedCardholder.getPrimaryConstituentId());
		}
	}
	
	/**
	 * Records the choice in this fragment and in User, then fills the row if the view exists; a
	 * level "Gold" with expiration "X" gives the subtitle "Gold (X)".
	 */
	public void selectCardHolder(Cardholder cardholder)
	{
		_selectedCardholder = cardholder;
		User.get().setSelectedCardholder(cardholder);
		
		View view = getView();
		if(view != null)
		{
			View cardholderLayout = view.findViewById(R.id.configure_fragment_cardholder_layout);
			TextView titleText = (TextView) cardholderLayout.findViewById(R.id.list_item_cardholder_title);
			TextView subtitleText = (TextView) cardholderLayout.findViewById(R.id.list_item_cardholder_subtitle);
			
			titleText.setText(_selectedCardholder.getName());
			subtitleText.setText(_selectedCardholder.getMembershipLevel() + " (" + _selectedCardholder.getExpirationDate() + ")");
			
			cardholderLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Handles REQUEST_ENDED_ACTION broadcasts, ignoring those for other requests and any that
	 * arrive while nothing is pending.
	 */
	private BroadcastReceiver _requestReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(_userInfoRequestId != RequestManager.INVALID_REQUEST_ID && intent.hasExtra(RequestManager.REQUEST_ID_EXTRA))
			{
				long requestId = intent.getLongExtra(RequestManager.REQUEST_ID_EXTRA, RequestManager.INVALID_REQUEST_ID);
				if(requestId == _userInfoRequestId)
				{
					// Cleared first so a new refresh can start and a repeated broadcast for the
					// same id is ignored.
					_userInfoRequestId = RequestManager.INVALID_REQUEST_ID;
					
					String result = AppContext.get().getRequestManager().getRequestResult(requestId);

					// Failure unless at least one member is read. The default message is used when
					// no faultstring is found.
					boolean success = false;
					String errorMessage = getString(R.string.request_manager_webservice_unreachable_message);
					
					try
					{
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
						try
						{
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						}
						catch(ParserConfigurationException e)
						{
							dbf.setExpandEntityReferences(false);
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new StringReader(result)));
					    // Merges adjacent text nodes so getTextContent reads each value whole.
					    doc.getDocumentElement().normalize();
					    
					    NodeList membershipsNodes = doc.getElementsByTagName("Memberships");

					    // Expected shape: the first Memberships element holds one child per
					    // member. Without it, the text of the first faultstring element becomes the
					    // error message.
					    if(membershipsNodes.getLength() > 0)
					    {
					    	Element membership = (Element) membershipsNodes.item(0);
					    	List<Cardholder> newCardHolders = new ArrayList<Cardholder>();
					    	
							if (membership.hasChildNodes()) 
							{
								NodeList memberNodes = membership.getChildNodes();
								for (int i = 0; i < memberNodes.getLength(); ++i) 
								{
									// Text between the members, such as indentation, is skipped.
									if(memberNodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
									Element member = (Element)memberNodes.item(i);
									Cardholder cardholder =  new Cardholder();
									// Ids are positions in this response ("0", "1", ...);
									// onUserFound compares them to keep the earlier choice.
									cardholder.setId(String.valueOf(newCardHolders.size()));
									try
									{
										// Each field is read on its own, so a member missing one
										// tag (item(0) is null and the call throws) is still added
										// with its other fields set.
										cardholder.setPrimaryConstituentId(member.getElementsByTagName("PrimaryConstituentID").item(0).getTextContent());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
									try
									{
										cardholder.setMembershipLevel(member.getElementsByTagName("MemberLevel").item(0).getTextContent());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
									try
									{
										cardholder.setName(member.getElementsByTagName("CardHolder").item(0).getTextContent());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
									try
									{
										cardholder.setExpirationDate(member.getElementsByTagName("Expiration").item(0).getTextContent());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
									newCardHolders.add(cardholder);
									// One member element is enough for success; a Memberships
									// element with no member elements leaves success false with
									// the default message.
									success = true;
								}
								
								_cardHolders = newCardHolders;
							}
					    }
					    else
					    {
							NodeList faultStringNodes = doc.getElementsByTagName("faultstring");
							if(faultStringNodes.getLength() > 0)
							{
								errorMessage = faultStringNodes.item(0).getTextContent();
							}
					    }
					}
						    
					catch(Exception e)
					{
						// Any exception from parsing or reading ends as failure with the message
						// chosen so far.
						success = false;
						e.printStackTrace();
					}
					
					if(success == true)
					{
						User.get().setLastLoadedCardhodlers(_cardHolders);
						AppContext.get().trackScreen(getString(R.string.analytics_name_configure_fragment));
						onUserFound();
					}
					else
					{
						onUserNotFound(errorMessage);
					}
					// Runs on both outcomes, bringing the refresh button back.
					hideRefreshProgress();
				}
			}
		}
	};
	
	/**
	 * Shows the message in the app's alert layout with a single OK button that only closes the
	 * dialog.
	 */
	protected void onUserNotFound(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNeutralButton(R.string.alert_dialog_fragment_ok_button_text, null);
		
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null);
		TextView messageText = (TextView) dialogView.findViewById(R.id.alert_dialog_message_text);
		messageText.setTextColor(getResources().getColor(R.color.dialog_text_color));
		messageText.setText(message);
		
		builder.setView(dialogView);
		builder.show();
	
	}
	
	/**
	 * Reselects the cardholder at the same position as before, else the first; with "1" selected,
	 * a new three-member list picks its second entry, while a one-member list falls back to entry
	 * 0. Called only after success, so the list has at least one entry.
	 */
	private void onUserFound()
	{
		Cardholder cardhodlerToSelect = _cardHolders.get(0);
		if(_selectedCardholder != null)
		{
			for(int i = 0; i < _cardHolders.size(); i++)
			{
				Cardholder cardholder = _cardHolders.get(i);
				if(_selectedCardholder.getId().equals(cardholder.getId()))
				{
					cardhodlerToSelect = cardholder;
				}
			}
		}
		selectCardHolder(cardhodlerToSelect);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Listens only while resumed; onPause unregisters.
		getActivity().registerReceiver(_requestReceiver, new IntentFilter(RequestManager.REQUEST_ENDED_ACTION));
		// A lookup that ended while paused was not heard, so its stored result is handled now.
		if(_userInfoRequestId != RequestManager.INVALID_REQUEST_ID && AppContext.get().getRequestManager().getRequestResult(_userInfoRequestId) != null)
		{
			// The built intent carries just the id, which is all onReceive checks.
			_requestReceiver.onReceive(getActivity(), new Intent().putExtra(RequestManager.REQUEST_ID_EXTRA, _userInfoRequestId));
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Matches the registration in onResume; broadcasts sent while paused do not reach this
		// receiver.
		getActivity().unregisterReceiver(_requestReceiver);
	}
	
	public void setListener(ConfigureFragmentListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * Callbacks for leaving this screen: opening the cardholder list, opening artwork details, and
	 * finishing once a cardholder is chosen.
	 */
	public static interface ConfigureFragmentListener
	{
		public void onOpenCardholdersList();
		
		public void onOpenArtworkDetails();
		
		public void onDone();
	}
	
	@Override
	public void onDestroyView()
	{
		// Sets the action bar snapshot as the spot's background before the view is torn down.
		View actionbarView = getView().findViewById(R.id.configure_fragment_actionbar_spot);
		BitmapDrawable bd = new BitmapDrawable(_actionbarBitmap);
		actionbarView.setBackgroundDrawable(bd);
		super.onDestroyView();
	}
	
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the fragment's root view, so a created view is required.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	/**
	 * Swaps the refresh button for the progress indicator; INVISIBLE keeps the layout space so
	 * nothing shifts.
	 */
	private void showRefreshProgress()
	{
		View view = getView();
		if(view != null)
		{
			View refreshButton = view.findViewById(R.id.configure_fragment_refresh_button);
			View refreshProgress = view.findViewById(R.id.configure_fragment_refresh_pregress);
			
			refreshButton.setVisibility(View.INVISIBLE);
			refreshProgress.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideRefreshProgress()
	{
		View view = getView();
		if(view != null)
		{
			View refreshButton = view.findViewById(R.id.configure_fragment_refresh_button);
			View refreshProgress = view.findViewById(R.id.configure_fragment_refresh_pregress);
			refreshButton.setVisibility(View.VISIBLE);
			refreshProgress.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Reports a screen view each time the fragment starts; a successful lookup reports
		// another.
		AppContext.get().trackScreen(getString(R.string.analytics_name_configure_fragment));
	}
}
