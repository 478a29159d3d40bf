/*
 * Shows a bot message beside an icon, first as a typing indicator and then as masked text. A
 * balloon added less than a second ago and not yet animated shows the typing view. A delayed
 * callback then marks it animated, asks the conversation adapter to rebind that row, and requests
 * a scroll. The rebind takes the text branch. On every bind the dialogue style is applied after
 * the views are switched.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotActivity;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.MaskableFrameLayout;
import com.fendavan.sdk.instabot.balloons.TextBalloon;
import com.fendavan.sdk.tools.ThreadUtils;

import java.lang.ref.WeakReference;

public class TextBalloonHolder extends BalloonHolder<TextBalloon> {
    private final InstabotStylesRepository stylesRepo;
    public TextView textView;
    private final MaskableFrameLayout mask;
    public final WeakReference<Activity> activity;
    public final WeakReference<RecyclerView> recycler;
    private final InstabotConversationAdapter instabotConversationAdapter;
    public final FrameLayout iconLayout;
    private ImageView typingView;
    private final InstabotActivity.OnScrollRequestListener onScrollRequestListener;

    public TextBalloonHolder(View itemView, InstabotStylesRepository stylesRepo, WeakReference<Activity> activity,
                             WeakReference<RecyclerView> recycler, InstabotConversationAdapter instabotConversationAdapter, InstabotActivity.OnScrollRequestListener onScrollRequestListener) {
        super(itemView);
        this.stylesRepo = stylesRepo;
        this.activity = activity;
        this.recycler = recycler;
        this.instabotConversationAdapter = instabotConversationAdapter;
        textView = itemView.findViewById(R.id.balloonText);
        mask = itemView.findViewById(R.id.mask);
        iconLayout = itemView.findViewById(R.id.icon);
        typingView = itemView.findViewById(R.id.typingView);
        this.onScrollRequestListener = onScrollRequestListener;

        textView.getLayoutParams().width = stylesRepo.getBalloonWidth();
        int instabotIconSize = (int) itemView.getContext().getResources().getDimension(R.dimen.instabot_icon_size);
        int instabotIconRightMargin = (int) itemView.getContext().getResources().getDimension(R.dimen.instabot_icon_right_margin);
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = stylesRepo.getSideMargin() - instabotIconSize - instabotIconRightMargin;
    }

    @Override
    public void bind(final TextBalloon balloon, final int position) {
        textView.setText(balloon.message);
        long timeDiff = System.currentTimeMillis() - balloon.addingTime;
        // Example: for a balloon added 300 ms ago, the typing view shows and the callback runs
        // after 700 ms. A balloon older than one second goes straight to the text even if it was
        // never animated.
        if (!balloon.isAnimated && timeDiff < 1000) {
            typingView.setVisibility(View.VISIBLE);
            mask.setVisibility(View.GONE);
            ThreadUtils.runOnUiThreadWithDelay(new Runnable() {
                @Override
                public void run() {
                    balloon.isAnimated = true;
                    // Uses the position captured at bind time to rebind this row, which now
                    // reaches the else branch because isAnimated is set.
                    instabotConversationAdapter.notifyItemChanged(position);
                    onScrollRequestListener.onScrollRequest();
                }
            }, 1000 - timeDiff);
        } else {
            typingView.setVisibility(View.GONE);

            mask.setVisibility(View.VISIBLE);
        }
        stylesRepo.getStyle("dialogue").applyTo(this);
    }

    private TextBalloonHolder getInstance() {
        return this;
    }
}
