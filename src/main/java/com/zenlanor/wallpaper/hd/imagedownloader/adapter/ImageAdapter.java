package com.zenlanor.wallpaper.hd.imagedownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenlanor.wallpaper.hd.imagedownloader.R;

import java.util.List;

import org.json.JSONObject;

public class ImageAdapter extends ArrayAdapter<JSONObject> {

    public ImageAdapter(Context context, List<JSONObject> array) {
        super(context, android.R.layout.simple_list_item_1, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject imageInfo = getItem(position);

        // Rows are recycled, and a view is inflated only when convertView is null.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_result_grid_, parent, false);
        }

        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        // Clears the image left over from a recycled row before the new request starts.
        ivImage.setImageResource(0);

        final  ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        try {
            assert imageInfo != null;
            // The image URL is read from the "tu" field. If the field is missing, getString
            // throws, the exception is caught below, and the row stays blank with the spinner
            // hidden. The callback hides the spinner in onSuccess() and in onError().
            Picasso.with(getContext()).load(imageInfo.getString("tu")).resize(200,200).into(ivImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }
}
