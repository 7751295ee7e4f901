/*
 * Drives MagicGalleryFragment through its test host under Robolectric, on a vault prepared before
 * each test with a marker-named folder, a plain file and two magic files a and b, b being newer.
 * Helpers fire grid clicks, long presses and menu picks as Android would, and tests then read the
 * adapter, the action-bar title, dialogs, toasts and host logs. Move tests wait for the background
 * task, check that the grid is unchanged until the main looper runs, then check the files on disk,
 * the host's refresh log and the result toast.
 */
package com.zalmevex.photovaultlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import com.zalmevex.util.PhotoVaultLibFileUtilAPI;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagicGalleryFragmentTest
{
	private MagicGalleryHostActivity mHost;
	private MagicGalleryFragment mFragment;
	private Menu mMenu;

	@Before
	public void openGalleryOnUserFiles() throws Exception
	{
		String root = PhotoVaultLibFileUtilAPI.GetVaultRootPath();
		// A folder carrying the marker, which the listing must leave out along with plain.png.
		new File(root + "ihcfiledir").mkdirs();
		new File(root + "plain.png").createNewFile();
		new File(root + "ihcfilea.png").createNewFile();
		// These timestamps make b newer than a, fixing the expected order b, then a.
		new File(root + "ihcfilea.png").setLastModified(1000000);
		new File(root + "ihcfileb.png").createNewFile();
		new File(root + "ihcfileb.png").setLastModified(2000000);
		mHost = Robolectric.setupActivity(MagicGalleryHostActivity.class);
		mFragment = (MagicGalleryFragment) mHost.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// the window's options menu, as Android builds it
		mMenu = new PopupMenu(mHost, null).getMenu();
		mHost.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, mMenu);
	}

	private void tap(int position)
	{
		// Grid children exist because setupActivity has laid the grid out; the id passed is the
		// position, as in GalleryAdapter.
		mFragment.mGridGallery.performItemClick(mFragment.mGridGallery.getChildAt(position), position, position);
	}

	private void longPress(int position)
	{
		mFragment.mGridGallery.getOnItemLongClickListener().onItemLongClick(mFragment.mGridGallery,
				mFragment.mGridGallery.getChildAt(position), position, position);
		// Idles the main looper so the adapter's notify and rebind have taken effect before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void select(int id)
	{
		mHost.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, mMenu.findItem(id));
	}

	private String title()
	{
		return mHost.getSupportActionBar().getTitle().toString();
	}

	private static String lastHostLog()
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MagicGalleryHost");
		// The newest entry for the host's tag, that is the latest refresh callback.
		return logs.get(logs.size() - 1).msg;
	}

	private void finishMove() throws Exception
	{
		int count = mFragment.mAdapter.getCount();
		// Blocks until the background work ends; what it posted to the main thread has not run
		// yet.
		mFragment.mTask.get();
		// the grid's data changes on the UI thread only
		assertEquals(count, mFragment.mAdapter.getCount());
		// Runs the posted reload and the result handling, including the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsOnlyMagicFilesNewestFirst()
	{
		assertEquals(2, mFragment.mAdapter.getCount());
		// Newest first: b, modified at 2000000, comes before a at 1000000.
		assertTrue(mFragment.mAdapter.getItem(0).sdcardPath.endsWith("/ihcfileb.png"));
		assertTrue(mFragment.mAdapter.getItem(1).sdcardPath.endsWith("/ihcfilea.png"));
	}

	@Test
	public void tapShowsTheOriginalName()
	{
		tap(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is ihcfilea.png, so the title ends in a.png with the marker stripped.
		assertEquals(mHost.getString(R.string.orignal_file_name) + "a.png", shadowOf(dialog).getTitle().toString());
		assertEquals(mHost.getString(R.string.magic_folder_hint), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void longPressTogglesSelectionModeAndTheMenuSelectsOrDeselectsAll()
	{
		// Long press enters selection mode; the taps then toggle item 0 on, item 1 on and item 0
		// off, leaving only item 1 selected and no dialog shown.
		longPress(0);
		tap(0);
		tap(1);
		tap(0);
		assertEquals(String.format(mHost.getString(R.string.menu_selected_count), 1), title());
		assertTrue(mFragment.mAdapter.getItem(1).isSeleted);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second long press leaves selection mode and clears the selection, after which taps
		// select nothing.
		longPress(0);
		assertEquals(mHost.getString(R.string.menu_none_selected), title());
		assertEquals(0, mFragment.mAdapter.getSelected().size());
		tap(0);
		assertEquals(0, mFragment.mAdapter.getSelected().size());

		// The first pick selects both items and the second deselects both, as the checked state
		// flips.
		select(R.id.menu_selected_deselected_all);
		assertEquals(2, mFragment.mAdapter.getSelected().size());
		assertEquals(String.format(mHost.getString(R.string.menu_selected_count), 2), title());
		select(R.id.menu_selected_deselected_all);
		assertEquals(0, mFragment.mAdapter.getSelected().size());
	}

	@Test
	public void moveToPrivateKeepsNomediaAndTellsTheHost() throws Exception
	{
		longPress(0);
		// Item 0 is b.png, the newest file.
		tap(0);
		select(R.id.menu_move_to_private);
		finishMove();
		String privateRoot = PhotoVaultLibFileUtilAPI.GetPrivateRootPath();
		assertTrue(new File(privateRoot + ".nomedia").exists());
		// Private name is the public name reversed: b.png becomes gnp.b.
		assertTrue(new File(privateRoot + "gnp.b").exists());
		assertFalse(new File(PhotoVaultLibFileUtilAPI.GetVaultRootPath() + "ihcfileb.png").exists());
		// Only a is left after the reload.
		assertEquals(1, mFragment.mAdapter.getCount());
		assertEquals("refresh private", lastHostLog());
		assertEquals(String.format(mHost.getString(R.string.move_to_private_success), 1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moveToPublicTellsTheScannerAndTheHost() throws Exception
	{
		// Selects both files without a long press.
		select(R.id.menu_selected_deselected_all);
		select(R.id.menu_move_to_public);
		finishMove();
		String publicRoot = PhotoVaultLibFileUtilAPI.GetPublicPicturePath();
		assertTrue(new File(publicRoot + "a.png").exists());
		// The scanner is told of each moved file's public path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(publicRoot + "b.png"));
		assertEquals("refresh public", lastHostLog());
		// The success toast is the count message followed by the target folder.
		assertEquals(String.format(mHost.getString(R.string.move_to_public_success), 2) + publicRoot, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuHidesMoveToMagicAndRefusesEmptyOrSecondMoves() throws Exception
	{
		// The magic gallery hides its own move-to-magic action.
		assertFalse(mMenu.findItem(R.id.menu_move_to_magic).isVisible());

		select(R.id.menu_move_to_private);
		select(R.id.menu_move_to_public);
		// Two refused picks give four toasts, the latest being the long-press hint, and no task is
		// created.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(mHost.getString(R.string.none_selected_error)));
		assertEquals(mHost.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());
		assertNull(mFragment.mTask);

		select(R.id.menu_selected_deselected_all);
		select(R.id.menu_move_to_private);
		Object first = mFragment.mTask;
		select(R.id.menu_move_to_public);
		// A move picked while the first is running is refused: mTask stays the same object and the
		// not-finished toast shows.
		assertSame(first, mFragment.mTask);
		assertEquals(mHost.getString(R.string.last_action_is_not_finish), ShadowToast.getTextOfLatestToast());
		// Lets the first move complete so it does not outlive the test.
		finishMove();
	}
}
