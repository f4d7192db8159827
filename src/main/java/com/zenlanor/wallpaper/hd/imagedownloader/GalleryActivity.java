/*
 * Shows the saved images that ImageFileLister finds as a three-column grid through
 * LocalImageAdapter, built from one listing taken in onCreate; a tap on a cell opens FulImage at
 * that cell's index.
 */
package com.zenlanor.wallpaper.hd.imagedownloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.zenlanor.wallpaper.hd.imagedownloader.Utils.ImageFileLister;
import com.zenlanor.wallpaper.hd.imagedownloader.adapter.LocalImageAdapter;

/**
 * The downloads gallery: a grid of the images saved on the device.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new LocalImageAdapter(this, new ImageFileLister(this).listImagePaths()));
        setContentView(gridView);
    }
}
