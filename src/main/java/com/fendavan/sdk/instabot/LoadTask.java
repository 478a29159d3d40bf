package com.fendavan.sdk.instabot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.util.Log;

import com.fendavan.sdk.http.ResponseStream;
import com.fendavan.sdk.http.RokoHttp;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.http.request.RequestMethod;
import com.fendavan.sdk.tools.ThreadUtils;
import com.fendavan.sdk.instabot.gif.GifView;

import java.io.IOException;

/**
 * Loads one picture into a GifView: from the disk cache, else from its URL into the cache, then
 * decoded in the background as a GIF animation or as a bitmap near the wanted size. The picture
 * is shown only if the task was not stopped and check() still holds, since the view may have been
 * rebound to another picture meanwhile. A picture that can't be had leaves the view's placeholder.
 */
public abstract class LoadTask {
    private static final String TAG = "LoadTask";

    protected final GifView image;
    private final String url;
    private final int width;
    private final int height;
    private final DiskCache diskCache;
    private volatile boolean stopped;
    private String key;

    public LoadTask(String url, GifView image, int width, int height, DiskCache diskCache) {
        this.url = url;
        this.image = image;
        this.width = width;
        this.height = height;
        this.diskCache = diskCache;
    }

    /**
     * Tells which picture at which size the task loads; built once, by buildKey.
     */
    public String getKey() {
        if (key == null) {
            key = buildKey();
        }
        return key;
    }

    protected abstract String buildKey();

    /**
     * Whether the view still waits for this task's picture.
     */
    protected abstract boolean check();

    public void stop() {
        stopped = true;
    }

    public void load() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                byte[] data = url == null ? null : diskCache.get(url);
                if (data == null && url != null && !stopped) {
                    data = download();
                    if (data != null) {
                        diskCache.put(url, data);
                    }
                }
                if (data == null || stopped) {
                    return;
                }
                final Movie movie = isGif(data) ? Movie.decodeByteArray(data, 0, data.length) : null;
                final Bitmap bitmap = movie == null ? decodeBitmap(data) : null;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped || !check()) {
                            return;
                        }
                        if (movie != null) {
                            image.setMovie(movie);
                        } else if (bitmap != null) {
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private byte[] download() {
        ResponseStream response = RokoHttp.getStream(new Request(url, RequestMethod.GET, null));
        if (response.hasError() || response.getInputStream() == null) {
            Log.w(TAG, "Can't load " + url + ": " + response.code);
            return null;
        }
        try {
            return DiskCache.read(response.getInputStream());
        } catch (IOException e) {
            Log.w(TAG, "Can't load " + url, e);
            return null;
        }
    }

    private static boolean isGif(byte[] data) {
        return data.length > 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }

    /**
     * Decoded at the largest power-of-two reduction that stays at least the wanted size.
     */
    private Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
