/*
 * Robolectric tests of the saved-pictures screen. open starts MyCreation with the intent that
 * MainActivity's creation button produced, then polls the main looper. The tests check the grid
 * against the app's pictures folder under external storage: with two JPEGs and a text file, with
 * no folder, and with the back button.
 */
package com.quaderex.snapmonkeyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    // reached as the app reaches it, from MainActivity's creation button; waits until the grid is filled
    MyCreation open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.creation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCreation.class.getName(), intent.getComponent().getClassName());
        MyCreation creation = Robolectric.buildActivity(MyCreation.class, intent).setup().get();
        // Up to 500 rounds of a 10 ms sleep and a looper idle, about five seconds in all. The
        // sleep gives other threads time to post their result, and idle runs what they posted.
        for (int i = 0; i < 500 && creation.Image_list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return creation;
    }

    @Test
    public void listsTheSavedPictures() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Snap Monkey Photo Editor");
        folder.mkdirs();
        for (String name : new String[] {"one.jpg", "two.jpg"}) {
            Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        new File(folder, "notes.txt").createNewFile();

        MyCreation creation = open();
        GridView grid = creation.Image_list;
        // The text file is not counted; only the two JPEGs appear.
        assertEquals(2, grid.getAdapter().getCount());
        // getLatestDialog must return a dialog, so one was shown, and it must be closed by the
        // time the grid is set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cell images reach the cells from the image loader after the cells exist, so the second
        // cell's drawable is polled the same way.
        for (int i = 0; i < 500 && ((ImageView) grid.getChildAt(1).findViewById(R.id.ivpip_tiny)).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 2; i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.ivpip_tiny)).getDrawable()).getBitmap();
            // JPEG is lossy, so the green channel is checked against a threshold rather than an
            // exact value.
            assertTrue(Color.green(shown.getPixel(10, 10)) > 200);
        }
    }

    @Test
    public void noFolderGivesAnEmptyGrid() throws Exception {
        // Nothing is written to external storage in this test, so the folder is absent.
        assertEquals(0, open().Image_list.getAdapter().getCount());
    }

    @Test
    public void backOpensMain() throws Exception {
        MyCreation creation = open();
        creation.findViewById(R.id.creation_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }
}
