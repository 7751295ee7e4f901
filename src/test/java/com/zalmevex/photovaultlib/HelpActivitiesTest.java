/*
 * Robolectric checks that the main help screen leaves its ad banner visible and that the hide-app
 * help screen finishes when its OK button is clicked.
 */
package com.zalmevex.photovaultlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivitiesTest
{
	@Test
	public void helpScreenKeepsItsBannerForThisPackage()
	{
		Activity activity = Robolectric.setupActivity(PhotoVaultHelpActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appbrainadview).getVisibility());
	}

	@Test
	public void hideAppHelpOkButtonClosesTheScreen()
	{
		Activity activity = Robolectric.setupActivity(PhotoVaultHelpHideAppActivity.class);
		// performClick runs the listener at once, so isFinishing can be checked on the next line.
		activity.findViewById(R.id.know_it_done).performClick();
		assertTrue(activity.isFinishing());
	}
}
