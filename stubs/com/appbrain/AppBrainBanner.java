package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AppBrain ad banner: an empty view that a layout can hold and the code can hide.
 */
public class AppBrainBanner extends FrameLayout
{
	public AppBrainBanner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
