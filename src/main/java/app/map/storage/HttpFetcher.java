/*
 * Runs a blocking HTTP GET through one lazily built OkHttp client that all instances share. The
 * Response is kept so that getStream can hand out its body afterwards; fetch must be called first,
 * or getStream returns null.
 */
package app.map.storage;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HttpFetcher {
    public Response response;
    public InputStream stream;
    public static OkHttpClient client;

    public void fetch(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        Objects.requireNonNull(url, "url == null");
        // web socket schemes are requested through their http counterparts
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        builder.url(url);
        // The client is built on the first fetch with a 3 s connect timeout and a 10 s read
        // timeout, and later fetches reuse it.
        if (client==null) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            client = new OkHttpClient.Builder()
                    .connectTimeout(3000L, unit)
                    .readTimeout(10000L, unit)
                    .build();
        }
        Request request = builder.build();
        // execute blocks the calling thread, so fetch must run off the main thread. A non-200
        // status is only logged, and getStream still returns its body.
        response = client.newCall(request).execute();
        int code = response.code();
        if (code != 200)
            Log.e("BONUSPACK", "Invalid response from server: " + String.valueOf(code));
    }

    public InputStream getStream() {
        if (response==null)
            return null;
        stream = response.body().byteStream();
        return stream;
    }
}
