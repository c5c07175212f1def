/*
 * Builds a URL-encoded form from the parameters. For GET it appends the form as a query string;
 * for POST it writes the form as the request body. The whole answer is then read as UTF-8.
 * Encoding problems throw UnsupportedEncodingException, while IOExceptions become null.
 */
package telmelix.net.talkjapanese.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Reads a URL's answer as text: a GET, or a POST of form fields.
 */
public class UrlString {

    /**
     * Returns the body, or null when the server can't be reached or answers with an error.
     */
    public static String getStringFromUrl(String url, boolean isGet, Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, so two params become a=1&b=2 with nothing
                // leading or trailing.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        // A null or empty map leaves the URL unchanged, with no stray question mark.
        if (isGet && form.length() > 0) url += "?" + form;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!isGet) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, such as 201 or 204, gives null before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on a body return, a null return and an exception alike, so the connection is
            // released each time.
            if (connection != null) connection.disconnect();
        }
    }
}
