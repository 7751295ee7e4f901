/*
 * Lists the files in the vault root folder, newest first, in a grid, and lets the user move the
 * selected ones to the private folder or to the public pictures folder. GetGalleryFileList builds
 * the list of CustomGallery items from the folder. The two options menu moves each run as a
 * background task that walks the adapter's selection, moves one file at a time and publishes
 * progress per file. If at least one file moved, the task reloads the list on the UI thread, and
 * then it asks mCallBack to refresh the other views. Item clicks switch between two modes. A plain
 * click shows a dialog with the converted file name, and a long press toggles selection mode by
 * swapping which click listener mGridGallery uses.
 */
package com.zalmevex.photovaultlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zalmevex.util.PhotoVaultLibFileUtilAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class MagicGalleryFragment extends GalleryFragment
{
	/**
	 * Replaced by a fresh list on every GetGalleryFileList call, so it always holds the latest
	 * folder scan.
	 */
	private ArrayList<CustomGallery> mGalleryList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The grid starts outside selection mode. The listeners are attached here because
		// mGridGallery and mAdapter become usable only after the base view is created.
		mAdapter.hideSelection(true);
		mGridGallery.setOnItemClickListener(mItemClickListener);
		mGridGallery.setOnItemLongClickListener(mItemLongClickListener);
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{	
		// Hides the item that would move files into this same view, then lets the base class
		// handle the rest of the menu.
		menu.findItem(R.id.menu_move_to_magic).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result stays true only for the two move items. Every other item is passed to the
		// base class and reported as not handled.
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.menu_move_to_private) {
			// With an empty selection, two toasts explain how to select and no task starts.
			if (mAdapter.getSelected().size() <= 0)
			{
				Toast.makeText(getSherlockActivity(), R.string.none_selected_error, Toast.LENGTH_SHORT).show();
				Toast.makeText(getSherlockActivity(), R.string.long_press_hint, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// A new task starts only when isStillRunning reports false. Its handle is kept in
				// mTask.
				mProgressbar.setVisibility(View.VISIBLE); 
				if (isStillRunning() == true)
				{
					Toast.makeText(getSherlockActivity(), R.string.last_action_is_not_finish, Toast.LENGTH_SHORT).show();
				}
				else
				{
					mTask = new MoveSelectedFilesToPrivate().execute();
				}
			}
		} else if (id == R.id.menu_move_to_public) {
			if (mAdapter.getSelected().size() <= 0)
			{
				Toast.makeText(getSherlockActivity(), R.string.none_selected_error, Toast.LENGTH_SHORT).show();
				Toast.makeText(getSherlockActivity(), R.string.long_press_hint, Toast.LENGTH_SHORT).show();
			}
			else
			{
				mProgressbar.setVisibility(View.VISIBLE); 
				if (isStillRunning() == true)
				{
					Toast.makeText(getSherlockActivity(), R.string.last_action_is_not_finish, Toast.LENGTH_SHORT).show();
				}
				else
				{
					mTask = new MoveSelectedFilesToPublic().execute();
				}
			}
		}
		else if (id == R.id.menu_selected_deselected_all)
		{
			// when everything got selected, clicks toggle the selection
			if (item.isChecked())
			{
				// After select-all, plain clicks switch to the toggling listener so single items
				// can be deselected.
				mGridGallery.setOnItemClickListener(mItemTempClickListener);
			}
			super.onOptionsItemSelected(item);
			result = false;
		}
		else
		{
			super.onOptionsItemSelected(item);
			result = false;
		}
		return result;
	}
	
	@Override
	ArrayList<CustomGallery> GetGalleryFileList()
	{
		// A missing or empty folder, or one whose listFiles returns null, yields an empty list.
		mGalleryList = new ArrayList<CustomGallery>();
		File folder = new File(PhotoVaultLibFileUtilAPI.GetVaultRootPath());
		if (folder.exists()==true && folder.listFiles() != null && folder.listFiles().length> 0)
        {
			File[] listOfFiles = folder.listFiles(); 
			//sort the list, so the recent file will on the top shown
			Arrays.sort(   listOfFiles, 
				       	new Comparator<File>() { 
					        // Newest first. With f1 modified at 1000 and f2 at 2000,
					        // 2000.compareTo(1000) is positive, so f2 sorts before f1.
					        public int compare( File f1, File f2 )
					        { 
					        	return Long.valueOf(f2.lastModified()).compareTo( f1.lastModified() ); 
					        } 
				    });

			for (int i = 0; i < listOfFiles.length; i++)
			{
				if (listOfFiles[i].isFile()) 
			    {
					String filename = listOfFiles[i].getName();
					filename = filename.toLowerCase();
					// The name is matched in lowercase, but the stored path uses the original
					// case. The path is built by plain concatenation, so the root path must
					// already end with a separator.
					if (filename.equals(".nomedia") == false && filename.contains("ihcfile"))
					{
						CustomGallery item = new CustomGallery();
						item.sdcardPath = PhotoVaultLibFileUtilAPI.GetVaultRootPath() + listOfFiles[i].getName();
						item.isSeleted = false;
				        mGalleryList.add(item);
					}
				}
			}
        }
		
		return mGalleryList;
	}
	
	/**
	 * Moves each selected file into the private root. The target name comes from two conversions
	 * of the file name: first to a public name, then reverted to a private name.
	 */
	class MoveSelectedFilesToPrivate extends MoveSelectedFileTask<Object, Object, Object> {
		@Override
		protected void onCancelled() {
			Log.e("zhonglin", "MoveSelectedFilesToPrivate onCancelled");
			super.onCancelled();
			// Other views are refreshed even when the move is cancelled part way.
			mCallBack.onRefreshOthersUI("private");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Makes sure the private root exists and holds a .nomedia marker. An IOException here
			// is only printed, and moving still goes ahead.
			File nomedia = new File(PhotoVaultLibFileUtilAPI.GetPrivateRootPath() + ".nomedia");
			if (nomedia.getParentFile().exists() == false)
			{
				nomedia.getParentFile().mkdirs();
			}
			try {
				nomedia.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			int success = 0;
			ArrayList<CustomGallery> fileList = mAdapter.getSelected();
			for (int i = 0; i < fileList.size(); i++)
			{
				String source;
				// Cancellation is checked before each file. Files already moved stay moved.
				if (isCancelled() == true) {
					Log.e("zhonglin", "OK, we can not do anything more now, let's finish");
					break;
				}

				source = fileList.get(i).sdcardPath;
				File src = new File(source);

				// A missing source ends the whole loop, not just this file. A path without a slash
				// after position 0 is skipped with no progress report.
				if (src.exists())
				{
					try
					{
						int pos = source.lastIndexOf("/");
						if (pos > 0)
						{
							String filename = source.substring(pos+1);
							String publicFileName = PhotoVaultLibFileUtilAPI.convertMagicFileNameToPublicFileName(filename);
							String privateFileName = PhotoVaultLibFileUtilAPI.revertPublicPrivateFileName(publicFileName);
							privateFileName = PhotoVaultLibFileUtilAPI.GetPrivateRootPath() + privateFileName;
							// On success the source is deleted and the running count is published
							// as (true, count). On failure the destination is removed and the
							// exception sends control to the catch, which publishes (false,
							// source) and goes on to the next file.
							if (PhotoVaultLibFileUtilAPI.moveMagicFileToPublicBox(source, privateFileName) == true)
							{
								Log.d("zhonglin", "Magic MoveSelectedFilesToPrivate success:" + source);
								PhotoVaultLibFileUtilAPI.deleteMediaFile(getSherlockActivity(), source);
								success++;
								publishProgress(true, success);
							}
							else
							{
								Log.e("zhonglin", "MoveSelectedFilesToPrivate failed, let's rollback what we have created");
								PhotoVaultLibFileUtilAPI.deleteMediaFile(getSherlockActivity(), privateFileName);
								throw new Exception();
							}
								
						}						
					} catch(Exception e) {
						e.printStackTrace();
						publishProgress(false, source);
					}
				}
				else
				{
					Log.e("zhonglin", "OK, we can not find the source");
					break;
				}
			}
			// The list is reloaded only when at least one file moved, and handed to the adapter on
			// the UI thread.
			if (success > 0) reloadOnUiThread(GetGalleryFileList());
			// When the fragment is detached, an empty string is returned instead of reading
			// resources. Otherwise, for example, three moves format the success text with 3.
			if (getSherlockActivity() == null) return "";
			String success_str = getResources().getString(R.string.move_to_private_success);
			return String.format(success_str, success);
		}

		/**
		 * The callback runs only while the fragment is still attached to an activity.
		 */
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (getSherlockActivity() != null)
			{
				mCallBack.onRefreshOthersUI("private");
			}
		}		
	}
	
	/**
	 * Same loop as the private move, but the target is the public pictures folder under a name
	 * converted only once.
	 */
	class MoveSelectedFilesToPublic extends MoveSelectedFileTask<Object, Object, Object> {
		@Override
		protected void onCancelled() {
			Log.e("zhonglin", "MoveSelectedFilesToPublic onCancelled");
			super.onCancelled();
			mCallBack.onRefreshOthersUI("public");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			File publicfolder = new File(PhotoVaultLibFileUtilAPI.GetPublicPicturePath());
			if (publicfolder.exists() == false)
			{
				publicfolder.mkdirs();
			}
			
			int success = 0;
			ArrayList<CustomGallery> fileList = mAdapter.getSelected();
			for (int i = 0; i < fileList.size(); i++)
			{
				String source;
				if (isCancelled() == true) {
					Log.e("zhonglin", "OK, we can not do anything more now, let's finish");
					break;
				}
				
				source = fileList.get(i).sdcardPath;
				File src = new File(source);

				if (src.exists())
				{
					try {
						int pos = source.lastIndexOf("/");
						if (pos > 0)
						{
							String filename = source.substring(pos+1);
							String publicFileName = PhotoVaultLibFileUtilAPI.convertMagicFileNameToPublicFileName(filename);
							publicFileName = PhotoVaultLibFileUtilAPI.GetPublicPicturePath() + publicFileName;

							if (PhotoVaultLibFileUtilAPI.moveMagicFileToPublicBox(source, publicFileName) == true)
							{
								// The media scanner is told about the new file before the source
								// is deleted.
								PhotoVaultLibFileUtilAPI.SendMediaScannerNotification(getSherlockActivity(), publicFileName);
								PhotoVaultLibFileUtilAPI.deleteMediaFile(getSherlockActivity(), source);
								success++;
								publishProgress(true, success);
								Log.d("zhonglin", "Magic MoveSelectedFilesToPublic success:" + source);
					        }
							else
							{
								Log.e("zhonglin", "MoveSelectedFilesToPublic failed, let's rollback what we have created");
								PhotoVaultLibFileUtilAPI.deleteMediaFile(getSherlockActivity(), publicFileName);
								throw new Exception();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						publishProgress(false, source);
					}
				}
				else
				{
					Log.e("zhonglin", "OK, we can not find the source");
					break;
				}
			}
			if (success > 0) reloadOnUiThread(GetGalleryFileList());
			// The result is the formatted count followed by the public folder path, or empty when
			// the fragment is detached.
			String result = "";
			if (getSherlockActivity() != null)
			{
				String success_str = getResources().getString(R.string.move_to_public_success);
				result += String.format(success_str, success);
				result += PhotoVaultLibFileUtilAPI.GetPublicPicturePath();
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (getSherlockActivity() != null)
			{
				mCallBack.onRefreshOthersUI("public");
			}
		}		
	}
	
	// normal click: show the original file name of the magic file
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the part after the last slash is converted. The dialog cannot be dismissed with
			// back, and its OK button does nothing beyond closing it.
			String magicfileName = mAdapter.getItem(position).sdcardPath;
            int pos = magicfileName.lastIndexOf("/");
            if (pos > 0)
                magicfileName = magicfileName.substring(pos+1);
            String publicfilename = PhotoVaultLibFileUtilAPI.convertMagicFileNameToPublicFileName(magicfileName);
            String title = getSherlockActivity().getResources().getString(R.string.orignal_file_name) + publicfilename;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
            builder.setTitle(title).setMessage(R.string.magic_folder_hint)
            		.setCancelable(false).setPositiveButton(R.string.ok,
            				new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int id) {
            					}
            				});
            AlertDialog alert = builder.create();
            alert.show();
		}
	};
	
	// click in selection mode: toggle the selection state of the item
	private AdapterView.OnItemClickListener mItemTempClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// After each toggle, the action bar title shows the new selection count.
			mAdapter.changeSelection(view, position);
			Integer selectednumber = mAdapter.getSelected().size();
			String selected = getResources().getString(R.string.menu_selected_count);
			String selectedMsg = String.format(selected, selectednumber);
			getSherlockActivity().getSupportActionBar().setTitle(selectedMsg);
		}
	};

	// long press: toggle selection mode and switch the click listener accordingly
	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
		{
			//cancelled the selection mode
			if (mAdapter.isSelectorVisible(view) == true)
			{
				mAdapter.showAllSelector(false);
				mAdapter.selectAll(false);
				//re-set listener
				mGridGallery.setOnItemClickListener(mItemClickListener);
				getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_none_selected));
			}
			else//enter selection mode
			{
				mAdapter.showAllSelector(true);
				mGridGallery.setOnItemClickListener(mItemTempClickListener);
			}
			// True consumes the long press, so no click follows it.
			return true;
		}
	};
	
}
