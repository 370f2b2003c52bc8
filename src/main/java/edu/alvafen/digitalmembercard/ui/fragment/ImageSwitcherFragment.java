/*
 * Shows a slideshow of asset images in an ImageSwitcher, advancing one image per configured
 * interval while the fragment is resumed. The paths come from saved state, else the fragment
 * arguments, else setImagePaths. onCreateView shows the first image. A Timer started in onResume
 * and cancelled in onPause loads each next image on its own thread and hands it to the UI thread
 * to display.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import edu.alvafen.digitalmembercard.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ImageSwitcherFragment extends NestedFragment
{
	/**
	 * Bundle key for the paths in saved instance state; IMAGE_PATHS_ARG is the key for the
	 * creation arguments.
	 */
	public static final String IMAGE_PATHS_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ImageSwitcherFragment.imagePathsKey";
	public static final String IMAGE_PATHS_ARG = "com.devbridge.aic_digitalmembercard.ui.fragment.ImageSwitcherFragment.imagePathsArg";

	private String[] _imagePaths = new String[]{};
	private int _currentImage = 0;
	
	private Timer _timer = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null)
		{
			// Saved state wins over arguments so a recreated fragment keeps the paths it had.
			_imagePaths = savedInstanceState.getStringArray(IMAGE_PATHS_KEY); 
		}
		else
		{
			Bundle args = getArguments();
			if(args != null && args.containsKey(IMAGE_PATHS_ARG))
			{
				_imagePaths = args.getStringArray(IMAGE_PATHS_ARG);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		ImageSwitcher imageSwitcher = (ImageSwitcher) inflater.inflate(R.layout.fragment_image_switcher, null);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() 
			{
				ImageView imageView = new ImageView(getActivity()){
					@Override
					protected void onMeasure(int widthMeasureSpec,
							int heightMeasureSpec) 
					{
						int height = MeasureSpec.getSize(heightMeasureSpec);
						
						// width follows the 640:438 image aspect ratio at the given height
						int width = Math.round((float)height/(float)438 * 640);
						
						setMeasuredDimension(width, height);
					}
					
				};
				
				return imageView;
			}
		});
		// Each new view restarts the slideshow from the first path.
		_currentImage = 0;
		
		BitmapDrawable drawable = null;
		try
		{
			InputStream imageInputStream = getResources().getAssets().open(_imagePaths[_currentImage]);
			drawable = new BitmapDrawable(imageInputStream);
			imageInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		imageSwitcher.setImageDrawable(drawable);
		
		return imageSwitcher;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		_timer = new Timer();
		// The same resource value is both the first delay and the period, so the first image stays
		// up one full interval.
		_timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run()
			{
				Activity activity = getActivity();
				if(activity != null)
				{
					// Wraps after the last path: with three paths, index 2 advances to 3 and
					// resets to 0.
					_currentImage++;
					if(_currentImage > _imagePaths.length - 1) _currentImage = 0;
				
					try
                    {
						InputStream imageInputStream = getResources().getAssets().open(_imagePaths[_currentImage]);
						// Decoding happens on the timer thread; only setting the drawable is
						// posted to the UI thread.
						final BitmapDrawable drawable = new BitmapDrawable(imageInputStream);
						imageInputStream.close();
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run()
							{
								View view = getView();
								// The view can be gone by the time the runnable runs, in which
								// case the update is dropped.
								if(view != null)
								{
									ImageSwitcher imageSwitcher = (ImageSwitcher) view.findViewById(R.id.image_switcher_fragment_image_switcher);
									imageSwitcher.setImageDrawable(drawable);
								}
							}
						});
	                }
					catch (IOException e)
	                {
	                	e.printStackTrace();
	                }
				}
			}
		}, getResources().getInteger(R.integer.setting_membercard_image_change_interval_ms), getResources().getInteger(R.integer.setting_membercard_image_change_interval_ms));
	}
	
	@Override
	public void onPause()
	{
		// Stops the ticks while paused; onResume creates a new Timer because a cancelled one
		// cannot be scheduled again.
		_timer.cancel();
		_timer = null;
		super.onPause();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    // Saves the paths under the key onCreate reads back.
	    outState.putStringArray(IMAGE_PATHS_KEY, _imagePaths);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	public void setImagePaths(String[] imagePaths)
	{
		_imagePaths = imagePaths;
	}
	
}
