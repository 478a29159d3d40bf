/*
 * Shows each action of one multiple-choice balloon as an option row in a RecyclerView, labelled
 * with the action's button text. setBalloon supplies the balloon, and the row count and texts are
 * read from its actions list. The balloon's isClickable flag is state shared by all rows: the
 * first tap clears it, rebinds every row grey with no listener, then reports the tapped position
 * to the OnActionListener.
 */
package com.fendavan.sdk.instabot.balloons.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceBalloon;

public class MultipleChoiceOptionAdapter extends RecyclerView.Adapter<MultipleChoiceOptionAdapter.MultipleChoiceOptionHolder> {

    public class MultipleChoiceOptionHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        MultipleChoiceOptionHolder(final View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.option_text);
        }
    }

    /**
     * Null until setBalloon is called; getItemCount and binding dereference it, so a balloon must
     * be set before the list lays out.
     */
    private MultipleChoiceBalloon multipleChoiceBalloon;

    private InstabotStylesRepository stylesRepo;
    private InstabotConversationAdapter.OnActionListener onActionListener;

    public MultipleChoiceOptionAdapter(final InstabotStylesRepository stylesRepo,
                                       final InstabotConversationAdapter.OnActionListener onActionListener) {
        this.stylesRepo = stylesRepo;
        this.onActionListener = onActionListener;
    }

    @Override
    public MultipleChoiceOptionHolder onCreateViewHolder(final ViewGroup parent,
                                                         final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.instabot_multiple_choice_option_layout, parent, false);
        return new MultipleChoiceOptionHolder(view);
    }

    @Override
    public void onBindViewHolder(final MultipleChoiceOptionHolder holder,
                                 final int position) {
        // The style is applied on every bind first, so that the grey colour set below for disabled
        // options is what remains on a recycled row.
        stylesRepo.getStyle("multiple_choice").applyTo(holder);
        holder.textView.setText(multipleChoiceBalloon.actions.get(position).buttonText);
        if (multipleChoiceBalloon.isClickable) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before notifyDataSetChanged so that the rebind sees the
                    // balloon as disabled. The listener is told last, with the adapter position of
                    // the tapped option.
                    multipleChoiceBalloon.isClickable = false;
                    notifyDataSetChanged();
                    onActionListener.doActionForPosition(position);
                }
            });
        } else {
            holder.textView.setTextColor(Color.GRAY);
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return multipleChoiceBalloon.actions.size();
    }

    public void setBalloon(final MultipleChoiceBalloon balloon) {
        // A balloon equal to the current one is ignored, which avoids a full redraw when the same
        // balloon is bound again.
        if (multipleChoiceBalloon == null || !multipleChoiceBalloon.equals(balloon)) {
            multipleChoiceBalloon = balloon;
            notifyDataSetChanged();
        }
    }
}
