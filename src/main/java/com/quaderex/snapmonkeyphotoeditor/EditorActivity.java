/*
 * Builds a sticker-placement screen over the bitmap in MyConstatnt.CROPED_BMP, scaled to fit the
 * frame. Stickers from bundled assets and from the app's private stickers directory fill a grid in
 * a slide-up pane, and each tapped sticker is added to the frame as a StickerImageView. Saving
 * hides sticker controls, snapshots the frame, writes it as a JPEG to external storage and stores
 * it in MyConstatnt.SHARE_BMP. It then opens ShareDelete with the file path. A gallery pick
 * replaces the shared bitmap and goes through CropMe first, and the interstitial loaded at start
 * is shown after a save or on leaving.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quaderex.stickerview.StickerImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class EditorActivity extends ActionBarActivity {

    InterstitialAd entryInterstitialAd;
    /**
     * Size of the working copy of the shared bitmap; bitmapResize scales from these values.
     */
    int BitHeight, BitWidth;
    StickerAdapter adapter;
    StickerImageView iv_sticker;
    ImageView iv, fab;
    Bitmap bitmap, bmp;
    String[] folders;
    GridView gv;
    String folderName = "";
    /**
     * Ids given to every sticker placed on the frame, so REMOVE_BORDER can find the stickers
     * again.
     */
    ArrayList<Integer> ID_VIEW = new ArrayList<>();
    /**
     * Path of the last successfully saved JPEG, which is passed to ShareDelete. It stays empty
     * until a save succeeds.
     */
    String id = "";
    /**
     * Request code that ties the gallery pick in ongal to onActivityResult.
     */
    int GALLARY_CODE = 20;
    FrameLayout canvas;
    String[] names;
    private SlideUp slideUp;
    private View dim;
    private ImageLoader imageLoader;
    private View sliderView;

    // Image loader
    ArrayList<FrameCrown> list1 = new ArrayList<FrameCrown>();
    /**
     * optsFull is used for entries flagged available and optsThumb for the rest; both are built in
     * initImageLoader.
     */
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        entryInterstitialAd = new InterstitialAd(EditorActivity.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        entryInterstitialAd.loadAd(adRequest);


        try {
            folders = getAssets().list("stickers");
        } catch (IOException e1) {
        }
        list1.clear();
        for (int i = 0; i < folders.length; i++) {
            folders[i] = "stickers/" + folders[i];
            list1.add(new FrameCrown("assets://" + folders[i], true));
        }
        // folderName is empty here, so this is the stickers directory itself inside the app's
        // private files area. It is created if missing before its files are listed.
        File root = new File(getFilesDir() + "/stickers/"
                + folderName);

        if (!root.exists()) {
            root.mkdirs();
        }
        File[] localList = root.listFiles();
        // Local sticker files follow the asset entries. A grid position below folders.length is
        // therefore an asset, and any higher position is a local file.
        for (File path : localList) {
            list1.add(new FrameCrown("file://" + path.getAbsolutePath(), true));
        }
        // The loader must be configured before the grid adapter asks it to display anything.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();

        // sliding pane
        sliderView = findViewById(R.id.dim);
        fab = (ImageView) findViewById(R.id.fab);


        // Uses sliderView and fab, so it runs after both are looked up.
        SLIDING_PANE();


        iv = (ImageView) findViewById(R.id.editimage1);
        // Without a shared bitmap there is nothing to edit. The activity goes back to MainActivity
        // and stops before the delayed resize and the grid are set up.
        if (MyConstatnt.CROPED_BMP == null) {
            Intent ip = new Intent(this, MainActivity.class);
            startActivity(ip);
            finish();
            return;
        } else {
            bmp = Bitmap.createBitmap(MyConstatnt.CROPED_BMP);
            BitHeight = bmp.getHeight();
            BitWidth = bmp.getWidth();

        }

        // wait for the layout so the canvas has its size before scaling
        Handler handler = new Handler();
        // canvas is looked up further down in onCreate, but the runnable reads it only 500 ms
        // later, after layout, when it has a real width and height. The frame is then resized to
        // the scaled bitmap and centred.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bit = bitmapResize();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvas.setLayoutParams(lp);
                iv.setImageBitmap(bit);

            }
        }, 500);

        gv = (GridView) findViewById(R.id.mystickers1);
        canvas = (FrameLayout) findViewById(R.id.myframe);
        iv_sticker = new StickerImageView(EditorActivity.this);

        adapter = new StickerAdapter(EditorActivity.this);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    slideUp.hide();
                    iv_sticker = new StickerImageView(EditorActivity.this);
                    FrameCrown item = list1.get(position);
                    try {
                        bitmap = BitmapFactory.decodeStream(getAssets().open(
                                folders[position]));
                    } catch (Exception e) {
                        bitmap = BitmapFactory.decodeFile(item.FramePath.replace("file://", ""));
                    }
                    // A random id lets the sticker be looked up later through ID_VIEW; a negative
                    // draw is negated.
                    int MY_VIEW_ID = new Random().nextInt();
                    if (MY_VIEW_ID < 0) {
                        MY_VIEW_ID = -MY_VIEW_ID;
                    }
                    iv_sticker.setImageBitmap(bitmap);
                    iv_sticker.setId(MY_VIEW_ID);
                    ID_VIEW.add(MY_VIEW_ID);
                    // Tapping a sticker turns its controls back on after REMOVE_BORDER has hidden
                    // them.
                    iv_sticker.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ((StickerImageView) v).setControlsVisibility(true);
                        }
                    });
                    canvas.addView(iv_sticker);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Hides the controls of each recorded sticker still found in the frame, before onnetxt
     * captures the frame.
     */
    public void REMOVE_BORDER() {

        for (int i = 0; i < ID_VIEW.size(); i++) {
            View v = canvas.findViewById(ID_VIEW.get(i));
            if (v instanceof StickerImageView) {
                ((StickerImageView) v).setControlsVisibility(false);
            }
        }

    }

    /**
     * Closes the sticker pane and shows the button that reopens it.
     */
    public void OPEN(View v) {

        fab.setVisibility(View.VISIBLE);
        slideUp.hide();
    }

    /**
     * Builds the slide-up pane, which starts hidden at the bottom. fab is hidden whenever the pane
     * becomes visible and shown again when it is gone. Pressing fab shows the pane and hides fab
     * itself.
     */
    public void SLIDING_PANE() {
        slideUp = new SlideUp.Builder(sliderView)
                .withListeners(new SlideUp.Listener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onSlide(float percent) {

                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (visibility == View.GONE) {

                            fab.setVisibility(View.VISIBLE);
                        }
                        if (visibility == View.VISIBLE) {
                            fab.setVisibility(View.GONE);
                        }
                    }
                })
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .build();

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                slideUp.show();
                fab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saves the frame as it looks on screen and hands it to ShareDelete.
     */
    public void onnetxt(View v) {

        REMOVE_BORDER();
        canvas.setDrawingCacheEnabled(true);
        // The cache is copied before it is turned off, because turning it off can release the
        // cached bitmap.
        Bitmap screenshot = Bitmap.createBitmap(canvas.getDrawingCache());
        canvas.setDrawingCacheEnabled(false);
        saveBitmap(screenshot);
        MyConstatnt.SHARE_BMP = screenshot;
        Intent ip = new Intent(this, ShareDelete.class);
        // id is the saved file path, or its earlier value if this save failed.
        ip.putExtra("id", id);
        startActivity(ip);
    }

    public void onback(View v) {
        onBackPressed();
    }

    public void ongal(View v) {
        Intent ip = new Intent(Intent.ACTION_PICK);
        ip.setType("image/*");
        startActivityForResult(ip, GALLARY_CODE);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after the app at the root of
     * external storage. The file name is the app name plus the current time in milliseconds.
     */
    public void saveBitmap(Bitmap bitmap) {

        File myDir = new File(Environment.getExternalStorageDirectory()
                .toString()
                + "/"
                + getResources().getString(R.string.app_name));

        myDir.mkdirs();
        File file = new File(myDir, getResources().getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");

        String filepath = file.getPath();
        if (file.exists()) {
            file.delete();
        }

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream ostream = new FileOutputStream(file);
            // A false return from compress becomes an exception. The failure toast then runs and
            // the method returns before the media scan, the success toast and the ad.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream)) {
                throw new IOException("picture not written");
            }
            // id records a path only once the JPEG has been written.
            id = file.toString();
            ostream.close();
        } catch (Exception e) {
            Toast.makeText(EditorActivity.this,
                    "Picture not saved..!", Toast.LENGTH_LONG).show();
            return;
        }

        // Asks the media scanner to index the new file so it appears in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new
                File(filepath)));
        sendBroadcast(mediaScanIntent);
        Toast.makeText(EditorActivity.this,
                "Picture Saved Successfully..!", Toast.LENGTH_LONG).show();

        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }

    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this activity finishes, and the ad, if already loaded, is
        // shown after that.
        Intent ip = new Intent(this, MainActivity.class);
        startActivity(ip);
        super.onBackPressed();
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null && requestCode == 0 && requestCode == GALLARY_CODE) {
            Intent ip = new Intent(this, MainActivity.class);
            startActivity(ip);
        }

        // The picked image is decoded at full size, stored as the shared bitmap and sent to
        // CropMe. CropMe hands the cropped result to a new EditorActivity.
        if (requestCode == GALLARY_CODE && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            try {
                InputStream imageStream = getContentResolver().openInputStream(imageUri);
                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                MyConstatnt.CROPED_BMP = selectedImage;
                Intent ip = new Intent(this, CropMe.class);
                startActivity(ip);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Grid adapter over list1. Each cell is a square one fifth of the screen width, for example
     * 216 px on a 1080 px wide screen.
     */
    private class StickerAdapter extends BaseAdapter {
        public Activity activity;
        private LayoutInflater inflater = null;
        int width;

        public StickerAdapter(Activity a) {
            activity = a;
            inflater = activity.getLayoutInflater();
            DisplayMetrics displayMetrics = activity.getResources()
                    .getDisplayMetrics();
            int screen_width = displayMetrics.widthPixels;
            width = (screen_width / 5);
        }

        public int getCount() {
            return list1.size();
        }

        public Object getItem(int position) {
            return list1.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A cell is inflated and sized only when no recycled view is given; a recycled view
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.grid_single, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(width,
                        width));
                holder.ll_border = (LinearLayout) convertView
                        .findViewById(R.id.ll_border);
                holder.iv = (ImageView) convertView
                        .findViewById(R.id.ivpip_tiny);
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FrameCrown item = list1.get(position);
            // Every entry built in onCreate is flagged true, so optsFull is used here.
            if (item.IsAvailable == true)
                imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
            else
                imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);

            return convertView;
        }

        public class ViewHolder {
            LinearLayout ll_border;
            ImageView iv;
        }
    }

    /**
     * Scales the working bitmap to the largest size that fits the frame while keeping its aspect
     * ratio; the integer math truncates. For a 1080x600 frame and a 1000x800 image, width is
     * fitted first, giving 1080x864. That is too tall, so width becomes 600*1080/864 = 750 and the
     * result is 750x600. A taller image, 1000x3000 in a 1080x1500 frame, fits height first and
     * gives 500x1500.
     */
    public Bitmap bitmapResize() {
        int layoutwidth = canvas.getWidth();
        int layoutheight = canvas.getHeight();
        int imagewidth = BitWidth;
        int imageheight = BitHeight;

        int newwidth, newheight;
        // bitmap is larger than layout or smaller than layout, both need resize
        if (imagewidth >= imageheight) {
            // w = layoutwidth
            newwidth = layoutwidth;
            newheight = newwidth
                    * imageheight
                    / imagewidth;
            if (newheight > layoutheight) {
                // h = layoutheight
                newwidth = layoutheight * newwidth
                        / newheight;
                newheight = layoutheight;
            }
        } else {
            // h = layoutheight
            newheight = layoutheight;
            newwidth = newheight * imagewidth
                    / imageheight;
            if (newwidth > layoutwidth) {
                // w = layoutwidth
                newheight = newheight * layoutwidth
                        / newwidth;
                newwidth = layoutwidth;
            }
        }
        return Bitmap.createScaledBitmap(bmp,
                newwidth, newheight, true);
    }

    /**
     * Both option sets decode as ARGB_4444 and cache on disk. optsFull keeps the original size,
     * while optsThumb scales exactly to the target and is the default. The weak memory cache lets
     * cached bitmaps be reclaimed.
     */
    private void initImageLoader() {
        optsFull = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        optsThumb = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        // Initialises the shared ImageLoader singleton that onCreate then fetches with
        // getInstance.
        ImageLoader.getInstance().init(config);
    }

}
