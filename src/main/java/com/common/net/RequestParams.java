package com.common.net;

import android.net.Uri;

import com.belvinex.cn.net.NetData;
import com.teldazo.net.BaseParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request of the app's API, built as NetData builds its urls: HOST + PATH + the path (which
 * ends in "?"), then "key=" + the app key unless setHasKey(false), then "&name=value" per
 * parameter in the order added, values URL-encoded. The reply goes through baseParser.
 */
public class RequestParams {
    private String path;
    private boolean hasKey = true;
    private Map<String, Object> params = new LinkedHashMap<>();
    public BaseParser<?> baseParser;

    public RequestParams(String path) {
        this.path = path;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void setBaseParser(BaseParser<?> baseParser) {
        this.baseParser = baseParser;
    }

    public void setHasKey(boolean hasKey) {
        this.hasKey = hasKey;
    }

    public String getUrl() {
        StringBuilder url = new StringBuilder(NetData.HOST + NetData.PATH + path);
        if (hasKey) {
            url.append(NetData.KEY_key + "=" + NetData.appKEY);
        }
        for (Map.Entry<String, Object> item : params.entrySet()) {
            url.append("&").append(item.getKey()).append("=").append(Uri.encode(String.valueOf(item.getValue())));
        }
        return url.toString();
    }
}
