/*
 * Collects the absolute paths of image files from one folder in external storage, trying
 * "ImageDownloader" first and then "downloads". A directory entry is kept only if its lowercased
 * extension is in ImageExtensions. When the folder is empty, or neither folder exists, the user is
 * told through a Toast or an alert dialog built on the given context.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class ImageFileLister {
    private Context context;

    public ImageFileLister(Context context) {
        this.context = context;
    }

    public ArrayList<String> listImagePaths() {
        final ArrayList<String> files = new ArrayList<String>();

        File galleryDirectory = new File(
                Environment.getExternalStorageDirectory() + File.separator + "ImageDownloader");

        // The fallback folder is used only when the first path is missing or is not a directory.
        if (!galleryDirectory.isDirectory())
            galleryDirectory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "downloads");

        if (galleryDirectory.isDirectory()) {
            File[] imageFiles = galleryDirectory.listFiles();

            // listFiles returns null on an I/O error, so that case gets the same Toast as an empty
            // folder, and the returned list stays empty.
            if (imageFiles != null && imageFiles.length > 0) {
                for (int i = 0; i < imageFiles.length; i++) {
                    final String imageFilePath = imageFiles[i].getAbsolutePath();

                    if (isImageFile(imageFilePath))
                        files.add(imageFilePath);
                }

            } else {
                Toast.makeText(context, "ImageDownloader is empty. Please load some images in it !",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);

            alertDialogBuilder.setTitle("Error!");
            alertDialogBuilder.setMessage(
                    "ImageDownloader directory path is not found! You have not download any image from this application");
            alertDialogBuilder.setPositiveButton("OK", null);

            alertDialogBuilder.show();
        }

        return files;
    }

    private static boolean isImageFile(String filePath) {
        // Takes the text after the last dot: for "/x/Photo.JPG" that is "JPG", which lowercases to
        // "jpg" and matches. A name with no dot yields the whole path.
        String substring = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length());
        if (ImageExtensions.extensions.contains(substring.toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }
}
