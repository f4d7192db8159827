/*
 * Runs an image search. The search button stores the query, empties the grid and fetches page 1,
 * and EndlessScrollListener asks for later pages as the grid nears its end. Each page is fetched
 * from the search_url resource on a background thread, parsed as a JSON array and appended to
 * ImageAdapter on the UI thread.
 */
package com.zenlanor.wallpaper.hd.imagedownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zenlanor.wallpaper.hd.imagedownloader.Utils.EndlessScrollListener;
import com.zenlanor.wallpaper.hd.imagedownloader.adapter.ImageAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The search screen: a query, and a grid of its image results that loads the next page on scroll.
 */
public class MainActivity extends Activity {
    private EditText etQuery;
    private ImageAdapter imageAdapter;
    /**
     * Every loadPage reads this, including the ones the scroll listener starts, so later pages
     * follow the last submitted query.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        etQuery = findViewById(R.id.etQuery);
        imageAdapter = new ImageAdapter(this, new ArrayList<JSONObject>());

        GridView gvResults = findViewById(R.id.gvResults);
        gvResults.setAdapter(imageAdapter);
        gvResults.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page) {
                loadPage(page);
                // Returning true reports a load under way, so the listener waits for the item
                // count to grow before it asks for another page.
                return true;
            }
        });

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query = etQuery.getText().toString();
                // The emptied grid is what the scroll listener takes for a reset.
                imageAdapter.clear();
                loadPage(1);
            }
        });

        findViewById(R.id.btnDownloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            }
        });
    }

    /**
     * Fetches one page of the current query off the main thread and appends it to the grid.
     */
    private void loadPage(int page) {
        // Page 2 of "red fox", for example, becomes search_url?q=red%20fox&page=2.
        final String url = getString(R.string.search_url) + "?q=" + Uri.encode(query) + "&page=" + page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray results = new JSONArray(
                            new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
                    final ArrayList<JSONObject> images = new ArrayList<JSONObject>();
                    for (int i = 0; i < results.length(); i++) {
                        images.add(results.getJSONObject(i));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adapter changes belong on the UI thread, so the parsed page is
                            // handed over here.
                            imageAdapter.addAll(images);
                        }
                    });
                } catch (Exception e) {
                    // When the fetch or the parse fails, nothing is added to the grid.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
