package com.fendavan.sdk.instabot;

import android.net.Uri;

/**
 * Recognises YouTube video links: youtube.com/watch?v=ID, youtube.com/embed/ID and youtu.be/ID,
 * with or without a scheme and "www." or "m.".
 */
public class YoutubeHelper {

    public static boolean isYoutubeUrl(String url) {
        return extractVideoIdFromUrl(url) != null;
    }

    /**
     * Null when the link is not a YouTube video link.
     */
    public static String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.contains("://") ? url : "https://" + url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        if (host.startsWith("www.") || host.startsWith("m.")) {
            host = host.substring(host.indexOf('.') + 1);
        }
        String id = null;
        if (host.equals("youtu.be")) {
            id = uri.getLastPathSegment();
        } else if (host.equals("youtube.com")) {
            if ("/watch".equals(uri.getPath())) {
                id = uri.getQueryParameter("v");
            } else if (uri.getPathSegments().size() == 2 && "embed".equals(uri.getPathSegments().get(0))) {
                id = uri.getPathSegments().get(1);
            }
        }
        return id == null || id.isEmpty() ? null : id;
    }
}
