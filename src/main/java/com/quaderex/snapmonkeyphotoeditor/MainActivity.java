/*
 * Home screen with three entry points: take a photo with the camera, pick one from the gallery, or
 * open the saved-creations grid. Camera and gallery results arrive in onActivityResult, are
 * decoded into a Bitmap, and are stored in the static MyConstatnt.CROPED_BMP before CropMe is
 * started. The camera result depends on outPutfileUri, which the camera click sets before
 * launching. Each button starts its target first and then shows the interstitial if it has
 * finished loading.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MainActivity extends ActionBarActivity {

	ImageButton camera, galary,creation;
	/**
	 * Request codes that tell onActivityResult which launch a result belongs to.
	 */
	int CAMARA_CODE=10;
	int GALLARY_CODE=20;
	/**
	 * Set by the camera click and read back when the camera result arrives. It is kept only in
	 * this field, not in the saved instance state.
	 */
	Uri outPutfileUri;
	Context con;
	Bitmap bitmap;
	InterstitialAd entryInterstitialAd;
	private PopupWindow popen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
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

		camera = (ImageButton) findViewById(R.id.camera);
		galary = (ImageButton) findViewById(R.id.galary);
		creation=(ImageButton)findViewById(R.id.creation);

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// open camara
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				// The file name is fixed, so each capture overwrites the previous MyPhoto.jpg.
				File file = new File(Environment.getExternalStorageDirectory(),
						"MyPhoto.jpg");
				outPutfileUri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera write the full-size image to this file. The result
				// handler therefore reads the file rather than the returned Intent.
				i.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
				startActivityForResult(i, CAMARA_CODE);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		galary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent ip = new Intent(Intent.ACTION_PICK);
				ip.setType("image/*");
				startActivityForResult(ip, GALLARY_CODE);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});
		creation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ip = new Intent(con,MyCreation.class);
				startActivity(ip);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		
		// The click listeners run only after onCreate returns, so con is set before any handler or
		// result callback uses it.
		con=this;

	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {

		if(data==null&& requestCode==0&& requestCode==GALLARY_CODE || requestCode==CAMARA_CODE){
			Intent ip=new Intent(MainActivity.this,MainActivity.class);
			startActivity(ip);
		}
		// Decodes the full image from the file the camera wrote. Any failure is shown as a toast
		// and CropMe is not started.
		if (requestCode == CAMARA_CODE && resultCode == RESULT_OK) {

			try {

				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), outPutfileUri);

				// SAVE IN STATIC BITMAP VARIABLE
				MyConstatnt.CROPED_BMP = bitmap;
				Intent ip = new Intent(con, CropMe.class);
				startActivity(ip);
			} catch (Exception e) {
				Toast.makeText(con, e.toString(), 3).show();
			}

		}

		if (requestCode == GALLARY_CODE && resultCode == RESULT_OK) {
			// The picked image's URI comes back as the Intent's data.
			final Uri imageUri = data.getData();
			final InputStream imageStream;

			try {
				imageStream = con.getContentResolver()
						.openInputStream(imageUri);
				// BitmapFactory.decodeStream returns null when the stream cannot be decoded, so
				// CROPED_BMP may be set to null.
				final Bitmap selectedImage = BitmapFactory
						.decodeStream(imageStream);

				// SAVE IN STATIC BITMAP VARIABLE
				MyConstatnt.CROPED_BMP = selectedImage;
				Intent ip = new Intent(con, CropMe.class);
				startActivity(ip);

			} catch (FileNotFoundException e) {
				// A missing file is only logged; no crop screen opens.
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		
			// finishAffinity closes this activity and the ones below it in the task that share its
			// affinity. The NewApi suppression covers its API level.
			finishAffinity();
		
		
		super.onBackPressed();
	}

	

}
