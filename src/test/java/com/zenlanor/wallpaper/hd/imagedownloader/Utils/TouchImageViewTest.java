/*
 * Checks TouchImageView's fit, pinch zoom, pan limits and click handling by sending synthetic
 * MotionEvents to one measured view and reading its image matrix. Fitting scales by 0.5, which is
 * 500 / 1000, and leaves the 250-tall result 125 pixels from the top and bottom. The event clock
 * advances on every touch and jumps between gestures, so each gesture starts well after the
 * previous one.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 1000x500 image in a 500x500 TouchImageView. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    private TouchImageView view;
    /**
     * The event clock in ms: each touch adds 10, and each pinch or separate drag adds 1000 so the
     * gestures read as distinct.
     */
    private long time = 1000;

    @Before
    public void measureWithImage() {
        view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // Measured at exactly 500 in both directions and then laid out at that size, so the fit is
        // computed before any test runs.
        int size = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 500, 500);
    }

    /** Scale, x offset and y offset of the image matrix. */
    private float[] shown() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return new float[] {values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    /** Sends one event with a pointer at each x, all at y 250. */
    private void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 250;
        }
        time += 10;
        // Sets x and y precision to 1 and the meta state, buttons, device, edge flags, source and
        // flags to 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers around x 250 that start span apart, open a little, then end span2 apart. */
    private void pinch(float span, float span2) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, 250 - span / 2);
        // The second pointer's index goes into the action's pointer-index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - span / 2, 250 + span / 2);
        // A first step 20% wider or 10% narrower, in the direction of the pinch, comes before the
        // final span.
        float opened = span * (span2 > span ? 1.2f : 0.9f);
        touch(MotionEvent.ACTION_MOVE, 250 - opened / 2, 250 + opened / 2);
        touch(MotionEvent.ACTION_MOVE, 250 - span2 / 2, 250 + span2 / 2);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - span2 / 2, 250 + span2 / 2);
        touch(MotionEvent.ACTION_UP, 250 - span2 / 2);
    }

    @Test
    public void measureFitsTheImageCentred() {
        assertArrayEquals(new float[] {0.5f, 0, 125}, shown(), 0.01f);
    }

    @Test
    public void pinchZoomStaysWithinItsLimitsAndPanStaysOnTheImage() {
        view.setMaxZoom(2);
        // Spreading from 300 to 3000 asks for a tenfold zoom, which setMaxZoom(2) should cap.
        pinch(300, 3000);
        // Zoom 2: the image is 1000x500, centred on the view's centre.
        assertArrayEquals(new float[] {1, -250, 0}, shown(), 0.01f);

        // Dragging far left and down stops at the image's right edge; vertically it fits and stays.
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, 250);
        // This is a drag of -5250 pixels. The x offset should stop at -500, which is the view's
        // width of 500 minus the image's width of 1000 at scale 1.
        touch(MotionEvent.ACTION_MOVE, -5000);
        touch(MotionEvent.ACTION_UP, -5000);
        assertArrayEquals(new float[] {1, -500, 0}, shown(), 0.01f);
        touch(MotionEvent.ACTION_DOWN, 0);
        // Dragging back the other way should stop at 0, where the image's left edge meets the
        // view's left edge.
        touch(MotionEvent.ACTION_MOVE, 5000);
        touch(MotionEvent.ACTION_UP, 5000);
        assertArrayEquals(new float[] {1, 0, 0}, shown(), 0.01f);

        // Narrowing from 3000 to 300 tries to zoom out tenfold, and zoom 1 is the floor.
        pinch(3000, 300);
        // Back at zoom 1, fitted again.
        assertArrayEquals(new float[] {0.5f, 0, 125}, shown(), 0.01f);
    }

    @Test
    public void onlyATapPerformsAClick() {
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 2-pixel move still counts as a tap.
        touch(MotionEvent.ACTION_UP, 102);
        assertEquals(1, clicks[0]);

        time += 1000;
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 3-pixel move should not click, so the tap limit lies between 2 and 3 pixels.
        touch(MotionEvent.ACTION_UP, 103);
        assertEquals(1, clicks[0]);
    }
}
