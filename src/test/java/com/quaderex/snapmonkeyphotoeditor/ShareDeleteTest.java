/*
 * Robolectric tests that start ShareDelete the way the editor does and check four behaviours:
 * showing the saved bitmap, sending a share intent, deleting the file and closing, and the back
 * button opening MainActivity. The picture reaches the screen through the static
 * MyConstatnt.SHARE_BMP, and the file path through the "id" extra.
 */
package com.quaderex.snapmonkeyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDeleteTest {

    File saved;
    ShareDelete screen;

    // opened as the editor opens it: the saved picture in SHARE_BMP, its path in "id"
    @Before
    public void open() throws Exception {
        // Set before buildActivity, because the screen reads this static while it is being
        // created; each test overwrites it.
        MyConstatnt.SHARE_BMP = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        MyConstatnt.SHARE_BMP.eraseColor(Color.CYAN);
        // A real file on disk, so a delete can be checked with exists().
        saved = File.createTempFile("saved", ".jpg");
        Intent intent = new Intent().putExtra("id", saved.getPath());
        screen = Robolectric.buildActivity(ShareDelete.class, intent).setup().get();
    }

    @Test
    public void showsThePictureAndSharesIt() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.lastimgview)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        // Point (30, 20) is the centre of the 60x40 bitmap, which was filled with cyan in setup.
        assertEquals(Color.CYAN, shown.getPixel(30, 20));

        screen.onShare(null);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is shared as a content URI rather than a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void deleteRemovesTheFileAndCloses() {
        screen.onDelete(null);
        assertFalse(saved.exists());
        assertEquals("Delete success!!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteOfAFileAlreadyGoneLeavesTheScreenAndBackOpensMain() {
        saved.delete();
        screen.onDelete(null);
        // When the file is already gone, no toast is shown and the screen stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.getback(null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
