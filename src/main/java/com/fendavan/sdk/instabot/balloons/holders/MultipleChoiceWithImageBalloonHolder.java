/*
 * Adds a square image above the options of a multiple-choice balloon, its side equal to the styled
 * balloon width. The running LoadTask is kept as the image view's tag: a bind starts a new load
 * only when the tag's key differs from the one for the new URL and size, and each load checks that
 * it is still the tag before showing its result, so a recycled view does not show an earlier
 * balloon's image.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendavan.sdk.R;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.LoadTask;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceBalloon;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceWithImageBalloon;
import com.fendavan.sdk.instabot.gif.GifView;

import java.lang.ref.WeakReference;

/**
 * Options under the node's image, which loads like an image balloon's.
 */
public class MultipleChoiceWithImageBalloonHolder extends MultipleChoiceBalloonHolder {
    private final GifView imageView;
    private final int width;

    public MultipleChoiceWithImageBalloonHolder(View itemView, InstabotStylesRepository stylesRepo,
                                                WeakReference<Activity> activity, WeakReference<RecyclerView> recycler,
                                                InstabotConversationAdapter.OnActionListener onActionListener) {
        super(itemView, stylesRepo, onActionListener);
        imageView = itemView.findViewById(R.id.image);
        width = stylesRepo.getBalloonWidth();
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = width;
    }

    @Override
    public void bind(MultipleChoiceBalloon balloon, int position) {
        super.bind(balloon, position);
        final String url = ((MultipleChoiceWithImageBalloon) balloon).url;
        LoadTask loadTask = (LoadTask) imageView.getTag();
        // The key is the URL with the width appended twice, so "a.gif" at 300 px gives
        // "a.gif300300"; binding the same balloon again keeps the running or finished load.
        if (loadTask == null || !loadTask.getKey().equals(url + width + width)) {
            if (loadTask != null) {
                loadTask.stop();
            }
            // Clearing first leaves the view empty rather than showing the previous balloon's
            // picture while the new one loads.
            imageView.clear();
            loadTask = new LoadTask(url, imageView, width, width, DiskCache.getInstance()) {
                @Override
                protected String buildKey() {
                    return url + width + width;
                }

                @Override
                protected boolean check() {
                    return this.equals(image.getTag());
                }
            };
            imageView.setTag(loadTask);
            loadTask.load();
        }
    }
}
