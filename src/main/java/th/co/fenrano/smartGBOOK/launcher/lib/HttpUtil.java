/*
 * Makes one blocking HTTP exchange with HttpURLConnection and stores the status, headers and text
 * in the HttpMessage. getContents repeats exchange until one try gets an answer. Any status, 4xx
 * and 5xx included, counts as an answer; an IOException or RuntimeException counts as a failed
 * try. The timeout and try count are static, so a change applies to every later call.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Sends one HttpMessage over HTTP: a POST when it has a body, else a GET. The timeout and the
 * number of tries are process-wide, set by GbmoInterface from the service keys.
 */
public class HttpUtil {

    /**
     * Used for both the connect and the read timeout, in milliseconds: 30000 allows 30 s for each.
     */
    private static int sTimeout = 30000;
    /**
     * The total number of attempts, not the number of extra ones.
     */
    private static int sRetry = 1;

    private HttpUtil() {
    }

    public static void setTimeout(int timeoutMillis) {
        sTimeout = timeoutMillis;
    }

    public static void setRetry(int retry) {
        sRetry = retry;
    }

    /**
     * Returns true when the server answered (whatever its status), false when no answer came after
     * every try; the message then holds the failure.
     */
    public static boolean getContents(String url, HttpMessage message, boolean debug) {
        // For example, sRetry 0 or -2 gives 1 try, and sRetry 3 gives up to 3 tries with no pause
        // between them.
        int tries = Math.max(1, sRetry);
        for (int i = 0; i < tries; i++) {
            try {
                exchange(url, message, debug);
                // Clears an exception left by an earlier failed try, so the message shows success.
                message.setThrowable(null);
                return true;
            } catch (IOException | RuntimeException e) {
                // exchange sets the response fields only at its end, so after a failed try they
                // keep their earlier values (-1 and empty by default).
                message.setThrowable(e);
                Log4z.error("### HTTP failed: " + e);
            }
        }
        return false;
    }

    private static void exchange(String url, HttpMessage message, boolean debug) throws IOException {
        if (debug) {
            Log4z.debug("### HTTP " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(sTimeout);
            connection.setReadTimeout(sTimeout);
            // Caller headers go first, so the message's content type below replaces any
            // Content-Type in the map.
            for (Map.Entry<String, String> header : message.getHttpHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (message.getContentType() != null) {
                connection.setRequestProperty("Content-Type", message.getContentType());
            }
            byte[] body = message.getRawPostData();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Sends a Content-Length header and streams the body without buffering it in the
                // connection.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // For a GET this is where the request is sent; a connection failure shows up here as
            // an IOException.
            int status = connection.getResponseCode();
            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null key and is skipped. Names are lower-cased with
                // a fixed locale, so lookups do not depend on the device language.
                if (header.getKey() != null) {
                    headers.put(header.getKey().toLowerCase(Locale.ENGLISH), header.getValue());
                }
            }
            // For status 400 and above the body is in the error stream, and getInputStream would
            // throw. The error stream may be null, and then the text stays "".
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                text = read(in);
            }
            // Written only after the whole body has been read, so a failure partway leaves the
            // earlier answer unchanged.
            message.setResponseCode(status);
            message.setResponseHeaders(headers);
            message.setResponseContents(text);
        } finally {
            // Runs on failure too, releasing the connection before getContents tries again.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Also closes the stream under a gzip wrapper.
            Util.closeQuietly(in);
        }
    }
}
