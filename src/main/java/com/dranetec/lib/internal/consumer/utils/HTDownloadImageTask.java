package com.dranetec.lib.internal.consumer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dranetec.lib.internal.common.logging.HTLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and shows it in an ImageView; on failure the view keeps
 * the image it has.
 */
public class HTDownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = HTDownloadImageTask.class.getSimpleName();

    private final ImageView imageView;
    private final Context context;

    public HTDownloadImageTask(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            HTLog.e(TAG, "Image download failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // Scaled for the screen density of the context's resources.
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
