package com.zenlanor.wallpaper.hd.imagedownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Waits for the app's background loads under Robolectric, and makes and reads images. */
final class TestHelper {

    /** Moves the main looper on in steps of 100 ms, for about 10 s at most, until done holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each step also sleeps 20 ms of real time so that background threads can finish; 500
        // steps make the limit of about 10 s.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // This fails with the caller's own condition if it still does not hold.
        assertTrue(done.call());
    }

    /** The bitmap an ImageView shows, or null. */
    static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Any other kind of drawable counts as no bitmap.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Whether a row of item_result_grid_ shows a size x size thumbnail with its spinner hidden. */
    static boolean showsThumbnail(View row, int size) {
        Bitmap bitmap = bitmapOf((ImageView) row.findViewById(R.id.ivImage));
        return bitmap != null && bitmap.getWidth() == size && bitmap.getHeight() == size
                && row.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    static void writeImage(File file, int width, int height) throws IOException {
        // Only a lower-case .png suffix gives PNG, so c.PNG and .jpg files are both written as
        // JPEG.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
                file.getName().endsWith(".png") ? "png" : "jpg", file);
    }
}

