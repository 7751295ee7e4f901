/*
 * Shows a one-screen help layout whose button closes the activity.
 */
package com.zalmevex.photovaultlib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PhotoVaultHelpHideAppActivity extends Activity
{
	SharedPreferences mPrefs;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_dial_hide_app);
        
        Button okButton = findViewById(R.id.know_it_done);
        okButton.setOnClickListener(new View.OnClickListener()
        {    
			@Override
			public void onClick(View v) 
			{
				// Finishing returns the user to whatever screen opened this help.
				finish();
			}
        });
    }

}
