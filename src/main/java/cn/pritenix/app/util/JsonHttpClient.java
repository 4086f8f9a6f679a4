package cn.pritenix.app.util;

import android.util.Log;

import java.io.IOException;

public class JsonHttpClient {
    public static final b.af JSON_MEDIA_TYPE
            = b.af.a("application/json; charset=utf-8");

    /**
     * One static client is shared by every call.
     */
    public static b.ah httpClient = new b.ah();

    /**
     * Runs on the calling thread. Returns the body text, or throws IOException when d() is false.
     */
    public static String postJson(String url, String json) throws IOException {
        b.am body = b.am.a(JSON_MEDIA_TYPE, json);
        b.al request = new b.al.a()
                .a(url)
                .a(body)
                .d();
        Log.w("ARZE199", "run-------->execute");
        b.aq response = httpClient.a(request).b();
        if (!response.d()) {
            Log.w("ARZE199", "run-------->" + response.h().g());
            throw new IOException("Unexpected code " + response);
        } else {
            // the response body can be read only once
            String bodyText = response.h().g();
            Log.w("ARZE199", "run-------->" + bodyText);
            return bodyText;
        }
    }
}
