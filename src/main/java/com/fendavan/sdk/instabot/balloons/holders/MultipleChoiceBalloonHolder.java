/*
 * Binds a multiple-choice balloon to a vertical list of option rows, sized to the styled balloon
 * width and offset by the styled side margin. One option adapter lasts as long as the holder; each
 * bind hands it the new balloon, and option taps go to the action listener passed in.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceBalloon;
import com.fendavan.sdk.instabot.balloons.adapters.MultipleChoiceOptionAdapter;

/**
 * The options of a multiple-choice node, one row per action, balloon-wide under the question.
 */
public class MultipleChoiceBalloonHolder extends BalloonHolder<MultipleChoiceBalloon> {
    private final RecyclerView options;
    private final MultipleChoiceOptionAdapter optionAdapter;

    /**
     * The item view's layout params must be margin params, since the side margin is set through a
     * cast to them.
     */
    public MultipleChoiceBalloonHolder(View itemView, InstabotStylesRepository stylesRepo,
                                       InstabotConversationAdapter.OnActionListener onActionListener) {
        super(itemView);
        options = itemView.findViewById(R.id.options);
        options.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        options.getLayoutParams().width = stylesRepo.getBalloonWidth();
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = stylesRepo.getSideMargin();
        optionAdapter = new MultipleChoiceOptionAdapter(stylesRepo, onActionListener);
    }

    @Override
    public void bind(MultipleChoiceBalloon balloon, int position) {
        optionAdapter.setBalloon(balloon);
        // The adapter is attached on the first bind only; later binds just swap the balloon inside
        // it.
        if (options.getAdapter() == null) {
            options.setAdapter(optionAdapter);
        }
    }
}
