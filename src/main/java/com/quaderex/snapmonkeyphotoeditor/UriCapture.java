/*
 * Builds android.resource URIs for drawables by name in the com.example.stickerview package.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.net.Uri;

public class UriCapture {

	public static Uri getUriFromName(String dName){
		return Uri.parse("android.resource://com.example.stickerview/drawable/"+dName);
	}
}
