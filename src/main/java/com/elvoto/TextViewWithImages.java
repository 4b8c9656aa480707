/*
 * Replaces image markers with inline drawables each time text is set. The marker characters stay
 * in the text, covered by image spans.
 */
package com.elvoto;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows every "[img src=NAME/]" marker in its text as the drawable NAME, inline.
 */
public class TextViewWithImages extends TextView {

	/**
	 * \Q and \E quote the brackets and the slash literally, and group 1 takes the name, so "[img
	 * src=star/]" yields "star".
	 */
	private static final Pattern IMAGE_MARKER = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");

	public TextViewWithImages(Context context) {
		super(context);
	}

	public TextViewWithImages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes empty so that the spannable and the matcher have a text to work on.
		if (text == null) {
			text = "";
		}
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = IMAGE_MARKER.matcher(text);
		while (matcher.find()) {
			int id = getContext().getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
			// getIdentifier returns 0 for an unknown name, and such a marker stays as plain text.
			if (id != 0) {
				spannable.setSpan(new ImageSpan(getContext(), id), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
