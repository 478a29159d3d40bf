/*
 * Adds a square web view above the options of a multiple-choice balloon and loads the YouTube
 * embed page for the balloon's video id into it on each bind. The web settings are made once, in
 * the constructor, and serve every later bind.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotConversationAdapter;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.YoutubeHelper;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceBalloon;
import com.fendavan.sdk.instabot.balloons.MultipleChoiceWithVideoBalloon;

/**
 * Options under the node's YouTube video, embedded like a video balloon's.
 */
public class MultipleChoiceWithVideoBalloonHolder extends MultipleChoiceBalloonHolder {
    private final WebView webView;

    public MultipleChoiceWithVideoBalloonHolder(View itemView, InstabotStylesRepository stylesRepo,
                                                InstabotConversationAdapter.OnActionListener onActionListener) {
        super(itemView, stylesRepo, onActionListener);
        webView = itemView.findViewById(R.id.video_web_view);
        webView.getLayoutParams().width = stylesRepo.getBalloonWidth();
        webView.getLayoutParams().height = stylesRepo.getBalloonWidth();
        WebSettings settings = webView.getSettings();
        // JavaScript lets the embed page's player run; overview mode with a wide viewport scales
        // the page to fit the square view.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void bind(MultipleChoiceBalloon balloon, int position) {
        super.bind(balloon, position);
        String youtubeId = YoutubeHelper.extractVideoIdFromUrl(((MultipleChoiceWithVideoBalloon) balloon).youtubeUrl);
        webView.loadUrl("https://www.youtube.com/embed/" + youtubeId);
    }
}
