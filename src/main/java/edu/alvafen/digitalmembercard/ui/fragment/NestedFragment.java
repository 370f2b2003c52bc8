package edu.alvafen.digitalmembercard.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

/*
 * Fragment that hands a snapshot of its view to a listener
 * when its view is destroyed.
 */

public class NestedFragment extends Fragment {
    private NestedFragmentListener _nestedFragmentListener = null;
    
    public interface NestedFragmentListener {
        public void onDestroyView(Bitmap fragmentBitmap);
    }
    
    public void setNestedFragmentListener(NestedFragmentListener listener) {
        _nestedFragmentListener = listener;
    }
    
    @Override
    public void onDestroyView() {
        if(_nestedFragmentListener != null) {
            View view = getView();
    
            // The snapshot is taken at the view's current size, 4 bytes per pixel, and is drawn
            // before super.onDestroyView while the view still exists. A view that was never laid
            // out has no size, and hands on no snapshot.
            Bitmap fragmentBitmap = null;
            if(view.getWidth() > 0 && view.getHeight() > 0) {
                fragmentBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(fragmentBitmap);
                view.draw(canvas);
            }
    
            _nestedFragmentListener.onDestroyView(fragmentBitmap);
        }
        
        super.onDestroyView();
    }
}
