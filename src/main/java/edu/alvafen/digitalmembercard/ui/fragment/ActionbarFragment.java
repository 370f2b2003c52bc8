/*
 * Builds a small action bar header whose title, help button, done button and up navigation are set
 * through setter calls, and forwards taps on those controls to one listener. The four settings
 * live in fields that onCreateView reads once. onSaveInstanceState and onCreate carry them across
 * recreation. A setter called after the view exists changes nothing on screen until the view is
 * inflated again.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.R;

public class ActionbarFragment extends NestedFragment {
	
	/**
	 * Bundle keys for the four settings; each key must match between onSaveInstanceState and
	 * onCreate or that setting falls back to its default on recreation.
	 */
	private static final String TITLE_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ActionbarFragment.titleKey";
	private static final String IS_HELP_VISIBLE_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ActionbarFragment.isHelpVisibleKey";
	private static final String IS_DONE_VISIBLE_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ActionbarFragment.isDoneVisibleKey";
	private static final String IS_UP_ENABLED_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ActionbarFragment.isUpEnabledKey";
		
	/**
	 * Null means taps are ignored. The listener is not written to the bundle, so after recreation
	 * the host has to set it again.
	 */
	private ActionbarFragmentListener _listener = null;
	
	/**
	 * Defaults for a fresh instance with no setter calls: empty title, help and done not switched
	 * on, up disabled.
	 */
	private String _title = "";
	private boolean _isHelpVisible = false;
	private boolean _isDoneVisible = false;
	private boolean _isUpEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values override the fields only on recreation; on first creation the values set
		// before the fragment was added are kept.
		if (savedInstanceState != null) {
			_title = savedInstanceState.getString(TITLE_KEY);
			_isHelpVisible = savedInstanceState.getBoolean(IS_HELP_VISIBLE_KEY);
			_isDoneVisible = savedInstanceState.getBoolean(IS_DONE_VISIBLE_KEY);
			_isUpEnabled = savedInstanceState.getBoolean(IS_UP_ENABLED_KEY);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root.
		View view = inflater.inflate(R.layout.fragment_actionbar, null);
		
		TextView titleText = (TextView)view.findViewById(R.id.actiobar_fragment_title_text);
		titleText.setText(_title);
		
		ImageView helpImage = (ImageView)view.findViewById(R.id.actiobar_fragment_help_image);
		// Click handlers are attached whether or not the button is shown, and the null check runs
		// at tap time, so a listener set after the view exists still receives taps.
		helpImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (_listener != null) {
					_listener.onHelpClick();
				}
			}
		});
		
		// A false flag leaves the layout's own visibility unchanged; the code only ever switches
		// the button on.
		if (_isHelpVisible) {
			helpImage.setVisibility(View.VISIBLE);
		}
		
		ImageView doneImage = (ImageView)view.findViewById(R.id.actiobar_fragment_done_image);
		doneImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (_listener != null) {
					_listener.onDoneClick();
				}
			}
		});
		if (_isDoneVisible) {
			doneImage.setVisibility(View.VISIBLE);
		}
		
		// When up is disabled the app icon area gets no click handler at all, so taps on it
		// produce no onUpClick.
		if (_isUpEnabled) {
			View appIconlayout = view.findViewById(R.id.actiobar_fragment_app_icon_layout);
			View upImage = appIconlayout.findViewById(R.id.actiobar_fragment_up_image);
			upImage.setVisibility(View.VISIBLE);
			appIconlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (_listener != null) {
						_listener.onUpClick();
					}
				}
			});
		}
		
		return view;
	}
	
	public void setTitle(String title) {
		_title = title;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void setListener(ActionbarFragmentListener listener) {
		_listener = listener;
	}
	
	/**
	 * There is no matching hide method; once set, help stays shown for this instance and its saved
	 * state.
	 */
	public void showHelp() {
		_isHelpVisible = true;
	}
	
	public void showDone() {
		_isDoneVisible = true;
	}
	
	public void enableUp() {
		_isUpEnabled = true;
	}
	
	/**
	 * Only clears the flag; an already built view keeps its up indicator and handler until it is
	 * inflated again.
	 */
	public void disableUp() {
		_isUpEnabled = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(IS_HELP_VISIBLE_KEY, _isHelpVisible);
		outState.putString(TITLE_KEY, _title);
		outState.putBoolean(IS_DONE_VISIBLE_KEY, _isDoneVisible);
		outState.putBoolean(IS_UP_ENABLED_KEY, _isUpEnabled);
	}
	
	/**
	 * Host fragments implement this and decide which taps to pass on to their own listeners.
	 */
	public static interface ActionbarFragmentListener {
		public void onUpClick();
		public void onHelpClick();
		public void onDoneClick();
	}
}
