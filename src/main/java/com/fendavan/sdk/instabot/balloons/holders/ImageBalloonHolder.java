/*
 * Shows an image balloon in a fixed-size GifView. The picture loads through a LoadTask backed by
 * the shared disk cache. The running task is kept in the view's tag. A recycled view can then tell
 * whether its current load already matches the new balloon, and starts over only when it doesn't.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendavan.sdk.R;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.LoadTask;
import com.fendavan.sdk.instabot.balloons.ImageBalloon;
import com.fendavan.sdk.instabot.gif.GifView;

import java.lang.ref.WeakReference;

public class ImageBalloonHolder extends BalloonHolder<ImageBalloon> {
    private GifView imageView;
    private int width;
    private int height;
    private WeakReference<Activity> activity;
    private WeakReference<RecyclerView> recycler;

    public ImageBalloonHolder(View itemView, InstabotStylesRepository stylesRepo, WeakReference<Activity> activity, WeakReference<RecyclerView> recycler) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        this.width = stylesRepo.getBalloonWidth();
        this.height = stylesRepo.getBalloonWidth();
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = stylesRepo.getSideMargin();
        this.activity = activity;
        this.recycler = recycler;
    }

    /**
     * The key joins the URL with the view size, so the same image at another size gets a different
     * key. For example, "a.gif" with 300 and 300 gives "a.gif300300".
     */
    private String itemKey(final String url) {
        return url + width + height;
    }

    @Override
    public void bind(final ImageBalloon balloon, int position) {
        // The view's tag holds the running load task; restart only when the image key changes.
        LoadTask loadTask = (LoadTask) imageView.getTag();
        if (loadTask == null || !loadTask.getKey().equals(itemKey(balloon.imageUrl))) {
            if (loadTask != null)
                loadTask.stop();
            // Clearing before the new load stops the recycled view from showing the previous
            // balloon's image while the new one loads.
            imageView.clear();
            LoadTask newLoadTask = new LoadTask(balloon.imageUrl, imageView, width, height, DiskCache.getInstance()) {
                @Override
                protected String buildKey() {
                    return itemKey(balloon.imageUrl);
                }

                @Override
                protected boolean check() {
                    // True only while this task is still the one in its image's tag, so a task
                    // replaced by a later bind can tell it is stale.
                    return this.equals(image.getTag());
                }
            };
            imageView.setTag(newLoadTask);
            newLoadTask.load();
        }
    }
}
