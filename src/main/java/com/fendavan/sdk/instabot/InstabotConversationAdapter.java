/*
 * Supplies the chat's balloons to a RecyclerView. Balloons are only ever appended through
 * addItems. getItemViewType maps each balloon's runtime class to a view type constant, and
 * onCreateViewHolder inflates the matching layout and holder, giving it the styles and only the
 * references and listeners that holder type takes. The adapter outlives an activity recreation, so
 * setRecycler and setActivity rebind it, and it keeps the activity and RecyclerView only through
 * weak references.
 */
package com.fendavan.sdk.instabot;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.balloons.Balloon;
import com.fendavan.sdk.instabot.balloons.ImageBalloon;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceBalloon;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceWithImageBalloon;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceWithVideoBalloon;
import com.fendavan.sdk.instabot.balloons.RichMediaBalloon;
import com.fendavan.sdk.instabot.balloons.TextBalloon;
import com.fendavan.sdk.instabot.balloons.UserTextBalloon;
import com.fendavan.sdk.instabot.balloons.VideoBalloon;
import com.fendavan.sdk.instabot.balloons.holders.BalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.ImageBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceWithImageBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceWithVideoBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.RichMediaBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.TextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.UserTextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.VideoBalloonHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstabotConversationAdapter extends RecyclerView.Adapter<BalloonHolder> {
    
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. No balloon
     * type uses 0.
     */
    static final int TEXT_BALLOON = 1;
    static final int IMAGE_BALLOON = 2;
    static final int MULTIPLE_CHOICE_BALLOON = 3;
    static final int RICH_MEDIA_BALLOON = 4;
    static final int VIDEO_BALLOON = 5;
    static final int MULTIPLE_CHOICE_WITH_IMAGE_BALLOON = 6;
    static final int MULTIPLE_CHOICE_WITH_VIDEO_BALLOON = 7;
    static final int USER_TEXT_BALLOON = 8;

    /**
     * Grows only through addItems, and its positions are the adapter positions.
     */
    private List<Balloon> balloons = new ArrayList<>();
    private InstabotStylesRepository stylesRepo;
    /**
     * Both are held weakly, so the retained adapter does not keep a destroyed activity or view
     * alive, and get() can return null once they are collected.
     */
    private WeakReference<RecyclerView> recycler;
    private WeakReference<Activity> activity;
    private OnActionListener onActionListener;
    private InstabotActivity.OnScrollRequestListener onScrollRequestListener;

    public interface OnActionListener {
        void doActionForPosition(int position);
    }

    public InstabotConversationAdapter(InstabotStylesRepository stylesRepo, Activity activity, OnActionListener onActionListener, InstabotActivity.OnScrollRequestListener onScrollRequestListener) {
        this.stylesRepo = stylesRepo;
        this.activity = new WeakReference<>(activity);
        this.onActionListener = onActionListener;
        this.onScrollRequestListener = onScrollRequestListener;
    }

    /**
     * setRecycler must be called before this. Both activity branches do so right after obtaining
     * the adapter.
     */
    public RecyclerView getRecycler() {
        return recycler.get();
    }

    public void setRecycler(RecyclerView recycler) {
        // This replaces the reference object itself. Holders created earlier keep the reference
        // they were given and still see the old view.
        this.recycler = new WeakReference<>(recycler);
    }

    /**
     * Points the retained adapter at the recreated activity and its listeners, so the holders it
     * creates from then on serve the new screen.
     */
    public void setActivity(Activity activity, OnActionListener onActionListener, InstabotActivity.OnScrollRequestListener onScrollRequestListener) {
        this.activity = new WeakReference<>(activity);
        this.onActionListener = onActionListener;
        this.onScrollRequestListener = onScrollRequestListener;
    }

    @Override
    public BalloonHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BalloonHolder holder = null;
        View view;
        switch (viewType) {
            case TEXT_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_text_balloon_layout, parent, false);
                // Text holders also get the adapter itself and the scroll request listener, which
                // queues a jump to the last item.
                holder = new TextBalloonHolder(view, stylesRepo, activity, recycler, this, onScrollRequestListener);
                break;
            case IMAGE_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_image_balloon_layout, parent, false);
                holder = new ImageBalloonHolder(view, stylesRepo, activity, recycler);
                break;
            case MULTIPLE_CHOICE_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_multiple_choice_balloon_layout, parent, false);
                holder = new MultipleChoiceBalloonHolder(view, stylesRepo, onActionListener);
                break;
            case RICH_MEDIA_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_rich_media_balloon_layout, parent, false);
                holder = new RichMediaBalloonHolder(view, stylesRepo, activity, onActionListener);
                break;
            case VIDEO_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_video_balloon_layout, parent, false);
                holder = new VideoBalloonHolder(view, stylesRepo);
                break;
            case MULTIPLE_CHOICE_WITH_IMAGE_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_multiple_choice_with_image_balloon_layout, parent, false);
                holder = new MultipleChoiceWithImageBalloonHolder(view, stylesRepo, activity, recycler, onActionListener);
                break;
            case MULTIPLE_CHOICE_WITH_VIDEO_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_multiple_choice_with_video_balloon_layout, parent, false);
                holder = new MultipleChoiceWithVideoBalloonHolder(view, stylesRepo, onActionListener);
                break;
            case USER_TEXT_BALLOON:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instabot_user_balloon_layout, parent, false);
                holder = new UserTextBalloonHolder(view, stylesRepo);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BalloonHolder holder, int position) {
        // The holder receives the position along with the balloon.
        holder.bind(balloons.get(position), position);
    }

    @Override
    public int getItemCount() {
        return balloons.size();
    }

    @Override
    public int getItemViewType(int position) {
        Balloon balloon = balloons.get(position);
        // Order matters wherever one checked class extends another checked later, because the more
        // specific test must come first to be reached. A balloon of none of these classes maps to
        // 0, which matches no case in onCreateViewHolder.
        return balloon instanceof UserTextBalloon ? USER_TEXT_BALLOON
                : (balloon instanceof TextBalloon ? TEXT_BALLOON
                : (balloon instanceof ImageBalloon ? IMAGE_BALLOON
                : (balloon instanceof MultipleChoiceWithImageBalloon ? MULTIPLE_CHOICE_WITH_IMAGE_BALLOON
                : (balloon instanceof MultipleChoiceWithVideoBalloon ? MULTIPLE_CHOICE_WITH_VIDEO_BALLOON
                : (balloon instanceof MultipleChoiceBalloon ? MULTIPLE_CHOICE_BALLOON
                : (balloon instanceof RichMediaBalloon ? RICH_MEDIA_BALLOON
                : (balloon instanceof VideoBalloon ? VIDEO_BALLOON
                : 0)))))));
    }

    public void addItems(Balloon... balloons) {
        // Taken before appending, so it is the index of the first new item. With 3 balloons
        // present, adding 2 inserts positions 3 and 4.
        final int startPosition = getItemCount();

        // Text balloons, including any subclasses, are stamped with the wall-clock time they were
        // added.
        for (Balloon balloon : balloons) {
            if (balloon instanceof TextBalloon) {
                ((TextBalloon) balloon).addingTime = System.currentTimeMillis();
            }
        }

        this.balloons.addAll(Arrays.asList(balloons));
        // Notifies exactly the appended range. An empty call notifies a range of 0.
        notifyItemRangeInserted(startPosition, balloons.length);
    }
}
