package com.fendavan.sdk.instabot.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a loaded picture: a still bitmap, or an animated GIF drawn frame by frame, scaled to fill
 * the view, while playing. A GIF starts playing when it is set.
 */
public class GifView extends ImageView {
    private Movie movie;
    private boolean playing;
    /**
     * The uptime at which the GIF's time 0 would have been shown; kept across pause and play so
     * that playing resumes at the paused frame.
     */
    private long movieStart;
    private long pausedAt;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovie(Movie movie) {
        setImageDrawable(null);
        this.movie = movie;
        movieStart = SystemClock.uptimeMillis();
        pausedAt = movieStart;
        playing = false;
        play();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        movie = null;
        playing = false;
        super.setImageBitmap(bitmap);
    }

    /**
     * Drops the picture, leaving the view empty.
     */
    public void clear() {
        movie = null;
        playing = false;
        setImageDrawable(null);
    }

    public void play() {
        if (movie != null && !playing) {
            movieStart += SystemClock.uptimeMillis() - pausedAt;
            playing = true;
            invalidate();
        }
    }

    public void pause() {
        if (playing) {
            pausedAt = SystemClock.uptimeMillis();
            playing = false;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        long now = playing ? SystemClock.uptimeMillis() : pausedAt;
        movie.setTime((int) ((now - movieStart) % duration));
        if (movie.width() > 0 && movie.height() > 0) {
            int save = canvas.save();
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restoreToCount(save);
        }
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
