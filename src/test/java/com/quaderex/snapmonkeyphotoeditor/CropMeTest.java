/*
 * Robolectric tests of the crop screen. Each test starts CropMe on a 200×100 picture put in
 * MyConstatnt.CROPED_BMP. drag feeds the CropImageView a press, one move and a release. cropped
 * presses the crop button, checks that EditorActivity was started and returns what CropMe left in
 * the same static field.
 */
package com.quaderex.snapmonkeyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaderex.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropMeTest {

    CropMe crop;
    CropImageView view;

    // a picture red on its left half and blue on its right half, as MainActivity hands it on
    @Before
    public void openCropMe() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Stride 100 at x 100, y 0: the right 100×100 square turns blue.
        picture.setPixels(blue(100 * 100), 0, 100, 100, 0, 100, 100);
        MyConstatnt.CROPED_BMP = picture;
        crop = Robolectric.setupActivity(CropMe.class);
        view = (CropImageView) crop.findViewById(R.id.cropview);
    }

    static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    // drags on the crop view between two points given in the picture's pixels
    void drag(float fromX, float fromY, float toX, float toY) {
        // Points go through the image matrix into view coordinates, which CropImageView maps back
        // with its inverse.
        float[] p = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    Bitmap cropped() {
        crop.findViewById(R.id.crop).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        return MyConstatnt.CROPED_BMP;
    }

    @Test
    public void cornerDragCropsOneSideAndStaysInsideThePicture() {
        // the top right corner, to the middle and past the top edge
        drag(200, 0, 100, -50);
        // The press at the top right picks the top and right edges. Right lands at 100 and top is
        // clamped from -50 to 0, so the window is (0,0)–(100,100), all red.
        Bitmap part = cropped();
        assertEquals(100, part.getWidth());
        assertEquals(100, part.getHeight());
        assertEquals(Color.RED, part.getPixel(0, 0));
        assertEquals(Color.RED, part.getPixel(99, 99));
    }

    @Test
    public void dragInsideMovesTheWindowWithinThePicture() {
        // The bottom right corner pulled to (60,60) leaves the window at (0,0)–(60,60).
        drag(200, 100, 60, 60);
        // from inside the window, far past the picture's right edge
        drag(30, 30, 400, 30);
        // The move of 370 is clamped to 200 − 60 = 140, so the window ends at (140,0)–(200,60),
        // inside the blue half.
        Bitmap part = cropped();
        assertEquals(60, part.getWidth());
        assertEquals(60, part.getHeight());
        assertEquals(Color.BLUE, part.getPixel(0, 0));
    }

    @Test
    public void rotateTurnsNinetyDegreesAndResetStartsAgain() {
        // Rotate, reset, rotate is expected to leave a single quarter turn, so the 200×100 picture
        // comes back 100×200.
        crop.findViewById(R.id.rotate).performClick();
        crop.findViewById(R.id.reset).performClick();
        crop.findViewById(R.id.rotate).performClick();
        Bitmap turned = cropped();
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // turned clockwise: the red left half is now on top
        assertEquals(Color.RED, turned.getPixel(50, 0));
        assertEquals(Color.BLUE, turned.getPixel(50, 199));
    }

    @Test
    public void backOpensMain() {
        crop.getback(null);
        assertEquals(MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }
}
