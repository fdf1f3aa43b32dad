package th.co.fenrano.smartGBOOK.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK_TH1111.R;

/** The settings, licence and web screens' tests: choosing a list row, and what a web view shows. */
public final class ScreensHost {

    private ScreensHost() {
    }

    /** Taps the row of the screen's list (formBody) whose action that is; returns the screen that follows. */
    public static Activity choose(Activity screen, String action) {
        tap(screen, action);
        return LauncherHost.follow(screen);
    }

    /** Taps the row of the screen's list (formBody) whose action that is. */
    public static void tap(Activity screen, String action) {
        ListView list = screen.findViewById(R.id.formBody);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (action.equals(((FormItem) adapter.getItem(i)).getAction())) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + action + " on " + screen.getClass().getSimpleName());
    }

    /** The page the web view loads, fetched as the view asks for it (its URL and headers): status and text. */
    public static String page(WebView view) throws IOException {
        return page(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastAdditionalHttpHeaders());
    }

    /** The page a browser opens at the URL: status and text. */
    public static String page(String url) throws IOException {
        return page(url, null);
    }

    private static String page(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            headers.forEach(connection::setRequestProperty);
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return status + " " + text.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    /** The first message each action's button on the page posts to the app's bridge (its data-message). */
    public static Map<String, String> bridgeMessages(String page) {
        Map<String, String> messages = new HashMap<>();
        Matcher matcher = Pattern.compile("data-message='([^']*)'").matcher(page);
        while (matcher.find()) {
            String action = JsonParser.parseString(matcher.group(1)).getAsJsonObject().get("action").getAsString();
            messages.putIfAbsent(action, matcher.group(1));
        }
        return messages;
    }
}
