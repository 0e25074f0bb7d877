package com.tools;

import com.belvinex.cn.tools.ParserJsonManager;

/**
 * A time given in milliseconds as people read it: "刚刚", "3分钟前", ... or the date.
 */
public class FormatTime {

    private final long millis;

    public FormatTime(long millis) {
        this.millis = millis;
    }

    public String getFormatTime() {
        return ParserJsonManager.formatDisplayTime(String.valueOf(millis / 1000));
    }
}
