/*
 * Plays a video balloon by loading YouTube's embed page into a WebView sized from the style
 * repository. The constructor configures the WebView once; every bind loads the page again for the
 * balloon's video id.
 */
package com.fendavan.sdk.instabot.balloons.holders;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.instabot.InstabotStylesRepository;
import com.fendavan.sdk.instabot.YoutubeHelper;
import com.fendavan.sdk.instabot.balloons.VideoBalloon;

public class VideoBalloonHolder extends BalloonHolder<VideoBalloon> {
    private WebView webView;

    public VideoBalloonHolder(View itemView, InstabotStylesRepository stylesRepo) {
        super(itemView);
        webView = itemView.findViewById(R.id.video_web_view);
        webView.getLayoutParams().width = stylesRepo.getBalloonWidth();
        webView.getLayoutParams().height = stylesRepo.getBalloonWidth();
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = stylesRepo.getSideMargin();
        WebSettings settings = webView.getSettings();
        // JavaScript is turned on because the embedded player page runs as script. Wide viewport
        // with overview mode fits the page to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void bind(final VideoBalloon balloon, int position) {
        // The id comes from YoutubeHelper, and the page is reloaded even when the same balloon is
        // bound again.
        String youtubeId = YoutubeHelper.extractVideoIdFromUrl(balloon.youtubeUrl);
        webView.loadUrl("https://www.youtube.com/embed/" + youtubeId);
    }
}
