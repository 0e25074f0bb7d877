package com.teldazo.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one okhttp client.
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** Runs request on this thread. */
    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /** Runs request on okhttp's threads; callback is called there. */
    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /** The body of a GET of url, or null when the reply is not a success. */
    public static String getStringFromServer(String url) throws IOException {
        Response response = execute(new Request.Builder().url(url).build());
        return response.isSuccessful() ? response.body().string() : null;
    }
}
