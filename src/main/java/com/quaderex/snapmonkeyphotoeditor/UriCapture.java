package com.quaderex.snapmonkeyphotoeditor;

import android.net.Uri;

public class UriCapture {

	public static Uri getUriFromName(String dName){
		Uri u=Uri.parse("android.resource://com.example.stickerview/drawable/"+dName);
		return u;
	}
}
