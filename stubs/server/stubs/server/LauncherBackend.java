package stubs.server;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the launcher's server (its XML protocol, SMGBML over HTTP POST, reached at the
 * URLs of the service keys). It holds the service keys it hands out (GET servicekeys), seeded
 * from data/launcher.json. A request goes to the URL of its service key (auth/idpw for LI-001,
 * auth/auto for LI-002, li for the other LI calls, li/open for LI-005 and LI-020 without a
 * passport, lt for the LT calls) and is told apart by the element that follows COMMON in its
 * body: each kind gets its Operation in operations, keyed "path ELEMENT", e.g.
 * "/auth/idpw GL_AUTH_IDPW".
 */
public final class LauncherBackend implements BackendServer.Module {

    /** File in which the app keeps the service keys a server sent (GbmoInterface's SERVICE_FILE). */
    private static final String SERVICE_KEY_FILE = "SMGB_File9_UserID.xml";

    /** Answers one kind of request (the body's element after COMMON) of one service URL. */
    interface Operation {
        void answer(BackendServer.Exchange exchange, String body) throws IOException;
    }

    private final Map<String, Operation> operations = new LinkedHashMap<>();
    private JsonObject seed;

    @Override
    public String name() {
        return "launcher";
    }

    @Override
    public void reset(JsonObject seed) {
        this.seed = seed;
    }

    @Override
    public void handle(BackendServer.Exchange exchange) throws IOException {
        if ("GET".equals(exchange.method()) && "/servicekeys".equals(exchange.path())) {
            exchange.sendXml(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML>"
                    + serviceKeysXml("http://" + exchange.header("Host") + "/" + name() + "/") + "</SMGBML>");
            return;
        }
        if (!"POST".equals(exchange.method())) {
            return;
        }
        String body = exchange.text();
        Operation operation = operations.get(exchange.path() + " " + requestType(body));
        if (operation != null) {
            operation.answer(exchange, body);
        }
    }

    /** The name of the element after COMMON in an SMGBML request ("" when there is none). */
    static String requestType(String body) {
        int common = body.indexOf("<COMMON");
        int start = common < 0 ? -1 : body.indexOf('<', body.indexOf('>', common) + 1);
        if (start < 0 || body.startsWith("</", start)) {
            return "";
        }
        int end = start + 1;
        while (end < body.length() && (Character.isLetterOrDigit(body.charAt(end)) || body.charAt(end) == '_')) {
            end++;
        }
        return body.substring(start + 1, end);
    }

    /**
     * The service key list (KEY_INF) this server hands out, each key's URL under base (this
     * server's address as the client reached it); the same form the app reads from its service
     * key file and from a login answer.
     */
    String serviceKeysXml(String base) {
        StringBuilder xml = new StringBuilder("<KEY_INF VER=\"")
                .append(seed.get("serviceKeyVersion").getAsString()).append("\">");
        for (JsonElement element : seed.getAsJsonArray("serviceKeys")) {
            xml.append("<SVC_KEY");
            for (Map.Entry<String, JsonElement> attribute : element.getAsJsonObject().entrySet()) {
                String value = attribute.getValue().getAsString();
                if ("URL".equals(attribute.getKey())) {
                    value = base + value;
                }
                xml.append(' ').append(attribute.getKey()).append("=\"").append(value).append('"');
            }
            xml.append("/>");
        }
        return xml.append("</KEY_INF>").toString();
    }

    /**
     * The host's part before the app's first start: downloads this server's service keys
     * (GET servicekeys) into the app's files, where the app keeps the keys its server sent; they
     * take the place of the asset's, so the app's requests come to this server.
     */
    public static void installServiceKeys(Context context) {
        String url = BackendServer.start().url("/launcher/servicekeys");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(context.getFileStreamPath(SERVICE_KEY_FILE))) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
