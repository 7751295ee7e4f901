/*
 * Static helpers over external storage: the hidden vault root, its .private subfolder, and a
 * PhotoVault folder under the public Pictures directory. Names map between states: a magic name
 * without its first "ihcfile" is the public name, and the public name reversed is the private
 * name. Moves are plain renames that report failure by returning false.
 */
package com.zalmevex.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The vault's folders, the rules between its magic, public and private file names, and the file
 * moves with their media-store bookkeeping.
 */
public class PhotoVaultLibFileUtilAPI
{
	public static String GetVaultRootPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.photovault/";
	}

	public static String GetPrivateRootPath()
	{
		return GetVaultRootPath() + ".private/";
	}

	public static String GetPublicPicturePath()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PhotoVault/";
	}

	// a magic file's name is its public name behind the marker "ihcfile"
	public static String convertMagicFileNameToPublicFileName(String magicFileName)
	{
		// e.g. ihcfilea.png gives a.png; only the first occurrence is removed, and replaceFirst
		// reads its first argument as a regex.
		return magicFileName.replaceFirst("ihcfile", "");
	}

	// the private name is the public name reversed, which hides its extension; the same call reverts it
	public static String revertPublicPrivateFileName(String fileName)
	{
		// e.g. b.png becomes gnp.b, and gnp.b becomes b.png again.
		return new StringBuilder(fileName).reverse().toString();
	}

	public static boolean moveMagicFileToPublicBox(String source, String target)
	{
		return new File(source).renameTo(new File(target));
	}

	// removes the file if it is still there, and its media-store row where the media store lets it
	public static void deleteMediaFile(Context context, String path)
	{
		// The result is ignored, so a file that is already gone still has its media-store row
		// removed.
		new File(path).delete();
		try {
			// Matches the row by its stored file path; a SecurityException is only printed.
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { path });
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public static void SendMediaScannerNotification(Context context, String path)
	{
		// No MIME type and no completion callback: the scan runs without this call waiting for it.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
