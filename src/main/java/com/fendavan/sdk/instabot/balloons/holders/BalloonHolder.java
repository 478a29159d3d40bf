/*
 * Base row holder: each subclass binds one balloon type to the views it looked up when
 * constructed.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendavan.sdk.instabot.balloons.Balloon;

public abstract class BalloonHolder<T extends Balloon> extends RecyclerView.ViewHolder {
    public BalloonHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T balloon, int position);
}
