/*
 * Gallery screen that lists JPEG files saved in a folder named after the app on external storage.
 * onCreate loads the ads, initialises the shared image loader, wires the back button and then
 * starts loadCursordata. That task scans the folder off the UI thread, reverses the list and binds
 * an AlbumAdapter to the grid. The keep-screen-on flag added in onCreate is cleared again in
 * onStop and onDestroy, and onDestroy also empties the loader's caches.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends Activity {
	GridView Image_list;
	Context ctx;
	ArrayList<String> imgList;
	ImageLoader imgLoader;
	/**
	 * Public and static, so the adapter built in onPostExecute can be reached from outside this
	 * activity.
	 */
	public static AlbumAdapter imageadapter;
	File[] listFile;
	/**
	 * A shared static list that getFromSdcard clears and refills, so every caller gets the same
	 * instance.
	 */
	public static ArrayList<String> f = new ArrayList<String>();
	ImageView creation_back;
TextView creation_title;
    InterstitialAd entryInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Image_list = (GridView) findViewById(R.id.Image_list);
		creation_title=(TextView)findViewById(R.id.creation_title);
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
		
		
		creation_back=(ImageView)findViewById(R.id.creation_back);

		initImageLoader();

		ctx = MyCreation.this;
		creation_back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

		new loadCursordata().execute();

	}

	/**
	 * Collects every entry in the app-named folder, with no extension filter, unlike the
	 * background task. The list is emptied first, so repeated calls do not pile up duplicates.
	 */
	public ArrayList<String> getFromSdcard() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + getResources().getString(R.string.app_name));
		f.clear();
		if (file.isDirectory()) {
			listFile = file.listFiles();

			for (int i = 0; i < listFile.length; i++) {

				// to read multiple file from sd card
				f.add(listFile[i].getAbsolutePath());
			}

		}
		return f;

	}

	private void initImageLoader() {
		Log.d("test", "init image loader");
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 1000×1000 thumbnail takes about 2 MB
		// rather than 4 MB. Images fade in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps when memory runs
		// short.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onBackPressed() {
		// Returns to MainActivity and finishes this screen. The interstitial is shown afterwards
		// if it is loaded.
		Intent in = new Intent(getApplicationContext(), MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(in);
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		 // Clear disc and memory caches
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}

	/**
	 * Runs the folder scan off the UI thread and shows a blocking "Loading..." dialog while it
	 * runs.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			// No dialog is created if the activity is already finishing, which is why
			// onPostExecute checks pd for null.
			if (!isFinishing()) {
				pd = new ProgressDialog(ctx);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);

			// imgList is written here on the background thread. AsyncTask makes it visible to
			// onPostExecute, which reads it on the UI thread.
			imgList = new ArrayList<String>();

			File directory = new File(path);

			if (directory.exists()) {
				String[] FileList = directory.list();
				for (String file : FileList) {
					File file1 = new File(directory.getPath() + "/" + file);

					// The match is case-sensitive on the name's end: "a.jpg" is kept, but "a.JPG"
					// and "a.jpeg" are not.
					if (file1.getName().endsWith("jpg")) {
						imgList.add(file1.getPath());
					}
				}
			}
			// The Boolean result is always true and is not used by onPostExecute.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Reverses whatever order File.list returned, for example [a, b, c] becomes [c, b, a].
			Collections.reverse(imgList);
			imageadapter = new AlbumAdapter(MyCreation.this, imgList, imgLoader);
			Image_list.setAdapter(imageadapter);

		}
	}

}
