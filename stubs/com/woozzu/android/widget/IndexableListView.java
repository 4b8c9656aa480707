/*
 * Stand-in for com.woozzu.android.widget.IndexableListView (not served by any registry): a plain
 * ListView whose index is Android's fast scroller, which takes its sections from the adapter's
 * SectionIndexer. It leaves the rows' own touches alone.
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

	public IndexableListView(Context context) {
		super(context);
		setFastScrollEnabled(true);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFastScrollEnabled(true);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFastScrollEnabled(true);
	}
}
