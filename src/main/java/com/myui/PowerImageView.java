/*
 * ImageView that, once setImageNetGif has downloaded a GIF, draws its frames instead of the
 * drawable, scaled to fit. The download runs on a worker thread, and the decoded Movie is handed
 * back through a Handler bound to the thread that called setImageNetGif. gifUrl makes a late
 * download be dropped, and setImageDrawable clears the movie so a plain picture takes over.
 */
package com.myui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that can also play an animated GIF fetched from the network, in a loop.
 */
public class PowerImageView extends ImageView {

    private Movie movie;
    private String gifUrl;
    /**
     * Uptime at the movie's first drawn frame; 0 means not started yet and is reset for each new
     * movie.
     */
    private long movieStart;

    public PowerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fetches the GIF at url on a thread and plays it once it has arrived. */
    public void setImageNetGif(final String url) {
        gifUrl = url;
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // Reads until read returns -1 or 0, holding the whole file in memory before
                    // decoding.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final byte[] bytes = out.toByteArray();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(gifUrl)) { // the row may show another image by now
                                movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                                movieStart = 0;
                                invalidate();
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failed download leaves the view showing whatever it showed before.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing gifUrl also makes the url check drop any download still in flight.
        movie = null;
        gifUrl = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no movie, or one that decoded with zero width or height, the normal drawable is
        // drawn.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF that reports no duration loops as one second; the modulo wraps the time, e.g. 2500
        // ms elapsed in a 1000 ms GIF shows the frame at 500 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // One scale for both axes so the whole frame fits: a 200x100 GIF in a 400x400 view scales
        // by min(2, 4) = 2, drawn from the top-left corner.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame at once, so drawing repeats for as long as a movie is shown.
        invalidate();
    }
}
