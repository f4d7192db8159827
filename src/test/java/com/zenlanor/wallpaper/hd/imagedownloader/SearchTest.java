/*
 * Exercises the search screen end to end against a local search service started once for the
 * class, and also tests EndlessScrollListener and ImageAdapter on their own. The server runs in a
 * separate JVM over a temporary folder of generated images: two match "blue" and 22 match "red".
 * The tests type a query, click search and then poll the grid with waitFor.
 */
package com.zenlanor.wallpaper.hd.imagedownloader;

import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.showsThumbnail;
import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.waitFor;
import static com.zenlanor.wallpaper.hd.imagedownloader.TestHelper.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenlanor.wallpaper.hd.imagedownloader.Utils.EndlessScrollListener;
import com.zenlanor.wallpaper.hd.imagedownloader.adapter.ImageAdapter;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen against the stand-in search service of stubs/, on port 8080 as search_url says. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept so the class teardown can kill the server JVM.
     */
    private static Process searchServer;

    @BeforeClass
    public static void startSearchServer() throws Exception {
        File folder = Files.createTempDirectory("search").toFile();
        writeImage(new File(folder, "blue0.png"), 40, 30);
        writeImage(new File(folder, "blue1.jpg"), 30, 40);
        // 22 matches make a full page of 20 plus a page of 2, and the red%02d names sort in number
        // order, so red21 comes last.
        for (int i = 0; i < 22; i++) {
            writeImage(new File(folder, String.format("red%02d.png", i)), 20, 20);
        }
        // The launcher under java.home runs the single source file directly; port 8080 must match
        // search_url, and inheritIO mixes the server's output into the test's.
        searchServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/SearchServer.java", folder.getPath(), "8080").inheritIO().start();
        // Tries to connect up to 300 times, 100 ms apart, which is about 30 s, and returns on the
        // first connection that succeeds.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopSearchServer() {
        searchServer.destroy();
    }

    /**
     * Follows the same path as a user: the button's listener reads the text and loads page 1.
     */
    private static void search(MainActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.etQuery)).setText(query);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void searchShowsOneLoadedThumbnailPerMatch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gvResults);
        search(activity, "blue");

        // Two blue matches, each shown as a 200x200 thumbnail once its download finishes.
        waitFor(() -> grid.getCount() == 2 && grid.getChildCount() == 2
                && showsThumbnail(grid.getChildAt(0), 200) && showsThumbnail(grid.getChildAt(1), 200));
        // tu holds the thumbnail URL, and blue0.png sorts first.
        assertEquals("http://localhost:8080/images/blue0.png",
                ((JSONObject) grid.getItemAtPosition(0)).getString("tu"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndANewSearchStartsOver() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gvResults);
        // Runs twice, so the second search must reset paging: it starts again at 20 results, and
        // page 2 again adds two more.
        for (int round = 0; round < 2; round++) {
            search(activity, "red");
            waitFor(() -> grid.getCount() == 20);
            // Far from the end no further page is asked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Gives any stray background fetch time to land before the count is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(20, grid.getCount());

            // Selecting the last of the 20 brings the end into view, which should fetch page 2
            // with red20 and red21.
            grid.setSelection(19);
            waitFor(() -> grid.getCount() == 22);
            assertEquals("http://localhost:8080/images/red21.png",
                    ((JSONObject) grid.getItemAtPosition(21)).getString("tu"));
        }
    }

    @Test
    public void scrollListenerAsksForTheNextPageNearTheEndOnceAtATime() {
        final List<Integer> asked = new ArrayList<>();
        // Holds what onLoadMore returns, that is, whether the listener should treat the load as
        // still running.
        final boolean[] loading = {true};
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page) {
                asked.add(page);
                return loading[0];
            }
        };
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 4, 10, 20); // page 1 arrived; the last row is 6 from the end
        assertEquals(Collections.emptyList(), asked);
        // first + visible = 15 leaves 5 of the 20 items below, the distance that triggers the
        // request for page 2.
        listener.onScroll(null, 5, 10, 20); // 5 from the end
        listener.onScroll(null, 10, 10, 20); // page 2 is still loading
        assertEquals(Arrays.asList(2), asked);
        listener.onScroll(null, 10, 10, 40); // page 2 arrived
        // 30 + 10 = 40 reaches the end of the 40 items, so page 3 is asked for.
        listener.onScroll(null, 30, 10, 40);
        assertEquals(Arrays.asList(2, 3), asked);

        // An emptied list restarts from page 1.
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 10, 10, 20);
        assertEquals(Arrays.asList(2, 3, 2), asked);

        // A load that reports false lets the next scroll ask again.
        loading[0] = false;
        listener.onScroll(null, 0, 0, 0);
        // Both of these scrolls ask for page 2 again, because no load is recorded as pending.
        listener.onScroll(null, 10, 10, 20);
        listener.onScroll(null, 10, 10, 20);
        assertEquals(Arrays.asList(2, 3, 2, 2, 2), asked);
    }

    @Test
    public void resultWithoutThumbnailUrlLeavesItsRowBlankWithTheSpinnerHidden() throws Exception {
        ImageAdapter adapter = new ImageAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new JSONObject("{\"title\": \"no tu\"}")));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertNull(((ImageView) row.findViewById(R.id.ivImage)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
    }
}
