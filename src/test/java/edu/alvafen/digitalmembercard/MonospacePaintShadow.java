package edu.alvafen.digitalmembercard;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's paint measures text at one unit a character, but gives empty text bounds and does
 * not break text at a width; this bounds and breaks it at the same one unit a character, so that
 * wrapping can be seen.
 */
@Implements(Paint.class)
public class MonospacePaintShadow extends ShadowPaint {
    @Implementation
    protected static void nGetStringBounds(long nativePaint, String text, int start, int end, int bidiFlags, Rect bounds) {
        bounds.set(0, -1, end - start, 0);
    }

    @Implementation
    protected static int nBreakText(long nativePaint, String text, boolean measureForwards, float maxWidth, int bidiFlags, float[] measuredWidth) {
        int count = Math.max(0, Math.min(text.length(), (int) maxWidth));
        if (measuredWidth != null) {
            measuredWidth[0] = count;
        }
        return count;
    }
}
