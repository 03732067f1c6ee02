/*
 * Adds no behaviour to Gallery. The three constructors only pass their arguments on, so the view
 * inflates from layouts exactly like Gallery.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The advert gallery of the main screen.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
