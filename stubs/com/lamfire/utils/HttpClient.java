/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call. A GET through the JDK's HttpURLConnection; redirects are left to the caller.
 */
package com.lamfire.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClient {

    private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    private int readTimeout;
    private HttpURLConnection conn;

    public void setRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void open(String url) throws IOException {
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setReadTimeout(readTimeout);
        for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        conn.connect();
    }

    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    public String getResponseHeader(String name) {
        return conn.getHeaderField(name);
    }

    public byte[] read() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public void close() {
        conn.disconnect();
    }
}
