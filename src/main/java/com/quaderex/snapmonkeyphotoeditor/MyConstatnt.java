/*
 * Holds two static Bitmaps that screens use to hand images along.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.graphics.Bitmap;

public class MyConstatnt {
	
	public static Bitmap SHARE_BMP;
	public static Bitmap CROPED_BMP;

}
