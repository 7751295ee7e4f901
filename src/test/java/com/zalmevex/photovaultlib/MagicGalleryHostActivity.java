/*
 * Minimal test host that adds a MagicGalleryFragment, inflates the gallery menu and logs each
 * refresh callback under the tag MagicGalleryHost, so tests can read which folder was named.
 */
package com.zalmevex.photovaultlib;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

/**
 * The README's example: a host app's activity that shows the magic gallery with its menu.
 */
public class MagicGalleryHostActivity extends SherlockFragmentActivity implements GalleryFragment.CallBack
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Skipped on re-creation, where the fragment manager restores the existing fragment;
		// adding again would stack a second gallery.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MagicGalleryFragment()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.menu_gallery, menu);
		return true;
	}

	@Override
	public void onRefreshOthersUI(String folder)
	{
		Log.d("MagicGalleryHost", "refresh " + folder);
	}
}
