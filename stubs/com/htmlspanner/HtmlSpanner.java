package com.htmlspanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the htmlspanner library: turns HTML into a Spannable with android.text.Html. Each
 * <img> becomes a MyImageSpan holding its picture, downloaded and scaled down to the given width.
 * The callers run fromHtml off the main thread, so the pictures load there; each address is then
 * sent to the handler as a message with what 1 and the address as obj, in document order.
 */
public class HtmlSpanner {
    private final Context context;
    private final int widthPx;
    private final Handler handler;

    public HtmlSpanner(Context context, int widthPx, Handler handler) {
        this.context = context;
        this.widthPx = widthPx;
        this.handler = handler;
    }

    public Spannable fromHtml(String html) {
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = load(source);
                handler.obtainMessage(1, source).sendToTarget();
                return d;
            }
        };
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, getter, null));
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span), flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new MyImageSpan(span.getDrawable(), span.getSource()), start, end, flags);
        }
        return text;
    }

    /** The picture at url, no wider than widthPx; null when it can't be had (Html then shows its placeholder). */
    private Drawable load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            try {
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } finally {
                conn.disconnect();
            }
            if (bitmap == null) return null;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (w > widthPx && widthPx > 0) {
                h = h * widthPx / w;
                w = widthPx;
            }
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
            d.setBounds(0, 0, w, h);
            return d;
        } catch (Exception e) {
            return null;
        }
    }
}
