/*
 * Drives the gallery, the viewer and the image lister under Robolectric, using files written to
 * the emulated external storage. saveImages writes three images of different sizes into the named
 * folder; the gallery and viewer tests use ImageDownloader and the lister test uses downloads. The
 * UI checks poll with waitFor and assert on bitmap sizes, crop offsets and positions rather than
 * on pixels.
 */
package com.zenlanor.wallpaper.hd.imagedownloader;

import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.bitmapOf;
import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.showsThumbnail;
import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.waitFor;
import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zenlanor.wallpaper.hd.imagedownloader.Utils.ImageFileLister;
import com.zenlanor.wallpaper.hd.imagedownloader.Utils.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloads gallery and the full-screen viewer over the images saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Widths of 60, 30 and 40 let each image be told apart by width alone, and c.PNG checks that
     * the extension match ignores case.
     */
    private static File saveImages(String folderName) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        writeImage(new File(folder, "a.png"), 60, 30);
        writeImage(new File(folder, "b.jpg"), 30, 50);
        writeImage(new File(folder, "c.PNG"), 40, 40);
        return folder;
    }

    @Test
    public void galleryShowsEachSavedImageAndOpensTheTappedOne() throws Exception {
        // notes.txt is not an image and must not become a cell, so the grid should still hold
        // exactly three.
        new File(saveImages("ImageDownloader"), "notes.txt").createNewFile();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);

        // Each thumbnail is expected at 400x400 whatever its source size, with its spinner hidden.
        waitFor(() -> grid.getChildCount() == 3 && showsThumbnail(grid.getChildAt(0), 400)
                && showsThumbnail(grid.getChildAt(1), 400) && showsThumbnail(grid.getChildAt(2), 400));
        assertEquals(3, grid.getCount());
        // a.png is 60x30: its thumbnail is cut from the centred 30x30 square.
        for (int i = 0; i < 3; i++) {
            if (((String) grid.getItemAtPosition(i)).endsWith("a.png")) {
                Bitmap thumbnail = bitmapOf((ImageView) grid.getChildAt(i).findViewById(R.id.ivImage));
                // The start x of 15 is (60 - 30) / 2, and the width of 30 is the shorter side.
                assertEquals(15, shadowOf(thumbnail).getCreatedFromX());
                assertEquals(30, shadowOf(thumbnail).getCreatedFromWidth());
            }
        }

        // The click goes to the ImageView inside the cell, and the started intent should carry the
        // cell's index as position.
        grid.getChildAt(1).findViewById(R.id.ivImage).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FulImage.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void viewerOpensAtThePositionAndPagesThroughAllImages() throws Exception {
        saveImages("ImageDownloader");
        Intent intent = new Intent().putExtra("position", 1);
        Activity viewer = Robolectric.buildActivity(FulImage.class, intent).setup().get();
        final ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The paths are listed the same way the activity lists them, so paths.get(i) matches page
        // i.
        final ArrayList<String> paths = new ImageFileLister(viewer).listImagePaths();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        // Visits the start page, then the pages before and after it, jumping without animation.
        for (final int position : new int[] {1, 0, 2}) {
            // Each page is checked by the width of the image it should show, since the three
            // widths differ.
            final int width = ImageIO.read(new File(paths.get(position))).getWidth();
            pager.setCurrentItem(position, false);
            // The page in view is the child whose left edge is at the pager's scroll offset.
            waitFor(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    Bitmap shown = bitmapOf((TouchImageView) page.findViewById(R.id.imgDisplay));
                    // A page counts only once its bitmap is set; the other children can be
                    // neighbouring pages that the pager keeps alive.
                    if (page.getLeft() == pager.getScrollX() && shown != null) {
                        return shown.getWidth() == width;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void listerFallsBackToDownloadsThenWarns() throws Exception {
        // A plain Activity is enough to host the lister's dialog and toast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageFileLister lister = new ImageFileLister(activity);

        // Neither folder: the error dialog.
        assertEquals(Collections.emptyList(), lister.listImagePaths());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error!", shadowOf(dialog).getTitle().toString());

        // Only downloads: its images.
        File downloads = saveImages("downloads");
        ArrayList<String> paths = lister.listImagePaths();
        // Sorted so the check does not depend on the order the lister returns.
        Collections.sort(paths);
        assertEquals(Arrays.asList(new File(downloads, "a.png").getPath(), new File(downloads, "b.jpg").getPath(),
                new File(downloads, "c.PNG").getPath()), paths);

        // An empty ImageDownloader folder is used all the same, with a toast.
        new File(Environment.getExternalStorageDirectory(), "ImageDownloader").mkdirs();
        // The result is empty even though downloads still holds three images.
        assertEquals(Collections.emptyList(), lister.listImagePaths());
        assertEquals("ImageDownloader is empty. Please load some images in it !", ShadowToast.getTextOfLatestToast());
    }
}
