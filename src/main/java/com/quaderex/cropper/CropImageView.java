/*
 * Keeps a crop window over a picture shown with FIT_CENTER and hands back the pixels under it. The
 * window is held in bitmap pixels. onDraw maps it through the image matrix to the screen, and
 * onTouchEvent maps each touch back through the inverse matrix, so both work in the same
 * coordinates at any zoom. ACTION_DOWN picks which edges follow the finger and ACTION_MOVE moves
 * them within the bitmap. setImageBitmap has to come first: it stores the bitmap and resets the
 * window to cover all of it.
 */
package com.quaderex.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// Shows a picture fitted inside the view with a crop window over it: a drag inside the window
// moves it, a drag at a corner resizes it; getCroppedImage() gives the part under the window.
public class CropImageView extends ImageView {

    // reach of a corner and least side of the window, in the view's pixels
    private static final float CORNER = 40;
    private static final float MIN_SIZE = 40;

    private final Paint border = new Paint();
    private final Paint dim = new Paint();
    private Bitmap bitmap;
    // the crop window, in the bitmap's own pixels
    private final RectF window = new RectF();
    /**
     * Edges that follow the finger, chosen on ACTION_DOWN: one horizontal and one vertical edge
     * for a corner, or all four to move the whole window.
     */
    private boolean left, top, right, bottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
        dim.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        window.set(0, 0, bm.getWidth(), bm.getHeight());
    }

    /**
     * Rounds each side with Math.round and copies that part of the bitmap, so a window of (0.4,
     * 10.6)–(100.5, 50) becomes (0, 11)–(101, 50), a 101×39 result.
     */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        window.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        getImageMatrix().mapRect(picture);
        getImageMatrix().mapRect(shown, window);
        canvas.save();
        // Clipping out the window lets one fill dim only the picture around it, and save and
        // restore keep that clip off the border drawn after.
        canvas.clipRect(shown, Region.Op.DIFFERENCE);
        canvas.drawRect(picture, dim);
        canvas.restore();
        canvas.drawRect(shown, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.mapPoints(p);
        // Bitmap pixels per view pixel: a bitmap 2000 pixels wide shown 1000 wide gives 2, so
        // CORNER's 40 view pixels reach 80 bitmap pixels.
        float scale = toBitmap.mapRadius(1);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = CORNER * scale;
                // A corner needs an x edge and a y edge within reach, and the centre then picks
                // which ones. With the window (0,0)–(200,100), reach 40 and a touch at (190,5),
                // the top and right edges follow.
                boolean nearSide = Math.min(Math.abs(x - window.left), Math.abs(x - window.right)) < reach;
                boolean nearEnd = Math.min(Math.abs(y - window.top), Math.abs(y - window.bottom)) < reach;
                if (nearSide && nearEnd) {
                    left = x < window.centerX();
                    right = !left;
                    top = y < window.centerY();
                    bottom = !top;
                } else if (window.contains(x, y)) {
                    left = top = right = bottom = true;
                } else {
                    // Leaving ACTION_DOWN unclaimed gives up the rest of the gesture, and lastX
                    // and lastY keep their old values.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (left && right) {
                    // Each offset is bounded so that no edge leaves the bitmap: with left 100 and
                    // right 200 in a bitmap 200 wide, a drag of +50 becomes 0.
                    window.offset(clamp(x - lastX, -window.left, bitmap.getWidth() - window.right),
                            clamp(y - lastY, -window.top, bitmap.getHeight() - window.bottom));
                } else {
                    float min = MIN_SIZE * scale;
                    // A corner edge goes to the finger itself, held between the bitmap's border
                    // and the opposite edge less the least size.
                    if (left) window.left = clamp(x, 0, window.right - min);
                    if (right) window.right = clamp(x, window.left + min, bitmap.getWidth());
                    if (top) window.top = clamp(y, 0, window.bottom - min);
                    if (bottom) window.bottom = clamp(y, window.top + min, bitmap.getHeight());
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
