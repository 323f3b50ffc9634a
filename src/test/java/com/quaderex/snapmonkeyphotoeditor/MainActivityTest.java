/*
 * Robolectric tests of the start screen. One follows the manifest's launcher to the activity it
 * names and checks its three image buttons and ad view. The others press the gallery or camera
 * button and answer the started intent with receiveResult. They check that CropMe starts, with
 * MyConstatnt.CROPED_BMP filled, only on a successful result. MediaScanner is registered under the
 * media store's authority so that the camera intent can be started.
 */
package com.quaderex.snapmonkeyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The launcher of the manifest starts MainActivity: `mvn test -Dtest=MainActivityTest#start` starts the app.
    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so the class started is the one the
        // manifest names, not one fixed in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quaderex.snapmonkeyphotoeditor");
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(main instanceof MainActivity);
        for (int id : new int[] {R.id.camera, R.id.galary, R.id.creation}) {
            assertTrue(main.findViewById(id) instanceof ImageButton);
        }
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void galleryPictureOpensCropMe() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.galary).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 30×20 PNG in the cache dir is the gallery's answer, and its size is then checked on
        // CROPED_BMP.
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(CropMe.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, MyConstatnt.CROPED_BMP.getWidth());
        assertEquals(20, MyConstatnt.CROPED_BMP.getHeight());
    }

    @Test
    public void cancelledGalleryOrCameraOpensNoCropMe() {
        // Registered before the activity is built, under MediaStore.AUTHORITY, so that the camera
        // button's call into the media provider reaches MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.galary).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // MainActivity starts itself again on each camera result
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only that one restart follows: no CropMe, and below, no toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // The device's media provider, as far as the camera intent needs it: Android files a file:// output
    // of an app that targets below 30 into the media store (scan_file) before the camera gets it.
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Every call, whatever its method, answers under EXTRA_STREAM with the external images
            // URI with 1 appended; the camera test expects that URI as EXTRA_OUTPUT.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        /**
         * The remaining members only satisfy ContentProvider: queries and types return null, and
         * changes report nothing done.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void cameraPictureOpensCropMe() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Cleared so that the final width check can pass only if the camera result filled it.
        MyConstatnt.CROPED_BMP = null;
        main.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // the app asks for <ext>/MyPhoto.jpg; the platform hands the camera its media store address
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg")), main.outPutfileUri);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The result carries no data intent, as a camera writing to EXTRA_OUTPUT returns it.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Intent next;
        // Started intents are taken in order until CropMe, passing over the MainActivity restart
        // that a camera result causes.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(CropMe.class.getName()));
        assertEquals(100, MyConstatnt.CROPED_BMP.getWidth());
    }
}
