/*
 * Grid adapter over local image paths. Each cell shows a spinner while Picasso loads a 400 by 400
 * center-cropped thumbnail from the file. Tapping the image starts FulImage with the cell's
 * position as an extra.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenlanor.wallpaper.hd.imagedownloader.FulImage;
import com.zenlanor.wallpaper.hd.imagedownloader.R;

import java.util.ArrayList;

public final class LocalImageAdapter extends ArrayAdapter<String> {
    private ArrayList<String> items = new ArrayList<>();

    public LocalImageAdapter(Context context, ArrayList<String> array) {
        super(context, android.R.layout.simple_list_item_1, array);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        String path = getItem(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_result_grid_, parent, false);
        }

        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        // A recycled cell may still hold another row's image, so it is cleared before the new
        // load.
        ivImage.setImageResource(0);

        final ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Both callbacks hide the spinner, so it goes away whether the load succeeds or fails.
        Picasso.with(getContext()).load("file://" + path).resize(400, 400).centerCrop().into(ivImage, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // A new listener is set on each bind and replaces the one left from the row this view
        // showed before.
        ivImage.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    /**
     * Holds the position captured when the cell was bound.
     */
    final class ItemClickListener implements View.OnClickListener {
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        /**
         * Only the index is sent, not the path.
         */
        public final void onClick(View view) {
            Intent i = new Intent(getContext(), FulImage.class);
            // passing array index
            i.putExtra("position", position);
            getContext().startActivity(i);
        }
    }
}
