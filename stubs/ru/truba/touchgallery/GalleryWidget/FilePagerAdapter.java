package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Small replacement for TouchGallery's file adapter, which no registry serves: one page per path,
 * each an ImageView that the given ImageLoader fills with the image file at that path.
 */
public class FilePagerAdapter extends PagerAdapter
{
	private final Context mContext;
	private final List<String> mPaths;
	private final ImageLoader mImageLoader;

	public FilePagerAdapter(Context context, List<String> paths, ImageLoader imageLoader)
	{
		mContext = context;
		mPaths = paths;
		mImageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{
		return mPaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A plain ImageView with no zoom, whereas TouchGallery's adapter builds a touch image view
		// that can be pinch-zoomed.
		ImageView image = new ImageView(mContext);
		mImageLoader.displayImage("file://" + mPaths.get(position), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
