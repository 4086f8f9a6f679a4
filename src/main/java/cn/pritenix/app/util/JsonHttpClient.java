package cn.pritenix.app.util;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class JsonHttpClient {
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * One static client is shared by every call.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Runs on the calling thread. Returns the body text, or throws IOException when the response
     * is not successful.
     */
    public static String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.w("ARZE199", "run-------->execute");
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            Log.w("ARZE199", "run-------->" + response.body().string());
            throw new IOException("Unexpected code " + response);
        } else {
            // the response body can be read only once
            String bodyText = response.body().string();
            Log.w("ARZE199", "run-------->" + bodyText);
            return bodyText;
        }
    }
}
