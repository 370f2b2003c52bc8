/*
 * Publishes the application instance as a static singleton when it is created, holds one
 * RequestManager, and sends analytics hits through a tracker built lazily on first use. Building
 * the tracker calls User.get(), and User itself reads AppContext.get(), so no tracking call may
 * run before onCreate has stored the instance. The opt-out flag is read from User when the tracker
 * is first built; afterwards only setAnalyticsEnabled changes it.
 */
package edu.alvafen.digitalmembercard;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import edu.alvafen.digitalmembercard.Request.RequestManager;
import edu.alvafen.digitalmembercard.entity.Cardholder;

public class AppContext extends Application
{
	/**
	 * Null until onCreate runs, so get() returns null before then.
	 */
	private static AppContext _appContext = null;
	private RequestManager _requestManager = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		_appContext = this;
		
		_requestManager = new RequestManager();
	}
	
	public RequestManager getRequestManager()
	{
		return _requestManager;
	}
	
	
	public static AppContext get()
	{
		return _appContext;
	}
	
	
	private GoogleAnalytics _analytics = null;
	private Tracker _tracker = null;
	
	/**
	 * The first call creates the analytics instance and tracker and applies the user's stored
	 * opt-out; later calls reuse them.
	 */
	private Tracker getTracker()
	{
		if (_tracker == null)
		{
			_analytics = GoogleAnalytics.getInstance(this);
			_analytics.setAppOptOut(!User.get().getAnalyticsEnabled());
			_tracker = _analytics.newTracker(R.xml.tracker);
			_tracker.enableAdvertisingIdCollection(true);
		}
		
		return _tracker;
	}
	
	
	public void trackScreen(String iScreenName)
	{
		try
		{
			Tracker tracker = getTracker();
			
			// The screen name stays on the tracker and applies to later hits too.
			tracker.setScreenName(iScreenName);
			
			HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder();
			
			Cardholder cardHolder = User.get().getSelectedCardholder();
			
			// Custom dimension 1 is attached only when a cardholder is selected.
			if (cardHolder != null)
			{
				hit.setCustomDimension(1, cardHolder.getPrimaryConstituentId());
			}
			
			tracker.send(hit.build());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void trackArtworkSwipe()
	{
		try
		{
			Tracker tracker = getTracker();
			
			HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("swipe")
				.setLabel("artwork_details_change");
			
			tracker.send(event.build());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Has no effect before the tracker exists; in that case the opt-out comes from
	 * User.getAnalyticsEnabled() when getTracker first runs.
	 */
	public void setAnalyticsEnabled(boolean iEnabled)
	{
		if (_analytics != null)
		{
			_analytics.setAppOptOut(!iEnabled);
		}
	}
}
