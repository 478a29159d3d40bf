/*
 * Shows a rich media balloon as a horizontal list of cards inside the row, paged by a
 * StartSnapHelper. The constructor builds one cards adapter per holder and sets up spacing and
 * snapping. Bind attaches that adapter once and hands it each new balloon. Every snap writes the
 * reached card index back into the balloon.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.StartSnapHelper;
import com.fendavan.sdk.instabot.balloons.RichMediaBalloon;
import com.fendavan.sdk.instabot.balloons.adapters.RichMediaCardsAdapter;

import java.lang.ref.WeakReference;

public class RichMediaBalloonHolder extends BalloonHolder<RichMediaBalloon> implements StartSnapHelper.OnSnapListener {
    private RecyclerView recyclerView;
    private RichMediaCardsAdapter richMediaCardsAdapter;

    public RichMediaBalloonHolder(View itemView, InstabotStylesRepository stylesRepo, WeakReference<Activity> activity,
                                  InstabotConversationAdapter.OnActionListener onActionListener) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rich_media_recycler);
        recyclerView.setPadding(stylesRepo.getSideMargin(), 0, stylesRepo.getSideMargin(), 0);
        recyclerView.setHasFixedSize(true);
        // Keeps up to ten off-screen cards bound, so swiping back to them does not rebind them.
        recyclerView.setItemViewCacheSize(10);
        final int margin = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.instabot_rich_media_card_margin);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts the margin between cards but not at the outer ends: with three cards the
                // left and right offsets are (0, m), (m, m) and (m, 0). It reads the adapter field
                // assigned at the end of the constructor; children exist only after bind has set
                // the adapter.
                int position = parent.getChildLayoutPosition(view);
                outRect.left = margin;
                outRect.right = margin;
                if (position == 0)
                    outRect.left = 0;
                if (position == richMediaCardsAdapter.getItemCount() - 1)
                    outRect.right = 0;
            }
        });
        StartSnapHelper snapHelper = new StartSnapHelper(this);
        snapHelper.attachToRecyclerView(recyclerView);
        richMediaCardsAdapter = new RichMediaCardsAdapter(stylesRepo, activity, new WeakReference<RecyclerView>(recyclerView), onActionListener);
    }

    @Override
    public void bind(final RichMediaBalloon balloon, int position) {
        // The adapter is attached on the first bind; later binds reuse it and only change its
        // balloon.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(richMediaCardsAdapter);
        richMediaCardsAdapter.updateBalloon(balloon);
    }

    @Override
    public void onSnap(int from, int to) {
        // Storing the index in the balloon lets the snapped card follow the data rather than the
        // recycled view.
        richMediaCardsAdapter.getBalloon().position = to;
        ((RichMediaCardsAdapter)recyclerView.getAdapter()).setItemsDarkness(recyclerView, true);
    }
}
