/*
 * Lists the cardholders last loaded into the shared User object, with the name and the membership
 * level plus expiration date on each row, and checks the row of the currently selected cardholder.
 * Tapping a row stores that cardholder as User's selection before notifying the listener, so the
 * host reads the choice from User rather than from the callback. A nested ActionbarFragment with
 * up enabled forwards up taps to the listener. The bitmap it hands over is painted into its slot
 * when this fragment's view is destroyed.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;
import edu.alvafen.digitalmembercard.User;
import edu.alvafen.digitalmembercard.entity.Cardholder;

import java.util.ArrayList;
import java.util.List;

public class CardholdersListFragment extends Fragment {

	private CardholdersListFragmentListener _listener = null;
	
	/**
	 * Reassigned from User on every onCreateView, so a rebuilt view shows the latest loaded list.
	 */
	private List<Cardholder> _cardholders = new ArrayList<>();
	
	private BaseAdapter _adapter = null;
	
	private Bitmap _actionbarBitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_cardholders_list, null);
		
		_cardholders = User.get().getLastLoadedCardhodlers();
		
		ListView list = (ListView)view.findViewById(R.id.cardholders_list_fragment_list);
		
		_adapter = new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				// Every row reports id 0; the click handler relies on position, not id.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return _cardholders.get(position);
			}
			
			@Override
			public int getCount() {
				return _cardholders.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				// A recycled row is reused instead of being inflated again.
				if (convertView != null) {
					view = convertView;
				} else {
					view = inflater.inflate(R.layout.list_item_cardholder, null);
				}
				
				// bind every time, recycled rows still show another cardholder
				TextView titleText = (TextView)view.findViewById(R.id.list_item_cardholder_title);
				titleText.setText((_cardholders.get(position).getName()));
				
				TextView subtitleText = (TextView)view.findViewById(R.id.list_item_cardholder_subtitle);
				// Subtitle is the membership level followed by the expiration date in parentheses,
				// both joined by string concatenation.
				subtitleText.setText(_cardholders.get(position).getMembershipLevel() + " (" + _cardholders.get(position).getExpirationDate() + ")");
				return view;
			}
		};
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> view, View parent, int position,
					long id) {
				// The selection is stored before the callback, so the listener already sees the
				// new cardholder in User.
				User.get().setSelectedCardholder(_cardholders.get(position));
				if (_listener != null) {
					_listener.onCardholderSelect();
				}
			}
		});
		list.setAdapter(_adapter);
		
		Cardholder selectedCardholder = User.get().getSelectedCardholder();
		// Rows are matched by id equality rather than by identity, so a reloaded list still marks
		// the selected cardholder. The selected cardholder's id must be non-null.
		if (selectedCardholder != null) {
			for (int i = 0; i < _cardholders.size(); i++) {
				Cardholder cardholder = _cardholders.get(i);
				if (selectedCardholder.getId().equals(cardholder.getId())) {
					list.setItemChecked(i, true);
				}
			}
		}
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ActionbarFragment ab;
		// Same reuse rule as in the other screens: a new action bar is added only when the slot is
		// empty after recreation, and listeners are attached in both cases.
		if (getChildFragmentManager().findFragmentById(R.id.cardholders_list_fragment_actionbar_spot) == null) {
			ab = new ActionbarFragment();
			ab.enableUp();
			ab.setTitle(getString(R.string.cardholders_list_fragment_title_text));
			
			getChildFragmentManager().beginTransaction().add(R.id.cardholders_list_fragment_actionbar_spot, ab).commit();
		} else {
			ab = (ActionbarFragment)getChildFragmentManager().findFragmentById(R.id.cardholders_list_fragment_actionbar_spot);
		}
		ab.setNestedFragmentListener(new NestedFragment.NestedFragmentListener() {
			
			@Override
			public void onDestroyView(Bitmap fragmentBitmap) {
				_actionbarBitmap = fragmentBitmap;
			}
		});
		// Only up taps are forwarded; help and done are not enabled on this action bar.
		ab.setListener(new ActionbarFragment.ActionbarFragmentListener() {
			
			@Override
			public void onUpClick() {
				if (_listener != null) {
					_listener.onUpClick();
				}
			}
			
			@Override
			public void onHelpClick() {
				
			}
			
			@Override
			public void onDoneClick() {
				
			}
		});
	}
	
	public void setListener(CardholdersListFragmentListener listener) {
		_listener = listener;
	}
	
	@Override
	public void onDestroyView() {
		// Runs before super.onDestroyView so getView still returns the layout, and paints the last
		// bitmap received from the action bar into its slot.
		View actionbarView = getView().findViewById(R.id.cardholders_list_fragment_actionbar_spot);
		BitmapDrawable bd = new BitmapDrawable(_actionbarBitmap);
		actionbarView.setBackgroundDrawable(bd);
		super.onDestroyView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reported on each start, so returning to this screen counts again.
		AppContext.get().trackScreen(getString(R.string.analytics_name_cardholder_list_fragment));
	}
	
	/**
	 * onCardholderSelect carries no argument; the chosen cardholder is read back from User.
	 */
	public static interface CardholdersListFragmentListener {
		public void onUpClick();
		public void onCardholderSelect();
	}
}
