/*
 * Abstract base that fills the grid from the subclass's GetGalleryFileList each time the view is
 * created, sharing the app-wide ImageLoader singleton and giving it a default configuration if
 * none was set. The host activity must implement CallBack, because onAttach casts to it. A
 * subclass's move task runs off the UI thread, reports each file through progress and must hand
 * the reloaded list to the adapter with reloadOnUiThread. mTask keeps the latest task so
 * isStillRunning can tell whether one is still in flight.
 */
package com.zalmevex.photovaultlib;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Base of the galleries: a grid over the files that GetGalleryFileList() gives, a progress bar, the
 * select/deselect-all menu item and the task that moves the selected files.
 */
public abstract class GalleryFragment extends SherlockFragment
{
	/**
	 * Implemented by the host activity, which is told the folder ("private" or "public") whose
	 * screens must be refreshed.
	 */
	public interface CallBack
	{
		void onRefreshOthersUI(String folder);
	}

	GalleryAdapter mAdapter;
	GridView mGridGallery;
	ProgressBar mProgressbar;
	/**
	 * Null until the first move and still set after it finishes, which isStillRunning treats as
	 * not running.
	 */
	AsyncTask<?, ?, ?> mTask;
	CallBack mCallBack;

	abstract ArrayList<CustomGallery> GetGalleryFileList();

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement CallBack.
		mCallBack = (CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this the fragment gets no onOptionsItemSelected calls.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.gallery, container, false);
		mGridGallery = view.findViewById(R.id.gridGallery);
		mProgressbar = view.findViewById(R.id.progressbar);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the singleton only if nothing else has, so a configuration set elsewhere is
		// kept.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(getSherlockActivity()));
		mAdapter = new GalleryAdapter(getSherlockActivity(), imageLoader);
		// The list is read on the UI thread here, and no notify is needed because setAdapter
		// follows.
		mAdapter.addAllWithNoNotify(GetGalleryFileList());
		mGridGallery.setAdapter(mAdapter);
		return view;
	}

	boolean isStillRunning()
	{
		// AsyncTask sets FINISHED only after onPostExecute has run, so a task counts as running
		// until its result has been shown.
		return mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.menu_selected_deselected_all)
			return super.onOptionsItemSelected(item);
		// checked: select all and show the marks; unchecked: deselect all
		boolean all = item.isChecked();
		// Deselecting leaves the marks shown, so selection mode stays on.
		if (all)
			mAdapter.showAllSelector(true);
		mAdapter.selectAll(all);
		// The checked state flips on every pick: checked selects all and leaves the item
		// unchecked, so the next pick deselects all.
		item.setChecked(!all);
		String selected = getResources().getString(R.string.menu_selected_count);
		// Counts the selection after the change, e.g. two items give the count string filled with
		// 2.
		getSherlockActivity().getSupportActionBar().setTitle(String.format(selected, mAdapter.getSelected().size()));
		return true;
	}

	/**
	 * Moves the selected files in the background. Progress is (true, count so far) after a moved
	 * file and (false, source path) after a failed one; the result is shown as a toast.
	 */
	abstract class MoveSelectedFileTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
	{
		@Override
		protected void onProgressUpdate(Progress... values)
		{
			// values[0] is the Boolean flag, and equals avoids a cast; it is false for a (true,
			// count) update.
			if (Boolean.FALSE.equals(values[0]))
				Log.e("zhonglin", "move failed: " + values[1]);
		}

		@Override
		protected void onPostExecute(Result result)
		{
			mProgressbar.setVisibility(View.GONE);
			// The fragment may be detached when the move ends, and then no toast is shown.
			if (getSherlockActivity() != null)
				Toast.makeText(getSherlockActivity(), result.toString(), Toast.LENGTH_SHORT).show();
		}

		// hands a reloaded list to the adapter on the UI thread, the only one that may change the
		// grid's data
		void reloadOnUiThread(final ArrayList<CustomGallery> files)
		{
			mGridGallery.post(new Runnable()
			{
				public void run()
				{
					// Refilling and notifying in the same posted step keeps the adapter's count
					// and the grid's notion of it in step.
					mAdapter.addAllWithNoNotify(files);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
