package stubs.server;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** The licences (seed "licences") by inside code, as changed by the requests. */
    private final Map<String, JsonObject> licences = new LinkedHashMap<>();
    /** Signed-in users by the passport issued to them. */
    private final Map<String, String> passports = new HashMap<>();
    /** Vehicle images registered through LT-082, by their path. */
    private final Map<String, byte[]> vehicleImages = new HashMap<>();

    public LauncherBackend() {
        operations.put("/li/open GET_APL_MSG_BEF", this::termsText);
        operations.put("/li UPD_LCS_LNK", this::linkLicence);
        operations.put("/li GET_LCS_USR", this::linkedUsers);
        operations.put("/li DEL_LCS_LNK", this::unlinkLicence);
        operations.put("/lt REG_VCL_INF", this::registerVehicle);
    }

    @Override
    public String name() {
        return "launcher";
    }

    @Override
    public void reset(JsonObject seed) {
        this.seed = seed;
        licences.clear();
        passports.clear();
        vehicleImages.clear();
        if (seed.has("licences")) {
            for (JsonElement licence : seed.getAsJsonArray("licences")) {
                JsonObject copy = licence.getAsJsonObject().deepCopy();
                licences.put(copy.get("LCS_INS_CD").getAsString(), copy);
            }
        }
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

    /** Opens a session for the user; returns the passport the app sends back (X-Passport). */
    public String signIn(String userInsId) {
        String passport = UUID.randomUUID().toString();
        passports.put(passport, userInsId);
        return passport;
    }

    /** The user's licences (LCS_INF_DTL, the form a login answer lists them in). */
    public String licenceList(String userInsId) {
        StringBuilder xml = new StringBuilder();
        for (JsonObject licence : licences.values()) {
            JsonArray users = licence.getAsJsonArray("users");
            if (!users.contains(new JsonPrimitive(userInsId))) {
                continue;
            }
            xml.append("<LCS_INF_DTL>");
            for (Map.Entry<String, JsonElement> field : licence.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    xml.append(element(field.getKey(), field.getValue().getAsString()));
                }
            }
            xml.append(element("USR_ID_CNT", String.valueOf(users.size())));
            JsonArray expiries = licence.getAsJsonArray("expiries");
            xml.append("<EXP_DT_LST>").append(element("EXP_DT_DTL_NUM", String.valueOf(expiries.size())));
            for (JsonElement expiry : expiries) {
                xml.append("<EXP_DT_DTL>");
                for (Map.Entry<String, JsonElement> field : expiry.getAsJsonObject().entrySet()) {
                    xml.append(element(field.getKey(), field.getValue().getAsString()));
                }
                xml.append("</EXP_DT_DTL>");
            }
            xml.append("</EXP_DT_LST></LCS_INF_DTL>");
        }
        return xml.toString();
    }

    /** A vehicle image the app registered (LT-082) under the path the server gave it. */
    public byte[] vehicleImage(String path) {
        return vehicleImages.get(path);
    }

    /** LI-005: the terms of use text (no passport). */
    private void termsText(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject terms = seed.getAsJsonObject("terms");
        answer(exchange, "030200070000", "<RES_APL_MSG>" + element("APL_AGR_MSG", terms.get("EN").getAsString())
                + element("APL_AGR_MSG_TH", terms.get("TH").getAsString()) + "</RES_APL_MSG>");
    }

    /** LI-021: links the signed-in user to the licence. */
    private void linkLicence(BackendServer.Exchange exchange, String body) throws IOException {
        String user = passports.get(exchange.header("X-Passport"));
        JsonObject licence = licences.get(value(body, "LCS_INS_CD"));
        if (user == null) {
            answer(exchange, "230000002002", "");
        } else if (licence == null) {
            answer(exchange, "130200101001", "");
        } else {
            JsonArray users = licence.getAsJsonArray("users");
            if (!users.contains(new JsonPrimitive(user))) {
                users.add(user);
            }
            answer(exchange, "030200100000", "");
        }
    }

    /** LI-025: the users linked to the licence. */
    private void linkedUsers(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject licence = licences.get(value(body, "LCS_INS_CD"));
        if (passports.get(exchange.header("X-Passport")) == null) {
            answer(exchange, "230000002002", "");
        } else if (licence == null) {
            answer(exchange, "130200163001", "");
        } else if (licence.getAsJsonArray("users").size() == 0) {
            answer(exchange, "130200161001", "");
        } else {
            StringBuilder users = new StringBuilder("<RES_LCS_USR>");
            for (JsonElement user : licence.getAsJsonArray("users")) {
                users.append(element("USR_INS_ID", user.getAsString()));
            }
            answer(exchange, "030200160000", users.append("</RES_LCS_USR>").toString());
        }
    }

    /** LI-026: removes a user's link to the licence; the licence's admin or the user may do so. */
    private void unlinkLicence(BackendServer.Exchange exchange, String body) throws IOException {
        String user = passports.get(exchange.header("X-Passport"));
        String target = value(body, "USR_INS_ID");
        JsonObject licence = licences.get(value(body, "LCS_INS_CD"));
        if (user == null) {
            answer(exchange, "230000002002", "");
        } else if (licence == null) {
            answer(exchange, "130200271001", "");
        } else if (!user.equals(target) && !user.equals(licence.get("LCS_VCL_MNT").getAsString())) {
            answer(exchange, "230200270107", "");
        } else if (!licence.getAsJsonArray("users").remove(new JsonPrimitive(target))) {
            answer(exchange, "230200271001", "");
        } else {
            answer(exchange, "030200270000", "");
        }
    }

    /** LT-082: a linked user names the licence's vehicle and/or registers its image. */
    private void registerVehicle(BackendServer.Exchange exchange, String body) throws IOException {
        String user = passports.get(exchange.header("X-Passport"));
        JsonObject licence = licences.get(value(body, "LCS_INS_CD"));
        if (user == null) {
            answer(exchange, "230000002002", "");
        } else if (licence == null || !licence.getAsJsonArray("users").contains(new JsonPrimitive(user))) {
            answer(exchange, "130300141001", "");
        } else {
            String name = value(body, "LCS_CAR_NM");
            if (!name.isEmpty()) {
                licence.addProperty("LCS_CAR_NM", name);
            }
            String image = value(body, "LCS_VCL_IMG");
            String path = "";
            if (!image.isEmpty()) {
                path = "licensecustomize/" + licence.get("LCS_INS_CD").getAsString() + "/" + user + "."
                        + value(body, "LCS_VCL_IMG_EXT");
                vehicleImages.put(path, Base64.getDecoder().decode(image));
                licence.addProperty("LCS_VCL_IMG_PTH", path);
            }
            answer(exchange, "030300140000", "<RES_VCL_INF>" + element("LCS_VCL_IMG_PTH", path) + "</RES_VCL_INF>");
        }
    }

    /** An SMGBML answer: the result code, then the given elements. */
    private static void answer(BackendServer.Exchange exchange, String code, String elements) throws IOException {
        exchange.sendXml(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>" + code
                + "</RES_CD></RESULT>" + elements + "</SMGBML>");
    }

    /** The text of the request's first element of the name ("" when there is none). */
    static String value(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : "";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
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
