/*
 * Shows the user's own message: bind sets the text first and then applies the "user_dialogue"
 * style from the repository to this holder.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.view.View;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.balloons.UserTextBalloon;

public class UserTextBalloonHolder extends BalloonHolder<UserTextBalloon> {
    public TextView textView;
    private InstabotStylesRepository stylesRepository;

    public UserTextBalloonHolder(View itemView, InstabotStylesRepository stylesRepo) {
        super(itemView);
        textView = itemView.findViewById(R.id.balloonText);
        stylesRepository = stylesRepo;
    }

    @Override
    public void bind(UserTextBalloon balloon, int position) {
        textView.setText(balloon.message);
        stylesRepository.getStyle("user_dialogue").applyTo(this);
    }
}
