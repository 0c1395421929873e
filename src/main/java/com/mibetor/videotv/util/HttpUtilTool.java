/*
 * Both public calls share request. A null body sends a GET; any other body, even an empty one,
 * sends a POST with that body as UTF-8 form data. The whole response is read into memory and
 * decoded as UTF-8. Any IOException, including an error status that makes getInputStream throw, is
 * printed and becomes null. The connection is disconnected in finally once it exists.
 */
package com.mibetor.videotv.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 调用后台API的工具：GET 或 POST，返回应答的文本，请求失败时返回 null
 */
public class HttpUtilTool {

    public static String getJsonByInternet(String url) {
        return request(url, null);
    }

    //formBody 是表单编码的请求体，例如 from_adr=1&data={...}
    public static String postDownloadJson(String url, String formBody) {
        return request(url, formBody);
    }

    private static String request(String url, String formBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A dead server fails after 5 s at connect, and a stalled answer fails after 10 s
            // without data.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                // The body must be written and its stream closed before getInputStream is called
                // to read the reply.
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
