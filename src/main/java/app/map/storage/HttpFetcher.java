package app.map.storage;

import android.util.Log;

import j4.j_2;
import j4.p_2;
import j4.s_2;
import j4.u_2;
import j4.v_2;
import j4.y_2;

import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the last response so getStream can open its body.
 */
public class HttpFetcher {
    public y_2 response;
    public InputStream stream;
    /**
     * Shared by all instances and built on the first fetch, with timeouts of 3000 ms and 10000 ms.
     */
    public static s_2 client;

    public void fetch(String url) {
        v_2.a_2 builder=new v_2.a_2();
        Objects.requireNonNull(url, "url == null");
        // web socket schemes are requested through their http counterparts
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        p_2.a_2 urlBuilder=new p_2.a_2();
        p_2 httpUrl=null;
        // An unparsable URL throws IllegalArgumentException before any request is made.
        if (urlBuilder.e(null, url) == 1) {
            httpUrl = urlBuilder.a();
        }
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        builder.d(httpUrl);
        if (client==null) {
            s_2.b_2 cBuilder=new s_2.b_2();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            cBuilder.s = s_2.b_2.a("timeout", 3000L, unit);
            cBuilder.t = s_2.b_2.a("timeout", 10000L, unit);
            client = new s_2(cBuilder);
        }
        s_2 httpClient = client;
        v_2 request=builder.a();
        u_2 call=new u_2(httpClient, request,false);
        // A call may be executed only once. A second attempt throws IllegalStateException.
        synchronized (call) {
            if (call.f) {
                throw new IllegalStateException("Already Executed");
            }
            call.f = true;
        }
        call.c.d = q4.e_2.a.g("response.body().close()");
        y_2 result;
        try {
            j_2 dispatcher = httpClient.b;
            synchronized (dispatcher) {
                dispatcher.d.add(call);
            }
            result = call.a();
        } catch (Throwable t) {
            j_2 dispatcher = call.b.b;
            dispatcher.a(dispatcher.d, call, false);
            throw t;
        }
        j_2 dispatcher = httpClient.b;
        dispatcher.a(dispatcher.d, call, false);
        response = result;
        int code = response.d;
        // A non-200 status is only logged, and getStream still returns that response's body.
        if (code != 200)
            Log.e("BONUSPACK", "Invalid response from server: " + String.valueOf(code));
    }

    /**
     * Returns null before any fetch has completed.
     */
    public InputStream getStream() {
        if (response==null)
            return null;
        InputStream connStream = response.h.l().c();
        stream = connStream;
        return stream;
    }
}
