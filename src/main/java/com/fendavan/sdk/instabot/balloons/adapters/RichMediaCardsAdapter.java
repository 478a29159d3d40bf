/*
 * Shows the actions of a rich media balloon as cards in a RecyclerView. Each card has a button
 * label, an optional description over a gradient, and an image loaded in the background by a
 * LoadTask using the disk cache. updateBalloon swaps in a new balloon, redraws, and after posting
 * to the recycler recomputes card darkness and scrolls to the balloon's stored position.
 * setItemsDarkness dims, disables and pauses cards cut off by the recycler's left or right edge,
 * and brightens and plays fully visible ones. As with the option adapter, the balloon's
 * isClickable flag is shared, so the first tap disables every card.
 */
package com.fendavan.sdk.instabot.balloons.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotResponse;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.LoadTask;
import com.fendavan.sdk.instabot.balloons.RichMediaBalloon;
import com.fendavan.sdk.instabot.gif.GifView;

import java.lang.ref.WeakReference;

public class RichMediaCardsAdapter extends RecyclerView.Adapter<RichMediaCardsAdapter.RichMediaCardHolder> {

    /**
     * Length of the alpha animation used when setItemsDarkness runs with animated set to true.
     */
    private final static int DARKENING_DURATION = 150; //ms

    public class RichMediaCardHolder extends RecyclerView.ViewHolder {

        public TextView button;
        GifView image;
        TextView description;
        View border;
        View darkBackground;

        RichMediaCardHolder(final View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            image = itemView.findViewById(R.id.image);
            description = itemView.findViewById(R.id.description);
            border = itemView.findViewById(R.id.border);
            darkBackground = itemView.findViewById(R.id.dark_background);
        }
    }

    private RichMediaBalloon balloon;

    /**
     * Held weakly. The constructor reads resources from the recycler at once, so the recycler
     * reference must be live when the adapter is created.
     */
    private final WeakReference<Activity> activity;
    private final WeakReference<RecyclerView> recycler;
    private InstabotStylesRepository stylesRepo;
    private InstabotConversationAdapter.OnActionListener onActionListener;
    /**
     * Alpha given to a card's dark overlay while the card is cut off by an edge; 0 means no
     * dimming.
     */
    private float transparency;

    public RichMediaCardsAdapter(final InstabotStylesRepository stylesRepo,
                                 final WeakReference<Activity> activity,
                                 final WeakReference<RecyclerView> recycler,
                                 final InstabotConversationAdapter.OnActionListener onActionListener) {
        this.stylesRepo = stylesRepo;
        this.activity = activity;
        this.recycler = recycler;
        this.onActionListener = onActionListener;

        TypedValue value = new TypedValue();
        // The resource is read through TypedValue.getFloat, so the dimension must be declared as a
        // float value.
        recycler.get().getContext().getResources().getValue(R.dimen.instabot_rich_media_card_transparency, value, true);
        transparency = value.getFloat();
    }

    @Override
    public RichMediaCardHolder onCreateViewHolder(final ViewGroup parent,
                                                  final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_media_card, parent, false);
        final RichMediaCardHolder holder = new RichMediaCardHolder(v);
        // The image is square at balloon width on each side, while the border and dark overlay use
        // the separate card height.
        holder.itemView.getLayoutParams().width = stylesRepo.getBalloonWidth();
        holder.border.getLayoutParams().width = stylesRepo.getBalloonWidth();
        holder.border.getLayoutParams().height = stylesRepo.getRichMediaCardHeight();
        holder.darkBackground.getLayoutParams().width = stylesRepo.getBalloonWidth();
        holder.darkBackground.getLayoutParams().height = stylesRepo.getRichMediaCardHeight();
        holder.image.getLayoutParams().width = stylesRepo.getBalloonWidth();
        holder.image.getLayoutParams().height = stylesRepo.getBalloonWidth();
        return holder;
    }


    @Override
    public void onBindViewHolder(final RichMediaCardHolder holder,
                                 final int position) {
        final InstabotResponse.Data.ConversationTree.Action data = balloon.actions.get(position);
        stylesRepo.getStyle("rich_media_card").applyTo(holder);
        holder.button.setText(data.buttonText);
        holder.description.setText(data.cardDescription);
        // The gradient is only put behind a non-empty description, so empty cards show the image
        // without the shading.
        if (TextUtils.isEmpty(data.cardDescription)) {
            holder.description.setBackground(null);
        } else {
            holder.description.setBackgroundResource(R.drawable.gradient_d);
        }

        // The view's tag holds the LoadTask last started for it. A new load starts only if there
        // is none, or if its key differs from the key for this card's image, so rebinding the same
        // card does not reload.
        LoadTask loadTask = (LoadTask) holder.image.getTag();
        if (holder.image.getTag() == null || !loadTask.getKey().equals(itemKey(data.cardImage.url))) {

            // The previous task is stopped so that it cannot finish into a view now showing
            // another card.
            if (loadTask != null) {
                loadTask.stop();
            }

            // Cleared so that the recycled view does not show the previous card's image while the
            // new one loads.
            holder.image.clear();

            loadTask = new LoadTask(data.cardImage.url, holder.image, stylesRepo.getBalloonWidth(), stylesRepo.getBalloonWidth(), DiskCache.getInstance()) {

                @Override
                protected String buildKey() {
                    return itemKey(data.cardImage.url);
                }

                // True only while this task is still the tag of the view it loads into. Once the
                // view is rebound to another task, this one no longer matches.
                @Override
                protected boolean check() {
                    return equals(image.getTag());
                }
            };

            // The tag is set before load, so check already passes when the task starts.
            holder.image.setTag(loadTask);

            loadTask.load();
        }

        if (balloon.isClickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balloon.isClickable = false;
                    notifyDataSetChanged();
                    onActionListener.doActionForPosition(position);
                }
            });
        } else {
            holder.button.setTextColor(Color.GRAY);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * String concatenation, not addition, because the URL comes first. With a URL ending a.gif and
     * width 300 the key ends a.gif300300. The width is appended twice, matching the square target
     * size.
     */
    private String itemKey(final String imageUrl) {
        return imageUrl + stylesRepo.getBalloonWidth() + stylesRepo.getBalloonWidth();
    }

    @Override
    public int getItemCount() {
        return balloon.actions.size();
    }

    /**
     * An equal balloon is ignored. needToScroll is true only when both the old and the new balloon
     * exist and their stored positions differ.
     */
    public void updateBalloon(final RichMediaBalloon richMediaBalloon) {
        if (balloon == null || !balloon.equals(richMediaBalloon)) {
            final boolean needToScroll = richMediaBalloon != null && balloon != null &&
                    richMediaBalloon.position != balloon.position;
            balloon = richMediaBalloon;
            notifyDataSetChanged();
            // Posting runs after the rebinding queued by notifyDataSetChanged. The further 100 ms
            // delay lets the new cards have positions before their edges are measured for
            // darkness.
            recycler.get().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set dark view
                                        recycler.get().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setItemsDarkness(recycler.get(), false);
                                            }

                                            ;
                                        }, 100);

                                        if (needToScroll) {
                                            // Scrolls the card list to the position stored on the
                                            // new balloon.
                                            recycler.get().scrollToPosition(richMediaBalloon.position);
                                        }
                                    }

                                    ;
                                }

            );
        }
    }

    public RichMediaBalloon getBalloon() {
        return balloon;
    }

    /**
     * Does nothing if the recycler is null.
     */
    public void setItemsDarkness(final RecyclerView recycler, final boolean animated) {
        if (recycler != null) {
            // Children are laid out in the recycler's own coordinates, so its edges are 0 and its
            // width wherever it sits in its parent.
            final int left = 0;
            final int right = recycler.getWidth();
            // Indexes run up to the item count. getChildAt returns null past the children
            // currently attached, and those indexes are skipped by the null check.
            for (int i = 0; i != getItemCount(); ++i) {
                View view = recycler.getChildAt(i);
                if (view != null) {
                        int viewLeft = view.getLeft();
                        int viewRight = view.getRight();
                        View darkBackground = view.findViewById(R.id.dark_background);
                        GifView imageView = view.findViewById(R.id.image);

                        // A card is darkened if any part lies outside the recycler. With a
                        // recycler 1080 wide, a card spanning -200 to 600 or 700 to 1500 is
                        // dimmed, while one spanning 100 to 900 stays normal.
                        if (viewLeft < left || viewRight > right) {
                            // set dark
                            view.setClickable(false);
                            if (imageView != null && imageView.isPlaying()) imageView.pause();
                            // The alpha is only changed, or animated, when it differs from the
                            // target, so repeated calls on settled cards do nothing.
                            if (darkBackground.getAlpha() != transparency) {
                                if (animated) {
                                    ObjectAnimator
                                            .ofFloat(darkBackground, View.ALPHA, darkBackground.getAlpha(), transparency)
                                            .setDuration(DARKENING_DURATION)
                                            .start();
                                } else darkBackground.setAlpha(transparency);
                            }
                        } else {
                            // set normal
                            view.setClickable(true);
                            if (darkBackground.getAlpha() != 0) {
                                if (animated) {
                                    ObjectAnimator
                                            .ofFloat(darkBackground, View.ALPHA, darkBackground.getAlpha(), 0.0f)
                                            .setDuration(DARKENING_DURATION)
                                            .start();
                                } else darkBackground.setAlpha(0.0f);
                            }
                            if (imageView != null && !imageView.isPlaying()) imageView.play();
                        }

                }
            }
        }
    }
}
