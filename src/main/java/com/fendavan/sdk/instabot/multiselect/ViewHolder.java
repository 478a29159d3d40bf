/*
 * Holds one chip of the multiselect list; the root view must be a FrameLayout, which is kept as
 * the container alongside its chip_text label.
 */
package com.fendavan.sdk.instabot.multiselect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendavan.sdk.R;

class ViewHolder extends RecyclerView.ViewHolder{
    public TextView text;
    public FrameLayout container;
    public ViewHolder(View v) {
        super(v);
        container = (FrameLayout) v;
        text = v.findViewById(R.id.chip_text);
    }
}
