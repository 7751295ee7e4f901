/*
 * Binds a list of items to grid cells, each showing a thumbnail loaded through the shared
 * ImageLoader from a file URI, plus a selection mark. Selection state lives on the items
 * themselves, so getSelected and the drawn marks read the same flags. Bulk changes (selectAll,
 * showAllSelector) notify the grid so every visible cell rebinds. changeSelection updates only the
 * tapped cell's mark and does not notify.
 */
package com.zalmevex.photovaultlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter over gallery items: a thumbnail and a selection mark per item. The marks show only
 * in selection mode; a selected item's mark is drawn in its selected state.
 */
public class GalleryAdapter extends BaseAdapter
{
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	/**
	 * addAll copies the caller's references into this list, so later changes to the caller's list
	 * don't reach the grid, but the items themselves are shared.
	 */
	private final ArrayList<CustomGallery> mData = new ArrayList<CustomGallery>();
	private boolean mShowSelector;

	public GalleryAdapter(Context context, ImageLoader imageLoader)
	{
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public CustomGallery getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Position doubles as id, so an id does not follow its file across reloads.
		return position;
	}

	// replaces the items without notifying; the caller notifies
	public void addAllWithNoNotify(ArrayList<CustomGallery> files)
	{
		mData.clear();
		mData.addAll(files);
	}

	public void hideSelection(boolean hide)
	{
		// hide=true turns the marks off for every cell.
		showAllSelector(!hide);
	}

	public void showAllSelector(boolean show)
	{
		mShowSelector = show;
		notifyDataSetChanged();
	}

	public boolean isSelectorVisible(View view)
	{
		// Answers from the cell view, so it reflects mShowSelector as of that cell's last bind.
		return view.findViewById(R.id.imgQueueMultiSelected).getVisibility() == View.VISIBLE;
	}

	public void changeSelection(View view, int position)
	{
		CustomGallery item = mData.get(position);
		// Only this cell's mark is updated and no notify is sent, yet a later rebind shows the
		// same state because getView reads isSeleted.
		item.isSeleted = !item.isSeleted;
		view.findViewById(R.id.imgQueueMultiSelected).setSelected(item.isSeleted);
	}

	public void selectAll(boolean selection)
	{
		for (CustomGallery item : mData)
			item.isSeleted = selection;
		notifyDataSetChanged();
	}

	public ArrayList<CustomGallery> getSelected()
	{
		ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
		for (CustomGallery item : mData)
			if (item.isSeleted)
				selected.add(item);
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled cells keep the previous item's mark, so visibility and selected state are both
		// set again below on every bind.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
		CustomGallery item = mData.get(position);
		mImageLoader.displayImage("file://" + item.sdcardPath, (ImageView) convertView.findViewById(R.id.imgQueue));
		View mark = convertView.findViewById(R.id.imgQueueMultiSelected);
		mark.setVisibility(mShowSelector ? View.VISIBLE : View.GONE);
		mark.setSelected(item.isSeleted);
		return convertView;
	}
}
