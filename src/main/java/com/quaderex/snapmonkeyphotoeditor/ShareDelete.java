/*
 * Shows the bitmap held in MyConstatnt.SHARE_BMP and offers to share it or delete the file whose
 * path arrives in the "id" extra. Sharing inserts the bitmap into the media store and sends the
 * returned URI through an ACTION_SEND chooser. Deleting removes the file and closes the screen
 * only when the delete succeeds. onShare, onDelete and getback take a View so they can serve as
 * click handlers.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareDelete extends Activity {

	ImageView iv;
	Bundle b;
	String MAIN_ID;
	InterstitialAd entryInterstitialAd;
	Bitmap bmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_delete);
		// Create the interstitial.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		// Start loading the ad.
		banAdView.loadAd(adRequest1);

		// The "id" extra holds the path of the file that DELETE removes.
		b = getIntent().getExtras();

		if (b != null) {
			MAIN_ID = b.getString("id");
		
		}

		iv = (ImageView) findViewById(R.id.lastimgview);
		// Bitmap.createBitmap(Bitmap) returns an immutable bitmap, which may be the source object
		// itself.
		Bitmap bmp = Bitmap.createBitmap(MyConstatnt.SHARE_BMP);
		
		iv.setImageBitmap(bmp);

	}

	public void onShare(View v) {
		// Each share inserts a new copy titled "title" into the media store and returns its
		// content URI as a string.
		String pathofBmp = MediaStore.Images.Media.insertImage(
				getContentResolver(), MyConstatnt.SHARE_BMP, "title", null);
		Uri bmpUri = Uri.parse(pathofBmp);
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		shareIntent.setType("image/*");
		startActivity(shareIntent);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}
	public void onDelete(View v) {
		DELETE();
	
	}

	public void getback(View v) {
		ShareDelete.this.onBackPressed();
	}
	
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Returns the media-store URI of a new copy of the bitmap titled "Title".
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column, the file path, from the first row the media store returns for the
	 * URI.
	 */
	public String getRealPathFromURI(Uri uri) {
	    Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
	    cursor.moveToFirst(); 
	    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	    return cursor.getString(idx); 
	}

	public void DELETE() {
		// Reads the path from the extras again, so b must be non-null here.
		File fdelete = new File(b.getString("id"));
		
		if (fdelete.exists()) 
		{
			System.out.println("MyFile" + MAIN_ID);
		
			// Only a successful delete shows the toast and finishes the screen; a failed delete
			// gives no feedback.
			if (fdelete.delete()) 
			{
				Toast.makeText(this, "Delete success!!", 3).show();
				finish();

			}


		}
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity, then lets the default handler finish this screen. The interstitial,
		// if loaded, is shown last.
		Intent ip = new Intent(ShareDelete.this, MainActivity.class);
		startActivity(ip);
		super.onBackPressed();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
}
