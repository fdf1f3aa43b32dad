package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the modules' user API (password reminder, shop menu, my message): the accounts
 * with their passwords, the OTPs it sends, the tokens it signs, the shop page and its PDFs, and
 * the emergency alerts. The launcher's login reads the same accounts through account().
 */
public final class AccountsBackend implements BackendServer.Module {

    /** The script a page's buttons post their data-message to the app's bridge (window.native.postMessage) with. */
    static final String BRIDGE_SCRIPT = "<script>function post(b){window.native.postMessage(b.getAttribute('data-message'));}</script>";

    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000;
    private static final long TOKEN_LIFETIME_S = 60 * 60;
    private static final Pattern ALERT_PATH = Pattern.compile("/emergency/(call|dismiss)/(\\d+)");
    private static final Pattern PDF_PATH = Pattern.compile("/pdf/([\\w-]+)\\.pdf");

    private final SecureRandom random = new SecureRandom();
    private JsonObject data;

    @Override
    public String name() {
        return "accounts";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
    }

    /** The account whose user id or e-mail is idOrEmail (e-mail in any case), or null. */
    public synchronized JsonObject account(String idOrEmail) {
        for (JsonElement element : array("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("userId").getAsString().equals(idOrEmail)
                    || account.get("email").getAsString().equalsIgnoreCase(idOrEmail)) {
                return account;
            }
        }
        return null;
    }

    /** The emergency alert with this id, or null. */
    public synchronized JsonObject alert(int alertId) {
        for (JsonElement element : array("alerts")) {
            if (element.getAsJsonObject().get("alertId").getAsInt() == alertId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        String path = ex.path();
        Matcher alert = ALERT_PATH.matcher(path);
        Matcher pdf = PDF_PATH.matcher(path);
        if (path.equals("/user/password/verify") && ex.method().equals("POST")) {
            verify(ex);
        } else if (path.equals("/user/password/update") && ex.method().equals("POST")) {
            updatePassword(ex);
        } else if (path.equals("/resources/get/ContactCC")) {
            JsonObject contact = data.getAsJsonObject("contactCC");
            JsonObject reply = new JsonObject();
            reply.add("ValueEn", contact.get("en"));
            reply.add("ValueTh", contact.get("th"));
            ex.sendJson(200, reply);
        } else if (path.equals("/user/token")) {
            token(ex);
        } else if (path.equals("/Shop/Index")) {
            shopPage(ex);
        } else if (pdf.matches()) {
            JsonObject item = shopItem(pdf.group(1));
            if (item == null) {
                ex.sendJson(404, message("No such document."));
            } else {
                ex.send(200, "application/pdf", pdf(item.get("titleEn").getAsString() + " - " + item.get("price").getAsString() + " THB"));
            }
        } else if (alert.matches()) {
            alert(ex, alert.group(1), Integer.parseInt(alert.group(2)));
        }
    }

    /** Without a flag it checks the id; with flag "otp" it also sends a new OTP to the e-mail. */
    private void verify(BackendServer.Exchange ex) throws IOException {
        JsonObject body = ex.json();
        JsonObject account = body.has("id") ? account(body.get("id").getAsString()) : null;
        if (account == null) {
            ex.sendJson(404, message("No account has this user ID or e-mail."));
            return;
        }
        JsonObject reply = message("");
        JsonObject found = new JsonObject();
        found.add("userId", account.get("userId"));
        if (account.has("functionId")) {
            found.add("functionId", account.get("functionId"));
        } else if (body.has("flag") && body.get("flag").getAsString().equals("otp")) {
            account.addProperty("otp", String.format("%06d", random.nextInt(1000000)));
            account.addProperty("refCode", refCode());
            account.addProperty("otpExpires", System.currentTimeMillis() + OTP_LIFETIME_MS);
            found.add("refCode", account.get("refCode"));
        } else {
            reply.addProperty("message", "We will send an OTP to " + masked(account.get("email").getAsString()) + ". Continue?");
        }
        reply.addProperty("result", true);
        reply.add("data", found);
        ex.sendJson(200, reply);
    }

    /** Sets the new password of the TConnectId account when the OTP and its ref code match. */
    private void updatePassword(BackendServer.Exchange ex) throws IOException {
        JsonObject account = account(String.valueOf(ex.header("TConnectId")));
        if (account == null) {
            ex.sendJson(404, message("No account has this user ID or e-mail."));
            return;
        }
        JsonObject body = ex.json();
        JsonObject reply;
        if (!account.has("otp") || !account.get("refCode").equals(body.get("refCode"))
                || !account.get("otp").equals(body.get("otp"))) {
            reply = message("The OTP is incorrect.");
            reply.addProperty("result", false);
        } else if (account.get("otpExpires").getAsLong() < System.currentTimeMillis()) {
            reply = message("The OTP has expired. Please ask for a new one.");
            reply.addProperty("result", false);
        } else {
            account.add("password", body.get("newPassword"));
            LauncherBackend launcher = BackendServer.start().module(LauncherBackend.class);
            String userId = account.get("userId").getAsString();
            if (launcher.account(userId) != null) {
                launcher.setPassword(userId, body.get("newPassword").getAsString());
            }
            account.remove("otp");
            account.remove("refCode");
            account.remove("otpExpires");
            reply = message("The password has been changed.");
            reply.addProperty("result", true);
        }
        ex.sendJson(200, reply);
    }

    private void token(BackendServer.Exchange ex) throws IOException {
        JsonObject account = account(String.valueOf(ex.header("TConnectId")));
        if (account == null) {
            ex.sendJson(401, message("Unknown user."));
            return;
        }
        JsonObject claims = new JsonObject();
        claims.add("sub", account.get("userId"));
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_S);
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", unsigned + "." + sign(unsigned));
        ex.sendJson(200, reply);
    }

    /** The user of a valid, unexpired token, or null. */
    private JsonObject tokenUser(String token) {
        String[] parts = token == null ? new String[0] : token.replaceFirst("^Bearer ", "").split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        return account(claims.get("sub").getAsString());
    }

    /**
     * The shop page for the token's user: one block per item, each naming the message its buttons
     * post to the app's bridge (window.native.postMessage) in a data-message attribute.
     */
    private void shopPage(BackendServer.Exchange ex) throws IOException {
        JsonObject user = tokenUser(ex.header("Authorization"));
        if (user == null) {
            ex.send(401, "text/html; charset=utf-8", "<html><body>Please sign in again.</body></html>");
            return;
        }
        boolean thai = "th".equalsIgnoreCase(ex.query("lang"));
        String base = "http://" + ex.header("Host") + "/" + name();
        StringBuilder html = new StringBuilder("<html><body><h1>" + (thai ? "ร้านค้า" : "Shop") + " - "
                + user.get("userId").getAsString() + "</h1>\n");
        html.append(button("back", "{\"action\":\"back\"}"));
        for (JsonElement element : array("shopItems")) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            JsonObject share = new JsonObject();
            share.addProperty("action", "share");
            share.add("latitude", item.get("lat"));
            share.add("longitude", item.get("lon"));
            share.add("contactName", item.get("dealer"));
            share.add("url", item.get("url"));
            html.append("<div class=\"item\"><h2>").append(item.get(thai ? "titleTh" : "titleEn").getAsString())
                    .append("</h2><p>").append(item.get("price").getAsString()).append(" THB</p>\n")
                    .append(button("open_url", "{\"action\":\"open_url\",\"url\":\"" + item.get("url").getAsString() + "\"}"))
                    .append(button("open_pdf", "{\"action\":\"open_pdf\",\"url\":\"" + base + "/pdf/" + id + ".pdf\",\"file_name\":\"" + id + "\"}"))
                    .append(button("call", "{\"action\":\"call\",\"telephone\":\"" + item.get("tel").getAsString() + "\"}"))
                    .append(button("share", share.toString()))
                    .append("</div>\n");
        }
        html.append(BRIDGE_SCRIPT).append("</body></html>");
        ex.send(200, "text/html; charset=utf-8", html.toString());
    }

    /** A button posting its message to the app's bridge (with BRIDGE_SCRIPT on the page). */
    static String button(String label, String message) {
        return "<button onclick=\"post(this)\" data-message='" + message + "'>" + label + "</button>\n";
    }

    /** Call or dismiss of an alert by its own user (the TConnectId header). */
    private void alert(BackendServer.Exchange ex, String action, int alertId) throws IOException {
        JsonObject alert = alert(alertId);
        if (alert == null) {
            ex.sendJson(404, message("No such alert."));
        } else if (!alert.get("userId").getAsString().equals(ex.header("TConnectId"))) {
            ex.sendJson(403, message("This alert belongs to another user."));
        } else {
            alert.addProperty("status", action.equals("call") ? "called" : "dismissed");
            ex.send(200, "application/json", new byte[0]);
        }
    }

    private JsonObject shopItem(String id) {
        for (JsonElement element : array("shopItems")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A one-page PDF showing the line of text. */
    static byte[] pdf(String line) {
        String text = "BT /F1 18 Tf 50 750 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        return BackendServer.pdf(text, "612 792");
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private String refCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append((char) ('A' + random.nextInt(26)));
        }
        return code.toString();
    }

    private static String masked(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "*****" + email.substring(at);
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private String sign(String unsigned) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.get("tokenSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
