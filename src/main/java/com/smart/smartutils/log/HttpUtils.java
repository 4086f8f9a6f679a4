package com.smart.smartutils.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests that return the response body as text. They block the calling thread (up to
 * 30 s to connect and 30 s to read), so callers run them on a worker thread. A failed request or a
 * status other than 200 gives "".
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 30000;

    /**
     * GETs url, with "?" and params appended when params is not null.
     */
    public static String get(String url, String params) {
        return request("GET", params == null ? url : url + "?" + params, null);
    }

    /**
     * POSTs params (may be null) as a form body to url.
     */
    public static String post(String url, String params) {
        return request("POST", url, params);
    }

    private static String request(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                text.write(buffer, 0, count);
            }
            in.close();
            return text.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
