package edu.alvafen.digitalmembercard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import edu.alvafen.digitalmembercard.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws text right-aligned, wrapping at spaces to fit the width, with StyleSpan ranges drawn in
 * the italic typeface.
 */
public class RightAlignedText extends View {
	private TextPaint _textPainter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Rect _textBounds = new Rect();
	private SpannableStringBuilder _spannedText = new SpannableStringBuilder();
	private SpannableStringBuilder _originalSpannedText = new SpannableStringBuilder();
	private int _lineCount = 0;
	/**
	 * Exclusive end index of each line in _spannedText, ascending. For "ab\ncd" this is [2, 5].
	 */
	private Integer[] _lineBreakIndexes = new Integer[] {};
	private int _viewWidth = 0;
	private int _textHeight = 0;
	
	private Typeface TYPEFACE_ITALIC = null;
	private Typeface TYPEFACE_REGULAR = null;
	
	public RightAlignedText(Context context) {
		this(context, null);
	}
	
	public RightAlignedText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RightAlignedText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// set up typefaces
		TYPEFACE_ITALIC = Typeface.createFromAsset(getResources().getAssets(), "fonts/RobotoItalic.ttf");
		TYPEFACE_REGULAR = Typeface.createFromAsset(getResources().getAssets(), "fonts/RobotoRegular.ttf");
		
		// set up the text customizations
		_textPainter.setColor(Color.WHITE);
		// 24 dp converted to pixels.
		_textPainter.setTextSize(24 * getResources().getDisplayMetrics().density);
		_textPainter.setTextAlign(Paint.Align.LEFT);
		// Regular is the painter's resting typeface. Italic is swapped in only to measure and to
		// draw italic ranges.
		_textPainter.setTypeface(TYPEFACE_REGULAR);
		
		// compute text dimensions
		calculateTextDimensions();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// width is decided by parent view
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		// calculate text from last calculation and height from 
		// size of the text content
		_viewWidth = width;
		// Wrapping depends on width, so lines are recomputed on every measure.
		calculateTextDimensions();
		
		// set the measured dimensions of this view
		setMeasuredDimension(width, _textHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// do the actual drawing of the text
		String text = _spannedText.toString();
		int lastBreakIndex = -1;
		for(int i = 0; i < _lineCount; i++) {
			float y = (Math.abs(_textPainter.ascent()) * (i+1)) + (_textPainter.descent() * i);
			
			// measure the line in italics to account for the extra width
			Typeface oldTypeface = _textPainter.getTypeface();
			_textPainter.setTypeface(TYPEFACE_ITALIC);
			
			// calculate the starting x position for the current line
			float textWidth = _textPainter.measureText(text, lastBreakIndex + 1, _lineBreakIndexes[i]);
			// Measured in italic so the wider glyphs fit, leaving a 3 px right margin. A line
			// starts one past the previous break to skip the newline.
			float lineStartX = _viewWidth - textWidth - 3 - _textBounds.left;
			
			// revert to the previous typeface
			_textPainter.setTypeface(oldTypeface);
			
			// split the current line into italic and regular segments
			List<Range> ranges = new ArrayList<Range>();
			// Every StyleSpan, whatever its style, marks an italic range. Ranges cover the line
			// from its start to its break index.
			StyleSpan[] spans = _spannedText.getSpans(lastBreakIndex + 1, _lineBreakIndexes[i], StyleSpan.class);
			if(spans.length > 0) {
				int rangeEnd = 0;
				int rangeOffset = 0;
				int spanIndex = 0;
				for(StyleSpan span : spans) {
					int spanStart = _spannedText.getSpanStart(span);
					int spanEnd = _spannedText.getSpanEnd(span);
					
					// non-styled seg to start
					if(spanStart <= lastBreakIndex + 1 + rangeOffset) {
						rangeEnd = lastBreakIndex + 1 + rangeOffset;
					} else {
						rangeEnd = spanStart;
						ranges.add(new Range(lastBreakIndex + 1 + rangeOffset, spanStart, false));
					}
					
					// styled seg
					if(spanEnd < _lineBreakIndexes[i]) {
						ranges.add(new Range(rangeEnd, spanEnd, true));
						rangeEnd = spanEnd;
						rangeOffset = rangeEnd - (lastBreakIndex + 1);
						
						// if last span, add non-styled remainder of string - accounting for styled text
						if((spanIndex + 1) == spans.length) {
							ranges.add(new Range(rangeEnd, _lineBreakIndexes[i], false));
						}
					} else {
						ranges.add(new Range(rangeEnd, _lineBreakIndexes[i], true));
						rangeEnd = _lineBreakIndexes[i];
					}
					
					spanIndex++;
				}
			} else {
				ranges.add(new Range(lastBreakIndex + 1, _lineBreakIndexes[i], false));
			}
			
			// draw the text on the current line
			float drawOffset = 0.0f;
			for(Range range : ranges) {
				int start = range.start;
				int end = range.end;
				
				_textPainter.setTypeface(range.isItalic ? TYPEFACE_ITALIC : TYPEFACE_REGULAR);
				canvas.drawText(
						text, 
						start, 
						end, 
						lineStartX + drawOffset, 
						y,
						_textPainter);
				
				// Advancing by the width in the range's own typeface keeps segments side by side.
				drawOffset += _textPainter.measureText(text, start, end);
			}
			
			lastBreakIndex = _lineBreakIndexes[i];
		}
	}

	/*
	 * Computes the total length and width of the text content, based on the size and
	 * boundaries of each line of text.
	 */
	private void calculateTextDimensions() {
		// reset the spannedText
		_spannedText = new SpannableStringBuilder(_originalSpannedText);
		
		// measure with the italic typeface to account for its extra width
		Typeface oldTypeface = _textPainter.getTypeface();
		_textPainter.setTypeface(TYPEFACE_ITALIC);
		
		// determine the dimensions of the various text lines
		if(_spannedText.length() == 0) {
			_lineCount = 0;
			_textHeight = 0;
		} else {
			String text = _spannedText.toString();
			List<Integer> lineBreakIndexes = new ArrayList<Integer>();
			
			int lastLineBreakIndex = text.indexOf("\n", 0);
			if(lastLineBreakIndex == -1) {
				// no line breaks - use the length of the string
				lineBreakIndexes.add(text.length());
			} else {
				while(lastLineBreakIndex != -1) {
					lineBreakIndexes.add(lastLineBreakIndex);
					lastLineBreakIndex = text.indexOf("\n", lastLineBreakIndex + 1);
				}
				
				lineBreakIndexes.add(text.length());
			}
			String[] brokenText = text.split("\n");
			
			// offset of the current line within the whole text
			int lineBreakOffset = 0;
			for(int i = 0; i < brokenText.length; i++) {
				String currentLine = brokenText[i];
				Rect currentLineBounds = new Rect();
				_textPainter.getTextBounds(currentLine, 0, currentLine.length(), currentLineBounds);
				
				// determine the bounds of the text - break if the bounds requires wrapping
				// Each line keeps at least one character, so a view narrower than one still ends.
				int fitCount = Math.max(1, _textPainter.breakText(currentLine, true, _viewWidth - 3 - currentLineBounds.left, null));
				if(currentLineBounds.width() > _viewWidth - 3 - currentLineBounds.left) {
					// find words that break, and insert a newline
					while(fitCount < currentLine.length()) {
						// insert a newline character where the last space character occurred in the new line
						int lastWordStart = currentLine.lastIndexOf(" ", fitCount);
						if(lastWordStart != -1) {
							// this word exceeds the view's bounds - insert a newline
		                    
		                    // insert the newline in the same place, removing the space character
		                    _spannedText.replace(lastWordStart + lineBreakOffset, lastWordStart + lineBreakOffset + 1, "\n");
		                    
		                    // update the new line break indexes
		                    lineBreakIndexes.add(lastWordStart + lineBreakOffset);
		                    fitCount = lastWordStart;
						} else {
							// No space to break at: a newline is inserted mid-word. This lengthens
							// the text by one, so every index at or after the insertion point
							// moves up.
							_spannedText.insert(fitCount + lineBreakOffset, "\n");
							
							// insert a newline character at the break point and recalculate, also modifying the
							// line break indexes
							currentLine = new StringBuilder(currentLine).insert(fitCount, "\n").toString();
							
							// update all lineBreakIndexes after the insertion point
							List<Integer> newlineBreakIndexes = new ArrayList<Integer>();
							for(Integer lineBreakIndex : lineBreakIndexes) {
								Integer newlineBreakIndex = lineBreakIndex;
								if(lineBreakIndex >= fitCount + lineBreakOffset) {
									newlineBreakIndex++;
								}
								
								newlineBreakIndexes.add(newlineBreakIndex);
							}
							
							lineBreakIndexes = newlineBreakIndexes;
							
							// add the new line's index to the line breaks
							lineBreakIndexes.add(fitCount + lineBreakOffset);
						}
						
	                    // Continues with the remainder after the break.
	                    currentLine = currentLine.substring(fitCount + 1, currentLine.length());
	                    lineBreakOffset += fitCount + 1;	// account for the newline
	                    
	                    // remeasure break the new line
	                    Rect nextLineBounds = new Rect();
	                    _textPainter.getTextBounds(currentLine, 0, currentLine.length(), nextLineBounds);
	                    fitCount = Math.max(1, _textPainter.breakText(currentLine, true, _viewWidth - 3 - nextLineBounds.left, null));
					}
				}
				
				// +1 to current line index because of newline character that removed from this current line
                lineBreakOffset += currentLine.length() + 1;
			}
			
			// sort the line break indexes in case a newline was inserted at an earlier spot than where
			// we think we are in the current line
			Collections.sort(lineBreakIndexes);
			
			_lineBreakIndexes = lineBreakIndexes.toArray(new Integer[] {});
			Rect bounds = new Rect();
			_textPainter.getTextBounds(_spannedText.toString(), 0, _spannedText.toString().length(), bounds);
			_textBounds = bounds;
			_lineCount = _lineBreakIndexes.length;			
			// Height is lines times round(textSize + descent). With size 48, descent 10.5 and 3
			// lines: round(58.5) = 59, giving 177.
			_textHeight = _lineCount * Math.round(_textPainter.getTextSize() + _textPainter.descent());
			
			// reset the typeface
			_textPainter.setTypeface(oldTypeface);
		}
	}
	
	public void setText(Spanned text) {
		// Callers must pass a SpannableStringBuilder, or the cast throws ClassCastException. The
		// unwrapped copy is what calculateTextDimensions rebuilds from.
		_spannedText = (SpannableStringBuilder) text;
		_originalSpannedText = new SpannableStringBuilder(_spannedText);
		
		// The next measure recomputes the lines for the new text, and the view is redrawn even
		// when its size stays the same.
		requestLayout();
		invalidate();
	}
}
