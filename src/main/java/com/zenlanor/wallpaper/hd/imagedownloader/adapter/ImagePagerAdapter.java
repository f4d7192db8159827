/*
 * Pager adapter that shows one full-screen page per file path and loads each file into the page's
 * image view with Picasso. Each page view is added to the container when it is created and is
 * itself the key object. That is why isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.zenlanor.wallpaper.hd.imagedownloader.R;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> images;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.full_screen_view,
                container, false);
        ImageView imgDisplay = viewLayout
                .findViewById(R.id.imgDisplay);
        Picasso.with(activity).load("file://" + images.get(position)).into(imgDisplay);

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of the inflated page layout to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
