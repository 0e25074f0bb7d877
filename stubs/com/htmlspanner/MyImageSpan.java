package com.htmlspanner;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Stand-in for the htmlspanner library: the span of an <img>, which keeps the picture's address. */
public class MyImageSpan extends ImageSpan {
    private final String url;

    public MyImageSpan(Drawable drawable, String url) {
        super(drawable, url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
