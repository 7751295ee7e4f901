package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK, which no registry serves: init does nothing and no ad is fetched.
 */
public class AppBrain
{
	public static void init(Context context)
	{
	}
}
