/*
 * Holds the network helpers of the data-analysis code: a blocking POST of raw bytes that returns
 * the reply as UTF-8 text, and a wrapper that formats a parameter map as one record through
 * BuffDataManage. Neither keeps any state of its own.
 */
package com.mitanix.sdk.dataAnalyse.netWork;

import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    /**
     * Posts the bytes as they are and returns the reply body as text. Blocking; a connection
     * failure or an error status throws.
     */
    public static String sendPostByte(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect wait and the read wait use Constant.SERVE_CONNECT_TIME, in the
            // milliseconds HttpURLConnection takes.
            conn.setConnectTimeout(Constant.SERVE_CONNECT_TIME);
            conn.setReadTimeout(Constant.SERVE_CONNECT_TIME);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // A fixed length sends the body without chunking; it has to match the number of bytes
            // written below.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // For a status of 400 or above getInputStream throws, which is how an error status
            // reaches the caller.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Releases the connection on both the normal path and the thrown one.
            conn.disconnect();
        }
    }

    /**
     * Same record format as the buffered records: {"type":..,"data":{..}}.
     */
    public static String getStringParamsByMap(Map<String, String> map, String type) {
        // Passes BuffDataManage's static activity as the context for getInstance.
        return BuffDataManage.getInstance(BuffDataManage.activity).getStringParamsByMap(map, type);
    }
}
