/*
 * Robolectric tests of the full-screen viewer, launched with an intent carrying a JSON array of
 * file paths as urls and the start index as currentUrl. Each test copies a bundled drawable into a
 * temporary folder once per requested image, so every page points at a real file. The tests cover
 * page count and start page, the edge toasts of the previous and next buttons, and the slideshow
 * timer, advanced by idling the main looper for set durations.
 */
package com.zalmevex.photovaultlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultImageViewActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<PhotoVaultImageViewActivity> open(int images, int currentUrl) throws Exception
	{
		// For two images this builds ["<root>/0.png","<root>/1.png"], with a comma before every
		// path but the first.
		String urls = "[";
		for (int i = 0; i < images; i++)
		{
			File image = new File(folder.getRoot(), i + ".png");
			// The source path is relative to the process's working directory.
			Files.copy(new File("src/main/res/drawable/play_image.png").toPath(), image.toPath());
			urls += (i > 0 ? "," : "") + "\"" + image.getPath() + "\"";
		}
		return open(urls + "]", currentUrl);
	}

	private ActivityController<PhotoVaultImageViewActivity> open(String urls, int currentUrl)
	{
		Intent intent = new Intent().putExtra("urls", urls).putExtra("currentUrl", currentUrl);
		// setup takes the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(PhotoVaultImageViewActivity.class, intent).setup();
	}

	private static GalleryViewPager pager(ActivityController<PhotoVaultImageViewActivity> controller)
	{
		return (GalleryViewPager) controller.get().findViewById(R.id.image_view);
	}

	private static int playIcon(ActivityController<PhotoVaultImageViewActivity> controller)
	{
		ImageView play = (ImageView) controller.get().findViewById(R.id.play);
		// Reads which drawable resource the play button shows, to tell play from pause.
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	private static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void opensAtCurrentUrlWithOnePagePerPathAndBadJsonGivesEmptyPager() throws Exception
	{
		GalleryViewPager pager = pager(open(3, 1));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// Malformed urls leave the pager empty rather than failing the launch.
		assertEquals(0, pager(open("not json", 0)).getAdapter().getCount());
	}

	@Test
	public void previousAndNextMoveAndToastAtEitherEnd() throws Exception
	{
		ActivityController<PhotoVaultImageViewActivity> controller = open(2, 0);
		// At index 0, previous only shows a toast and stays put.
		controller.get().findViewById(R.id.previous).performClick();
		assertEquals(controller.get().getString(R.string.no_previous), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager(controller).getCurrentItem());

		controller.get().findViewById(R.id.next).performClick();
		assertEquals(1, pager(controller).getCurrentItem());
		controller.get().findViewById(R.id.next).performClick();
		assertEquals(controller.get().getString(R.string.no_next), ShadowToast.getTextOfLatestToast());
		assertEquals(1, pager(controller).getCurrentItem());
	}

	@Test
	public void slideshowStepsEveryTwoSecondsWrapsAndStopsOnPauseOrLeaving() throws Exception
	{
		ActivityController<PhotoVaultImageViewActivity> controller = open(2, 1);
		controller.get().findViewById(R.id.play).performClick();
		assertEquals(R.drawable.pause_play, playIcon(controller));
		// Starting on the last page, the first step fires at exactly 2000 ms and wraps to page 0.
		idle(1999);
		assertEquals(1, pager(controller).getCurrentItem());
		idle(1);
		assertEquals(0, pager(controller).getCurrentItem());
		// The next step, 2000 ms later, goes back to page 1.
		idle(2000);
		assertEquals(1, pager(controller).getCurrentItem());

		// A second click stops the timer and restores the play icon, so no step happens after.
		controller.get().findViewById(R.id.play).performClick();
		assertEquals(R.drawable.play_image, playIcon(controller));
		idle(4000);
		assertEquals(1, pager(controller).getCurrentItem());

		controller.get().findViewById(R.id.play).performClick();
		// Restarting and then pausing the activity also stops the timer and resets the icon.
		controller.pause();
		assertEquals(R.drawable.play_image, playIcon(controller));
		idle(4000);
		assertEquals(1, pager(controller).getCurrentItem());
	}
}
