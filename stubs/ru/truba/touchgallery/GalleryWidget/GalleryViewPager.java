package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Small replacement for TouchGallery's pager, which no registry serves: a plain support-v4
 * ViewPager that a layout can hold, without zoom or gestures of its own.
 */
public class GalleryViewPager extends ViewPager
{
	public GalleryViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
