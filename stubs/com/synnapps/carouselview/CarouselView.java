package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the image carousel library's view: a plain view, so that the menu layout can
 * hold it.
 */
public class CarouselView extends View {

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
