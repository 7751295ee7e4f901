/*
 * Plain mutable item: the adapter flips isSeleted in place and collects the selected items from
 * it.
 */
package com.zalmevex.photovaultlib;

/**
 * One item of a gallery: the file's path and whether it is selected.
 */
public class CustomGallery
{
	public String sdcardPath;
	public boolean isSeleted;
}
