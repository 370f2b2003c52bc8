/*
 * Shows a swipeable gallery of artwork images read from app assets. Each page has a vertically
 * flipped copy of the image below it and, when a matching JSON asset exists, title, artist and
 * credits text. Asset paths come from the fragment arguments on first creation and from saved
 * state afterwards. An inline PagerAdapter builds each page on demand, and from Honeycomb on a
 * page transformer fades and shrinks pages as they leave to the right. A nested ActionbarFragment
 * forwards up taps to this fragment's listener. Page selections and each start of the fragment are
 * reported through AppContext tracking.
 */
package edu.alvafen.digitalmembercard.ui.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;
import edu.alvafen.digitalmembercard.ui.view.RightAlignedText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ArtworkDetailsFragment extends Fragment {
	
	/**
	 * Argument key for a String array of paths, each passed as is to AssetManager.open.
	 */
	public static final String IMAGE_PATHS_ARG = "com.devbridge.aic_digitalmembercard.ui.fragment.ArtworkDetailsFragment.imagePathsArg";
	
	private static final String IMAGE_PATHS_KEY = "com.devbridge.aic_digitalmembercard.ui.fragment.ArtworkDetailsFragment.imagePathsKey";
	
	private ArtworkDetailsFragmentListener _listener = null;
	
	/**
	 * Empty by default, so with no argument the pager has zero pages.
	 */
	private String[] _imagePaths = new String[] {};
	
	/**
	 * Last bitmap handed over by the nested action bar's NestedFragmentListener; it is painted
	 * into the action bar slot in onDestroyView.
	 */
	private Bitmap _actionbarImage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved state takes precedence over arguments, so a recreated fragment keeps the same
			// paths.
			_imagePaths = savedInstanceState.getStringArray(IMAGE_PATHS_KEY);
		} else {
			Bundle args = getArguments();
			if (args != null) {
				if (args.containsKey(IMAGE_PATHS_ARG)) {
					_imagePaths = args.getStringArray(IMAGE_PATHS_ARG);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_artwork_details, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.artwork_details_fragment_viewpager);
		// Each page selection counts as one artwork swipe in tracking; the scroll callbacks are
		// left empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				AppContext.get().trackArtworkSwipe();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the inflated root views themselves, so identity comparison is enough.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return _imagePaths.length;
			}
			
	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	            // The page root is inflated without a parent and added to the container at the
	            // end, whether or not loading succeeded.
	            View view = getActivity().getLayoutInflater().inflate(R.layout.pager_item_artwork_details, null);
	            FrameLayout imageSpot = (FrameLayout)view.findViewById(R.id.artwork_details_pager_item_artwork_image_spot);
	            final ImageView artworkMirror = (ImageView)view.findViewById(R.id.artwork_details_pager_item_artwork_mirror_image);
	            
	            try {
	            	InputStream imageInputStream = getResources().getAssets().open(_imagePaths[position]);
	            	// The image is decoded in this constructor, which is why the stream can be
	            	// closed right after.
	            	final BitmapDrawable bd = new BitmapDrawable(imageInputStream);
	            	imageInputStream.close();
		            // Width comes from the measure spec and height keeps the image aspect ratio in
		            // integer math. For example, an 800 x 600 image given 400 px of width measures
		            // 600 * 400 / 800 = 300 px high.
		            View imageView = new View(getActivity()){
		            	@Override
		            	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		            		int width = MeasureSpec.getSize(widthMeasureSpec);
		            		int height = bd.getIntrinsicHeight() * width / bd.getIntrinsicWidth(); 
		            		setMeasuredDimension(width, height);
		            	}
		            };
		            
		            Matrix m = new Matrix();
		            // A y scale of -1 flips rows top to bottom, so createBitmap returns an
		            // upside-down copy used as the reflection.
		            m.preScale(1, -1);
		             
		            Bitmap src = bd.getBitmap();
		            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
		            
		            // The flipped copy is marked with the baseline density, and BitmapDrawable
		            // scales it relative to that density.
		            dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		            
		            artworkMirror.setBackgroundDrawable(new BitmapDrawable(dst));
		            
		            imageView.setBackgroundDrawable(bd);
		            
		            imageSpot.addView(imageView);
		            
		            // read image info
		            InputStream infoInputStream = null;
		            try {
		            	// The info asset shares the image path with ".png" replaced by ".json";
		            	// for example, "art/a.png" opens "art/a.json".
		            	infoInputStream = getResources().getAssets().open(_imagePaths[position].replace(".png", ".json"));
		            } catch (IOException e) {
		            	// no info file for this image
			    	}
		            
		            if (infoInputStream != null) {
		            	BufferedInputStream in = new BufferedInputStream(infoInputStream);
		            	// The whole file is read by reallocating the result for each chunk. For
		            	// example, a 2500-byte file is read as 1024, 1024 and 452 bytes, and the
		            	// array grows to 1024, 2048 and then 2500.
		            	byte[] result = new byte[] {};
		            	byte[] buffer = new byte[1024];
	                    int bytesRead = 0;
	                    while ((bytesRead = in.read(buffer)) != -1) {
	                    	byte[] oldResult = result;
		                	result = new byte[oldResult.length + bytesRead];
		                	System.arraycopy(oldResult, 0, result, 0, oldResult.length);
		                	System.arraycopy(buffer, 0, result, oldResult.length, bytesRead);
	                    }
	                    in.close();
	                    // new String decodes the bytes with the platform default charset.
	                    JSONObject info = new JSONObject(new String(result));
	                    
	                    RightAlignedText titleText = (RightAlignedText)view.findViewById(R.id.artwork_details_pager_item_artwork_title_text);
	                    // Only the title is parsed as HTML markup; artist and credits are shown as
	                    // plain text. A missing key throws JSONException, which stops filling in
	                    // the rest of that page.
	                    Spanned html = Html.fromHtml(info.getString("title"));
	                    titleText.setText(html);
	                    
	                    TextView artistText = (TextView)view.findViewById(R.id.artwork_details_pager_item_artwork_artist_text);
	                    artistText.setText(info.getString("artist"));
	                    
	                    TextView creditsText = (TextView)view.findViewById(R.id.artwork_details_pager_item_artwork_credits_text);
	                    creditsText.setText(info.getString("credits"));
		            }
	            
	            } catch (Exception e) {
	            	// Any failure, such as a missing image, bad JSON or a missing key, is only
	            	// printed, and the page is still added with whatever was set before the
	            	// failure.
	            	e.printStackTrace();
	            }
	            
	            // The returned object must be the added child so that isViewFromObject and
	            // destroyItem can match it.
	            container.addView(view);
	            return view;
	        }
	
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            container.removeView((View) object);
	        }
	    };
	
	    // setAlpha, setTranslationX and the scale setters only exist from Honeycomb, so older
	    // platforms keep the default slide. Passing true draws pages from last to first, so the
	    // page moving left is drawn over the receding right page.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
	    		private float MIN_SCALE = 0.75f;
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void transformPage(View view, float position) {
					
					int pageWidth = view.getWidth();
					
					if (position < -1) { // [-Infinity,-1)
						// This page is way off-screen to the left.
						view.setAlpha(0);
		
					} else if (position <= 0) { // [-1,0]
						// Use the default slide transition when moving to the left page
						view.setAlpha(1);
						// Views keep their properties between frames, so a page that was shrunk
						// and faded on the right must be reset when it moves to the left.
						view.setTranslationX(0);
						view.setScaleX(1);
						view.setScaleY(1);
		
					} else if (position <= 1) { // (0,1]
						// Fade the page out.
						view.setAlpha(1 - position);
		
						// Counteract the default slide transition
						view.setTranslationX(pageWidth * -position);
		
						// Scale the page down (between MIN_SCALE and 1)
						float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
						// Example: a page at position 0.5 gets alpha 0.5, a translation of half
						// its width back to the left, and a scale of 0.75 + 0.25 * 0.5 = 0.875.
						view.setScaleX(scaleFactor);
						view.setScaleY(scaleFactor);
		
					} else { // (1,+Infinity]
						// This page is way off-screen to the right.
						view.setAlpha(0);
					}
					
				}
			});
			
	    }
	    
		// The adapter is set after the transformer, so pages are transformed from the first layout
		// on.
		viewPager.setAdapter(pagerAdapter);
		
		ActionbarFragment af;
		// After recreation the child fragment manager already holds the restored action bar. A new
		// one is added only when the slot is empty; otherwise the existing one is reused.
		// Listeners are attached in both cases because they are not restored.
		if (getChildFragmentManager().findFragmentById(R.id.artwork_details_fragment_actionbar_spot) == null) {
			af = new ActionbarFragment();
			af.enableUp();
			af.setTitle(getString(R.string.artwork_details_fragment_title_text));
			// The setters run before commit, so the action bar's onCreateView sees up enabled and
			// the title.
			getChildFragmentManager().beginTransaction().add(R.id.artwork_details_fragment_actionbar_spot, af).commit();
		} else {
			af = (ActionbarFragment)getChildFragmentManager().findFragmentById(R.id.artwork_details_fragment_actionbar_spot);
		}
		
		// Only up taps are forwarded; help and done are never switched on here, so their handlers
		// stay empty.
		af.setListener(new ActionbarFragment.ActionbarFragmentListener() {
			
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
		
		af.setNestedFragmentListener(new NestedFragment.NestedFragmentListener() {
			
			@Override
			public void onDestroyView(Bitmap fragmentBitmap) {
				_actionbarImage = fragmentBitmap;
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the paths without depending on the arguments.
		outState.putStringArray(IMAGE_PATHS_KEY, _imagePaths);
	}
	
	public void setListener(ArtworkDetailsFragmentListener listener) {
		_listener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		AppContext.get().trackScreen(getString(R.string.analytics_name_artowrk_details_fragment));
	}
	
	@Override
	public void onDestroyView() {
		// Runs before super.onDestroyView while getView still returns the layout, and sets the
		// last stored action bar bitmap as the background of its slot.
		View actionbatSpot = getView().findViewById(R.id.artwork_details_fragment_actionbar_spot);
		BitmapDrawable bd = new BitmapDrawable(_actionbarImage);
		actionbatSpot.setBackgroundDrawable(bd);
		super.onDestroyView();
	}
	
	public static interface ArtworkDetailsFragmentListener {
		public void onUpClick();
	}
}
