package com.quaderex.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

// A sticker over the picture: a drag moves it; its controls, a border and a corner handle, show
// while it is edited, and a drag on the handle resizes it; a tap without a drag is a click.
public class StickerImageView extends ImageView {

    // side of the corner handle and least side of the sticker, in pixels
    private static final int HANDLE = 32;

    private final Paint paint = new Paint();
    /**
     * Controls start shown.
     */
    private boolean controls = true;
    private boolean resizing, dragged;
    private float downX, downY;

    public StickerImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // its own size, so that the frame it is added to does not stretch it
        setLayoutParams(new FrameLayout.LayoutParams(Math.max(bm.getWidth(), HANDLE), Math.max(bm.getHeight(), HANDLE)));
    }

    public void setControlsVisibility(boolean visible) {
        controls = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controls) {
            int w = getWidth(), h = getHeight();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(w - HANDLE, h - HANDLE, w, h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A resize starts only on the handle and only while controls show. The handle is
                // the bottom right HANDLE-sided square, from 64 on in a 96-pixel sticker.
                resizing = controls && x >= getWidth() - HANDLE && y >= getHeight() - HANDLE;
                dragged = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy run from the down point in the view's own coordinates. Since a move
                // shifts the view with the finger, that point still holds: a drag from 20,20 to
                // 70,50 moves it 50 and 30.
                float dx = x - downX, dy = y - downY;
                // Moves within the touch slop are ignored until one goes beyond it, so a shaky tap
                // still clicks.
                if (!dragged && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragged = true;
                if (resizing) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                    // Here dx is how far the finger went past the handle. A 96 by 96 sticker
                    // dragged from 90,90 to 130,110 becomes 136 by 116, and neither side goes
                    // under HANDLE.
                    lp.width = Math.max(HANDLE, Math.round(lp.width + dx));
                    lp.height = Math.max(HANDLE, Math.round(lp.height + dy));
                    setLayoutParams(lp);
                    // the handle follows the finger
                    downX = x;
                    downY = y;
                } else {
                    // the sticker follows the finger, which stays at the same point of it
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        // This always returns true, so the view keeps the rest of each gesture.
        return true;
    }
}
