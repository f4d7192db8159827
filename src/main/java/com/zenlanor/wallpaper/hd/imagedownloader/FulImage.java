/*
 * Shows the images that ImageFileLister lists in a ViewPager, one page per path, starting at the
 * index in the intent's "position" extra, or at the first page when that extra is absent.
 */
package com.zenlanor.wallpaper.hd.imagedownloader;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zenlanor.wallpaper.hd.imagedownloader.Utils.ImageFileLister;
import com.zenlanor.wallpaper.hd.imagedownloader.adapter.ImagePagerAdapter;

/**
 * Full-screen viewer: swipes through the saved images, opening at the "position" extra.
 */
public class FulImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter(this, new ImageFileLister(this).listImagePaths()));
        // This is set after the adapter so the pager already has pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(viewPager);
    }
}
