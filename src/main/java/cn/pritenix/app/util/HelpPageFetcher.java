/*
 * Sends a blocking HTTP POST for a help page under a fixed base address and reads the reply as
 * UTF-8 text. The reply, joined line by line, goes only to the log and standard output, and the
 * method returns nothing. URL and I/O errors are caught and logged, and the finally block closes
 * the reader and connection.
 */
package cn.pritenix.app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HelpPageFetcher {
    /**
     * Every requested path is appended to this base, which already ends with a slash.
     */
    public final static String BASE_URL = "http://203.0.113.97:8080/com.example.help.page/";

    /**
     * Blocks the calling thread for up to 30 s to connect and up to 30 s per read. It must run off
     * the Android main thread, where network access throws an exception that is not caught here.
     * Example: requestPage("faq.html") posts to BASE_URL + "faq.html?".
     */
    public void requestPage(String url) {
        String result = "";
        url = BASE_URL + url + "?" ;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        Log.w("ARZE199", "run------------->result" + result);
        Log.w("ARZE199", "run------------->result" + result);
        try {
            Log.w("ARZE199", "run------------->result" + url);
            //上面的http其实就是协议名称，用于指定以什么方式进行网络请求
            URL httpUrl = new URL(url);
            //获取联接
            connection = (HttpURLConnection) httpUrl.openConnection();
            //设置连接超时时间
            connection.setConnectTimeout(30000);
            //设置读取超时时间
            connection.setReadTimeout(30000);
            //请求类型
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            //post 请求不能使用缓存
            connection.setUseCaches(false);
            //不自动跟随重定向
            connection.setInstanceFollowRedirects(false);
            //重要：设置参数类型格式
            connection.setRequestProperty("Content-Type", "text/html; charset=utf-8");
            //连接
            connection.connect();

            //获取返回码
            int code = connection.getResponseCode();
            // Only exactly 200 reads the body. Redirects are not followed, so a 3xx reply also
            // takes the failure branch and result stays empty.
            if (code == 200) {
                //相应输入流
                InputStream inputStream = connection.getInputStream();
                //inputStream 转BufferReader
                reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String lineString = null;
                //StringBuffer 存放返回的文本
                StringBuffer buffer = new StringBuffer();
                //按行读取
                while ((lineString = reader.readLine()) != null) {
                    buffer.append(lineString);
                }
                //得到返回的文本结果
                result = buffer.toString();
                reader.close();
                reader = null;
                inputStream.close();
                inputStream = null;
            } else {
                Log.w("ARZE199", "run------------->connect fail");
            }
            // Reached on both branches, so a failed request logs and prints an empty result.
            System.out.println(result);
            Log.w("ARZE199", "run------------->result" + result);
            if (connection != null) {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.w("ARZE199", "run------------->MalformedURLException");

        } catch (IOException e) {
            Log.w("ARZE199", "run------------->IOException");

            e.printStackTrace();
        } finally {
            // The try block sets reader to null after closing it, so this close only runs when an
            // exception stopped reading partway.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
