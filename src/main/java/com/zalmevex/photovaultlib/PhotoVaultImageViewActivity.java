/*
 * Shows a swipeable pager of images whose paths arrive as a JSON array string in the "urls" extra,
 * starting at the index in "currentUrl". Previous and next buttons step one page, with a toast at
 * either end. The play button starts a slideshow: mHandler advances one page every
 * PLAY_IMAGE_DELAY milliseconds, wraps around and reschedules itself. Stopping, or onPause,
 * removes all pending messages. Images are loaded through the shared ImageLoader set up in
 * initImageLoader before the adapter is built.
 */
package com.zalmevex.photovaultlib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class PhotoVaultImageViewActivity extends SherlockActivity
{
	GalleryViewPager mViewPager;
	private ImageLoader mImageLoader;

    /**
     * Configures the ImageLoader singleton with memory and disk caching and RGB_565 bitmaps, and
     * creates a cache folder on external storage. Any exception is ignored, which leaves
     * mImageLoader unset.
     */
    private void initImageLoader() {
        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext()).threadPriority(10)
                    .threadPoolSize(10).defaultDisplayImageOptions(defaultImageOptions)
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();

            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(config);

        } catch (Exception e) {
            ;
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		
		String appName = this.getApplicationContext().getPackageName();
		// Both branches initialise AppBrain. Only the second hides the banner.
		if (appName.equalsIgnoreCase("com.july.hidecamera") == false && appName.equalsIgnoreCase("com.july.transparentscreen") == false)
		{
			AppBrain.init(this);
		}
		else
		{
			AppBrain.init(this);
			final AppBrainBanner appbrainBanner = (AppBrainBanner) findViewById(R.id.appbrainadview);
			appbrainBanner.setVisibility(View.GONE);
		}
		
		// For example, urls ["/a.jpg","/b.jpg"] with currentUrl 1 opens the second image. Invalid
		// JSON leaves list null and gives an empty pager, and entries that fail getString are
		// skipped.
		Bundle extras = getIntent().getExtras();
		String urls = null;
		JSONArray list = null;
		List<String> items = new ArrayList<String>();
		int currentUrl = 0;
		if (extras != null)
        {   
            urls = extras.getString("urls");
            currentUrl = extras.getInt("currentUrl");
            try {
                list = new JSONArray (urls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (list != null)
        {
            for (int i=0; i < list.length(); i++)
            {
                try {
                    items.add(list.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        initImageLoader();
        FilePagerAdapter adapter = new FilePagerAdapter(this, items, mImageLoader);
		mViewPager = (GalleryViewPager) findViewById(R.id.image_view);
		// Keeps up to four pages on each side of the current one loaded.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentUrl);
		
		ImageView previous=(ImageView)findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                // At index 0 a toast is shown instead of moving.
                if(current > 0 )
                {
                    mViewPager.setCurrentItem(current - 1);
                }
                else
                {
                    Toast.makeText(PhotoVaultImageViewActivity.this, R.string.no_previous, Toast.LENGTH_SHORT).show();
                }
            }
            
        });
		ImageView next=(ImageView)findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                // With three items and the current index at 2, the toast is shown instead of
                // moving.
                if(current < items.size() - 1)
                {
                    mViewPager.setCurrentItem(current + 1);
                }
                else
                {
                    Toast.makeText(PhotoVaultImageViewActivity.this, R.string.no_next, Toast.LENGTH_SHORT).show();
                }
            }
            
        });
		final ImageView play_image=(ImageView)findViewById(R.id.play);
		
        play_image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // play_flag tracks whether the slideshow runs. The first step comes after
                // PLAY_IMAGE_DELAY, and stopping drops every pending message.
                if(play_flag == false)
                {
                    play_flag = true;
                    play_image.setImageResource(R.drawable.pause_play);
                    mHandler.sendEmptyMessageDelayed(PLAY_IMAGE, PLAY_IMAGE_DELAY);
                }
                else
                {
                    play_image.setImageResource(R.drawable.play_image);
                    mHandler.removeCallbacksAndMessages(null);
                    play_flag = false;
                }
            }
            
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * Message code used only to identify slideshow steps in mHandler.
	 */
	final int PLAY_IMAGE = 123456;
	final int PLAY_IMAGE_DELAY = 2000;
	private boolean play_flag = false;
	@Override
    protected void onPause() {
        super.onPause();
        final ImageView play_image=(ImageView)findViewById(R.id.play);
        play_image.setImageResource(R.drawable.play_image);
        // Leaving the screen always stops the slideshow and resets the button, so no step fires
        // while paused.
        mHandler.removeCallbacksAndMessages(null);
        play_flag = false;

    }
    // slideshow: advance to the next image and schedule the following step
    private Handler mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
             case PLAY_IMAGE:
                 int current = mViewPager.getCurrentItem();
                 if (mViewPager.getAdapter().getCount() != 0)
                 {
                     // Wraps around at the end: with 5 pages and current 4, (4 + 1) % 5 gives 0.
                     mViewPager.setCurrentItem((current + 1) % mViewPager.getAdapter().getCount());
                 }
                 // Rescheduling on every step keeps the slideshow going until its messages are
                 // removed, even when the adapter is empty.
                 mHandler.sendEmptyMessageDelayed(PLAY_IMAGE, PLAY_IMAGE_DELAY);
                 break;
             }
         }
    };

}
