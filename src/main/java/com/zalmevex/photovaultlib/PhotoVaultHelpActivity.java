/*
 * Shows the help layout and initialises AppBrain. The banner is hidden when the app runs under
 * either of two package names. Menu creation goes to the base class, and item selection always
 * returns false.
 */
package com.zalmevex.photovaultlib;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

public class PhotoVaultHelpActivity extends SherlockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		AppBrain.init(this);
		
		String appName = this.getApplicationContext().getPackageName();
		// For any other package the banner is left as the layout defines it.
		if (appName.equalsIgnoreCase("com.july.hidecamera") == false && appName.equalsIgnoreCase("com.july.transparentscreen") == false)
		{
			;//do nothing
		}
		else
		{
			final AppBrainBanner appbrainBanner = (AppBrainBanner) findViewById(R.id.appbrainadview);
			if (appbrainBanner != null)
				appbrainBanner.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
