/*
 * Robolectric tests of the editing screen. Each test starts EditorActivity on a red 200×100
 * picture, with a 50×50 magenta PNG in files/stickers/own.png, then advances the main looper's
 * clock so posted work runs. tapSticker clicks a sticker's grid cell and returns the frame's
 * newest child. touch sends one event in the view's own coordinates. The tests cover how the
 * picture is fitted, the sliding panel, placing, moving and resizing stickers, saving, a failed
 * save, and the picture and back buttons.
 */
package com.quaderex.snapmonkeyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaderex.stickerview.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    EditorActivity editor;
    FrameLayout canvas;
    File ownSticker;

    // a red picture as CropMe hands it on, and a sticker of the user's own in files/stickers/
    @Before
    public void openEditor() throws Exception {
        MyConstatnt.CROPED_BMP = picture(200, 100, Color.RED);
        ownSticker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/own.png");
        ownSticker.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ownSticker)) {
            picture(50, 50, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.setupActivity(EditorActivity.class);
        // idleFor moves the main looper's clock on 500 ms and runs every task due by then, delayed
        // ones included.
        idle(500);
        canvas = (FrameLayout) editor.findViewById(R.id.myframe);
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    StickerImageView tapSticker(String path) {
        GridView grid = (GridView) editor.findViewById(R.id.mystickers1);
        int position = Arrays.asList(editor.folders).indexOf(path);
        // A path missing from folders gives -1, which is sent as position folders.length. That is
        // the last of the grid's folders.length + 1 cells, where the test expects the user's own
        // sticker.
        grid.performItemClick(null, position < 0 ? editor.folders.length : position, 0);
        idle(1000);
        // The sticker just put on is taken to be the frame's last child.
        return (StickerImageView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void pictureFitsCentredAndPanelSlides() {
        View area = (View) canvas.getParent();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editimage1)).getDrawable()).getBitmap();
        // A 2:1 picture fitted to the area's width is half as tall, and the frame matches it,
        // centred vertically.
        assertEquals(area.getWidth(), shown.getWidth());
        assertEquals(area.getWidth() / 2, shown.getHeight());
        assertEquals((area.getHeight() - shown.getHeight()) / 2, canvas.getTop());
        assertEquals(shown.getWidth(), canvas.getWidth());

        View panel = editor.findViewById(R.id.dim), fab = editor.findViewById(R.id.fab);
        assertEquals(View.GONE, panel.getVisibility());
        fab.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        editor.OPEN(null);
        idle(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // a tap while the panel still slides out shows it again
        fab.performClick();
        idle(1000);
        editor.OPEN(null);
        // This tap comes before the looper runs, so the hide that OPEN started is still under way
        // when the panel is shown again.
        fab.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void withoutAPictureItGoesBackToMain() {
        MyConstatnt.CROPED_BMP = null;
        EditorActivity empty = Robolectric.setupActivity(EditorActivity.class);
        idle(500);
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void stickerIsPutOnMovedAndTappedForItsControls() {
        // One cell for each entry of folders, plus one more, which tapSticker uses for the user's
        // own sticker.
        assertEquals(editor.folders.length + 1, ((GridView) editor.findViewById(R.id.mystickers1)).getAdapter().getCount());
        editor.findViewById(R.id.fab).performClick();
        StickerImageView sticker = tapSticker("stickers/green.png");
        assertEquals(View.GONE, editor.findViewById(R.id.dim).getVisibility());
        assertEquals(96, sticker.getWidth());
        assertEquals(Color.rgb(0, 200, 0), pixel(((BitmapDrawable) sticker.getDrawable()).getBitmap()));

        // Down at (20,20) then a move to (70,50) is a drag of (50,30), past the touch slop, so the
        // sticker's translation grows by that much.
        touch(sticker, MotionEvent.ACTION_DOWN, 20, 20);
        touch(sticker, MotionEvent.ACTION_MOVE, 70, 50);
        touch(sticker, MotionEvent.ACTION_UP, 70, 50);
        assertEquals(50, sticker.getX(), 0.5);
        assertEquals(30, sticker.getY(), 0.5);

        // a drag on the corner handle resizes it
        touch(sticker, MotionEvent.ACTION_DOWN, 90, 90);
        // Down at (90,90) lies in the handle square, from 96 − 32 = 64 onward. So the move of
        // (40,20) resizes to 96 + 40 = 136 wide and 96 + 20 = 116 high.
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 110);
        touch(sticker, MotionEvent.ACTION_UP, 130, 110);
        // New layout parameters take effect only after a layout pass, which idling the looper
        // runs.
        idle(100);
        assertEquals(136, sticker.getWidth());
        assertEquals(116, sticker.getHeight());

        // without controls no handle is drawn; a tap shows it again
        editor.REMOVE_BORDER();
        // REMOVE_BORDER turns the controls off. The tap that follows has no drag, so it reaches
        // performClick, after which the handle is expected again.
        assertFalse(handleDrawn(sticker));
        touch(sticker, MotionEvent.ACTION_DOWN, 20, 20);
        touch(sticker, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(handleDrawn(sticker));

        // a sticker of the user's own
        assertEquals(Color.MAGENTA, pixel(((BitmapDrawable) tapSticker("own").getDrawable()).getBitmap()));
    }

    /**
     * Draws the sticker onto black and checks for white 5 pixels in from its bottom-right corner,
     * inside the filled handle square.
     */
    static boolean handleDrawn(View sticker) {
        Bitmap drawn = picture(sticker.getWidth(), sticker.getHeight(), Color.BLACK);
        sticker.draw(new Canvas(drawn));
        return drawn.getPixel(sticker.getWidth() - 5, sticker.getHeight() - 5) == Color.WHITE;
    }

    @Test
    public void saveWritesPictureWithStickerAndOpensShareDelete() {
        tapSticker("stickers/green.png");
        editor.onnetxt(null);
        assertEquals("Picture Saved Successfully..!", ShadowToast.getTextOfLatestToast());

        // The next activity is ShareDelete, with the saved file's path in the id extra, in a
        // folder named after the app under external storage.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareDelete.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("id"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        assertEquals(canvas.getWidth(), MyConstatnt.SHARE_BMP.getWidth());

        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // the sticker, with no handle drawn at its corner
        int corner = jpeg.getPixel(90, 90);
        // (90,90) is where a 96-pixel sticker at the frame's corner would show its handle, so
        // green there means the controls were off for the save. The thresholds allow for JPEG
        // loss.
        assertTrue(Color.green(corner) > 150 && Color.red(corner) < 80 && Color.blue(corner) < 80);
        int picture = jpeg.getPixel(jpeg.getWidth() - 10, jpeg.getHeight() - 10);
        assertTrue(Color.red(picture) > 200 && Color.green(picture) < 60);
        // at full quality each pixel stays, on average, within a few levels of the picture on screen
        long error = 0;
        // The bound is 3 per pixel over the three channels, under one level per channel on
        // average: a 400×200 picture must total below 240000.
        for (int y = 0; y < jpeg.getHeight(); y++) {
            for (int x = 0; x < jpeg.getWidth(); x++) {
                int a = jpeg.getPixel(x, y), b = MyConstatnt.SHARE_BMP.getPixel(x, y);
                error += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        assertTrue(error < 3 * jpeg.getWidth() * jpeg.getHeight());
    }

    @Test
    public void failedSaveIsToldAndNothingIsScanned() throws Exception {
        // the folder's name is taken by a file, so the picture cannot be written
        new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile();
        editor.onnetxt(null);
        assertEquals("Picture not saved..!", ShadowToast.getTextOfLatestToast());
        // The application's broadcast list stays empty, so no scan was asked for after the failed
        // write.
        assertTrue(shadowOf(editor.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void anotherPictureOpensCropMeAndBackOpensMain() throws Exception {
        editor.ongal(null);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // own.png is overwritten with a 40×30 blue PNG that serves as the picked picture, and its
        // width is checked once CropMe starts.
        try (FileOutputStream out = new FileOutputStream(ownSticker)) {
            picture(40, 30, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the activity this file URI as if the gallery had returned it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ownSticker)));
        assertEquals(CropMe.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, MyConstatnt.CROPED_BMP.getWidth());

        editor.onback(null);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
