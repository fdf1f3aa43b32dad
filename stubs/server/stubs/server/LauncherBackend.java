package stubs.server;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the launcher's server (its XML protocol, SMGBML over HTTP POST, reached at the
 * URLs of the service keys). It holds the service keys it hands out (GET servicekeys), the app
 * versions it asks for, the terms text, and the accounts with their passwords, agreed-terms flags
 * and licences (vehicle, trial type 01, expiry in days from the seed's loading), seeded from
 * data/launcher.json, and the passports it issues; for the modules' calls it links accounts to
 * licences and lists and ends those links (LI-021/025/026), and keeps a licence's vehicle name and
 * image (LT-082), whose URL it tells (LI-023); GET img/PATH serves that image, or the data's image
 * file PATH (the default car image of service keys 29-M01/29-M03). A request goes to the URL of its
 * service key (auth/idpw for LI-001, auth/auto for LI-002, li for the other LI calls, li/open for LI-005 and
 * LI-020 without a passport, lt for the LT calls) and is told apart by the element that follows
 * COMMON in its body: each kind gets its Operation in operations, keyed "path ELEMENT", e.g.
 * "/auth/idpw GL_AUTH_IDPW". A licence's code shared by its admin links it (LI-020), a held
 * licence's QR code is drawn (LI-022) and its dealer told (LT-081); GET web/... serves the pages
 * of the service keys.
 */
public final class LauncherBackend implements BackendServer.Module {

    /** File in which the app keeps the service keys a server sent (GbmoInterface's SERVICE_FILE). */
    private static final String SERVICE_KEY_FILE = "SMGB_File9_UserID.xml";

    /** Login answers (LI-001 / LI-002): signed in, refused, terms to agree, app updates, logged out. */
    static final String LOGIN_OK = "030100030000";
    static final String LOGIN_WRONG_ID_PW = "230100030001";
    static final String LOGIN_TERMS = "230100030008";
    static final String LOGIN_OPTIONAL_UPDATE = "230100030010";
    static final String LOGIN_FORCED_UPDATE = "230100030011";
    static final String LOGIN_LOGGED_OUT = "230100030017";
    /** LI-005 terms text, LI-006 agreement stored, LI-006 without a valid passport. */
    static final String TERMS_TEXT_OK = "030200070000";
    static final String AGREEMENT_OK = "030100080000";
    static final String AGREEMENT_LOGGED_OUT = "230100080017";
    /** LI-020 licence added, code unknown, licence held already or full, no valid passport. */
    static final String LICENCE_ADDED = "030000090000";
    static final String LICENCE_CODE_UNKNOWN = "230000090001";
    static final String LICENCE_NOT_ADDED = "230000090002";
    static final String LICENCE_LOGGED_OUT = "230000090017";
    /** LI-022 QR code, or refused (not the account's licence, or no valid passport). */
    static final String LICENCE_QR_OK = "030200110000";
    static final String LICENCE_QR_REFUSED = "230200110001";
    /** LT-081 vehicle information, none for the licence (1001), or refused. */
    static final String VEHICLE_OK = "030000810000";
    static final String VEHICLE_NONE = "130000811001";
    static final String VEHICLE_REFUSED = "230000810001";
    /** An LI / LT call without a valid passport (authentication failed). */
    static final String LOGGED_OUT = "230000002002";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Pattern AGREEMENT_FLAG = Pattern.compile("<USR_AGR_FLG>([^<]*)</USR_AGR_FLG>");

    /** Answers one kind of request (the body's element after COMMON) of one service URL. */
    interface Operation {
        void answer(BackendServer.Exchange exchange, String body) throws IOException;
    }

    private final Map<String, Operation> operations = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Issued passports: each to {user id, the password it was issued under}. */
    private final Map<String, String[]> passports = new HashMap<>();
    /** Vehicle images registered through LT-082, by their path. */
    private final Map<String, byte[]> vehicleImages = new HashMap<>();
    private JsonObject data;

    public LauncherBackend() {
        operations.put("/auth/idpw GL_AUTH_IDPW", this::loginWithPassword);
        operations.put("/auth/auto GL_AUTH_AUTO", this::loginWithPassport);
        operations.put("/li/open GET_APL_MSG_BEF", this::termsText);
        operations.put("/li UPD_USR", this::agreement);
        operations.put("/li AUTH_LCS", this::addLicence);
        operations.put("/li SHA_LCS", this::licenceQr);
        operations.put("/lt GET_VCL_INF", this::vehicleInfo);
        operations.put("/li UPD_LCS_LNK", this::linkLicence);
        operations.put("/li GET_LCS_USR", this::linkedUsers);
        operations.put("/li DEL_LCS_LNK", this::unlinkLicence);
        operations.put("/lt REG_VCL_INF", this::registerVehicle);
        operations.put("/li GET_LCS_IMG", this::licenceImages);
        purchaseAndOperatorOperations();
    }

    @Override
    public String name() {
        return "launcher";
    }

    /** Loads the seed; each licence expires (its "expires") expiresInDays from now. */
    @Override
    public synchronized void reset(JsonObject seed) {
        data = seed.deepCopy();
        passports.clear();
        vehicleImages.clear();
        resetPurchaseAndOperator();
        long now = System.currentTimeMillis();
        for (JsonElement account : array("accounts")) {
            for (JsonElement licence : account.getAsJsonObject().getAsJsonArray("licences")) {
                JsonObject object = licence.getAsJsonObject();
                object.addProperty("expires", time(now + object.get("expiresInDays").getAsLong() * DAY_MS));
            }
        }
    }

    @Override
    public synchronized void handle(BackendServer.Exchange exchange) throws IOException {
        if ("GET".equals(exchange.method()) && "/servicekeys".equals(exchange.path())) {
            exchange.sendXml(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML>"
                    + serviceKeysXml("http://" + exchange.header("Host") + "/" + name() + "/") + "</SMGBML>");
            return;
        }
        if ("GET".equals(exchange.method()) && exchange.path().startsWith("/web/")) {
            page(exchange);
            return;
        }
        if ("GET".equals(exchange.method()) && exchange.path().startsWith("/img/")) {
            image(exchange);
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

    /** The account with this login ID, or null. */
    public synchronized JsonObject account(String userId) {
        for (JsonElement account : array("accounts")) {
            if (account.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sets an account's password, as a password reset does: logins need the new one, and a
     * passport issued under the old one gets "ID or password changed" at its next auto-login.
     */
    public synchronized void setPassword(String userId, String password) {
        account(userId).addProperty("password", password);
    }

    /** LI-001: the ID and password of the Authorization header; a new passport ends the account's older ones. */
    private void loginWithPassword(BackendServer.Exchange exchange, String body) throws IOException {
        Map<String, String> credentials = fields(exchange.header("Authorization"), "GBOOK ");
        JsonObject account = account(credentials.get("USR_ID"));
        if (account == null || !account.get("password").getAsString().equals(credentials.get("USR_PW"))) {
            answer(exchange, LOGIN_WRONG_ID_PW, "");
            return;
        }
        String userId = account.get("userId").getAsString();
        passports.values().removeIf(session -> session[0].equals(userId));
        byte[] bytes = new byte[48];
        random.nextBytes(bytes);
        String passport = Base64.getEncoder().encodeToString(bytes);
        passports.put(passport, new String[]{userId, account.get("password").getAsString()});
        exchange.setHeader("X-Set-Passport", passport);
        signedIn(exchange, account);
    }

    /** LI-002: the session of the X-Passport header, while it holds and the password is unchanged. */
    private void loginWithPassport(BackendServer.Exchange exchange, String body) throws IOException {
        String[] session = passports.get(exchange.header("X-Passport"));
        if (session == null) {
            answer(exchange, LOGIN_LOGGED_OUT, "");
        } else if (!account(session[0]).get("password").getAsString().equals(session[1])) {
            answer(exchange, LOGIN_WRONG_ID_PW, "");
        } else {
            signedIn(exchange, account(session[0]));
        }
    }

    /**
     * A signed-in answer: forced or optional update when the app (APL_VER of X-Smartgbook) is
     * older than the minimum or the latest version, else the terms when the account has not
     * agreed to them, else OK; with the user's service periods and licences (and the terms text).
     */
    private void signedIn(BackendServer.Exchange exchange, JsonObject account) throws IOException {
        String version = fields(exchange.header("X-Smartgbook"), "").get("APL_VER");
        JsonObject versions = data.getAsJsonObject("appVersion");
        String code = older(version, versions.get("minimum").getAsString()) ? LOGIN_FORCED_UPDATE
                : older(version, versions.get("latest").getAsString()) ? LOGIN_OPTIONAL_UPDATE
                : account.get("agreed").getAsBoolean() ? LOGIN_OK : LOGIN_TERMS;
        long now = System.currentTimeMillis();
        StringBuilder licences = new StringBuilder();
        String latest = "";
        int count = 0;
        for (JsonElement element : account.getAsJsonArray("licences")) {
            JsonObject licence = element.getAsJsonObject();
            String expiry = licence.get("expires").getAsString();
            latest = expiry.compareTo(latest) > 0 ? expiry : latest;
            licences.append("<LCS_INF_DTL><LCS_INF>").append(elements(licence))
                    .append("<LCS_VCL_MNT>").append((licence.has("owner") ? licence.get("owner") : account.get("USR_INS_ID")).getAsString()).append("</LCS_VCL_MNT>")
                    .append("<USR_ID_CNT>").append(holders(licence.get("LCS_INS_CD").getAsString())).append("</USR_ID_CNT>")
                    .append("<LCS_ACT_EXP_FLG>").append(expired(expiry, now) ? 1 : 0).append("</LCS_ACT_EXP_FLG>")
                    .append(periods("EXP_DT", "LCS_EXP_DT", "LCS_USE_FLG", expiry, now)).append("</LCS_INF>");
            if (licence.has("VCL_INF")) {
                licences.append("<VCL_INF>").append(elements(licence.getAsJsonObject("VCL_INF"))).append("</VCL_INF>");
            }
            licences.append("</LCS_INF_DTL>");
            count++;
        }
        answer(exchange, code, "<GL_AUTH_RES_INF><USR_INF>" + elements(account)
                + (latest.isEmpty() ? "" : periods("USR_EXP_DT", "USR_EXP_DT", "USR_EXP_USE_FLG", latest, now))
                + "</USR_INF><LCS_INF_LST><LCS_LNK_NUM>" + count + "</LCS_LNK_NUM>" + licences + "</LCS_INF_LST></GL_AUTH_RES_INF>"
                + (LOGIN_TERMS.equals(code) ? "<RES_APL_MSG><APL_AGR_MSG>" + escape(terms(exchange)) + "</APL_AGR_MSG></RES_APL_MSG>" : ""));
    }

    /** LI-005: the terms text in the language of the request (DVC_LNG_CD of X-Smartgbook). */
    private void termsText(BackendServer.Exchange exchange, String body) throws IOException {
        answer(exchange, TERMS_TEXT_OK, "<RES_APL_MSG><APL_AGR_MSG>" + escape(terms(exchange)) + "</APL_AGR_MSG></RES_APL_MSG>");
    }

    /** LI-006: stores the agreement flag (USR_AGR_FLG, "1" agreed) of the passport's account. */
    private void agreement(BackendServer.Exchange exchange, String body) throws IOException {
        String[] session = passports.get(exchange.header("X-Passport"));
        Matcher flag = AGREEMENT_FLAG.matcher(body);
        if (session == null || !flag.find()) {
            answer(exchange, AGREEMENT_LOGGED_OUT, "");
            return;
        }
        account(session[0]).addProperty("agreed", "1".equals(flag.group(1)));
        answer(exchange, AGREEMENT_OK, "");
    }

    /**
     * LI-020: links the passport's account to the licence of the code (LCS_CD, in any case) that
     * its admin shares (a link to it, "owner" naming the admin, as LI-021's), while the licence
     * has room for another user. A code of no licence the server holds is refused.
     */
    private void addLicence(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LICENCE_LOGGED_OUT, "");
            return;
        }
        String code = values(body).get("LCS_CD");
        JsonObject licence = null;
        for (JsonElement holder : array("accounts")) {
            for (JsonElement each : holder.getAsJsonObject().getAsJsonArray("licences")) {
                if (!each.getAsJsonObject().has("owner") && each.getAsJsonObject().get("LCS_CD").getAsString().equalsIgnoreCase(code)) {
                    licence = each.getAsJsonObject();
                }
            }
        }
        if (licence == null) {
            answer(exchange, LICENCE_CODE_UNKNOWN, "");
            return;
        }
        String insideCode = licence.get("LCS_INS_CD").getAsString();
        if (licence(account, insideCode) != null || holders(insideCode) >= licence.get("USR_ID_CNT_MAX").getAsInt()) {
            answer(exchange, LICENCE_NOT_ADDED, "");
            return;
        }
        JsonObject link = licence.deepCopy();
        link.addProperty("owner", owner(licence).get("USR_INS_ID").getAsString());
        account.getAsJsonArray("licences").add(link);
        answer(exchange, LICENCE_ADDED, "");
    }

    /** LI-022: the QR code (a Base64 PNG) of the code of a licence the passport's account holds. */
    private void licenceQr(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        JsonObject licence = account == null ? null : licence(account, values(body).get("LCS_INS_CD"));
        if (licence == null) {
            answer(exchange, LICENCE_QR_REFUSED, "");
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(licence.get("LCS_CD").getAsString(), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            answer(exchange, LICENCE_QR_OK, "<SHA_LCS_RES><LCS_QR>" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</LCS_QR></SHA_LCS_RES>");
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** LT-081: the dealer of a licence the passport's account holds (none: no vehicle information). */
    private void vehicleInfo(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        JsonObject licence = account == null ? null : licence(account, values(body).get("LCS_INS_CD"));
        if (licence == null) {
            answer(exchange, VEHICLE_REFUSED, "");
        } else if (!licence.has("dealer")) {
            answer(exchange, VEHICLE_NONE, "");
        } else {
            answer(exchange, VEHICLE_OK, "<RES_VCL_INF><LCS_INS_CD>" + licence.get("LCS_INS_CD").getAsString() + "</LCS_INS_CD>"
                    + elements(licence.getAsJsonObject("dealer")) + "</RES_VCL_INF>");
        }
    }

    /**
     * The web pages of the service keys: web/KIND/KEY is the data's page text of that kind (faq
     * and privacy by language, notice by number); web/dealer shows, to the passport's account,
     * the dealer of its licence lcs_ins_id.
     */
    private void page(BackendServer.Exchange exchange) throws IOException {
        String[] path = exchange.path().split("/");
        JsonObject pages = data.getAsJsonObject("pages");
        String html = null;
        if (path.length == 4 && pages.has(path[2]) && pages.getAsJsonObject(path[2]).has(path[3])) {
            html = "<p>" + escape(pages.getAsJsonObject(path[2]).get(path[3]).getAsString()) + "</p>";
        } else if (path.length == 3 && "dealer".equals(path[2])) {
            JsonObject account = sessionAccount(exchange);
            JsonObject licence = account == null ? null : licence(account, exchange.query("lcs_ins_id"));
            if (licence != null && licence.has("dealer")) {
                JsonObject dealer = licence.getAsJsonObject("dealer");
                html = "<form><input name=\"name\" value=\"" + escape(dealer.get("DLR_STR_NAM").getAsString())
                        + "\"><input name=\"tel\" value=\"" + escape(dealer.get("DLR_STR_TEL").getAsString()) + "\"></form>";
            }
        }
        exchange.send(html == null ? 404 : 200, "text/html; charset=utf-8", "<html><body>" + (html == null ? "Not found" : html) + "</body></html>");
    }

    /**
     * LI-021: links the passport's account to the licence (a copy of it, "owner" naming its admin);
     * request type 2 ends the account's link instead.
     */
    private void linkLicence(BackendServer.Exchange exchange, String body) throws IOException {
        String[] session = passports.get(exchange.header("X-Passport"));
        JsonObject licence = ownLicence(value(body, "LCS_INS_CD"));
        JsonObject link = session == null || licence == null ? null : licence(account(session[0]), licence.get("LCS_INS_CD").getAsString());
        boolean unlink = "2".equals(value(body, "REQ_TYP"));
        if (session == null) {
            answer(exchange, LOGGED_OUT, "");
        } else if (licence == null || unlink && (link == null || !link.has("owner"))) {
            answer(exchange, "130200101001", "");
        } else if (unlink) {
            account(session[0]).getAsJsonArray("licences").remove(link);
            answer(exchange, "030200100000", "");
        } else {
            if (link == null) {
                link = licence.deepCopy();
                link.addProperty("owner", owner(licence).get("USR_INS_ID").getAsString());
                account(session[0]).getAsJsonArray("licences").add(link);
            }
            answer(exchange, "030200100000", "");
        }
    }

    /** LI-025: the user instance IDs of the accounts that hold the licence. */
    private void linkedUsers(BackendServer.Exchange exchange, String body) throws IOException {
        StringBuilder users = new StringBuilder();
        for (JsonElement account : array("accounts")) {
            if (licence(account.getAsJsonObject(), value(body, "LCS_INS_CD")) != null) {
                users.append("<USR_INS_ID>").append(account.getAsJsonObject().get("USR_INS_ID").getAsString()).append("</USR_INS_ID>");
            }
        }
        if (passports.get(exchange.header("X-Passport")) == null) {
            answer(exchange, LOGGED_OUT, "");
        } else if (users.length() == 0) {
            answer(exchange, "130200161001", "");
        } else {
            answer(exchange, "030200160000", "<RES_LCS_USR>" + users + "</RES_LCS_USR>");
        }
    }

    /** LI-026: ends a user's link to the licence; its admin or the user may do so. */
    private void unlinkLicence(BackendServer.Exchange exchange, String body) throws IOException {
        String[] session = passports.get(exchange.header("X-Passport"));
        String code = value(body, "LCS_INS_CD");
        JsonObject licence = ownLicence(code);
        JsonObject target = null;
        for (JsonElement account : array("accounts")) {
            if (account.getAsJsonObject().get("USR_INS_ID").getAsString().equals(value(body, "USR_INS_ID"))) {
                target = account.getAsJsonObject();
            }
        }
        JsonObject link = target == null ? null : licence(target, code);
        if (session == null) {
            answer(exchange, LOGGED_OUT, "");
        } else if (licence == null) {
            answer(exchange, "130200271001", "");
        } else if (account(session[0]) != target && account(session[0]) != owner(licence)) {
            answer(exchange, "230200270107", "");
        } else if (link == null || !link.has("owner")) {
            answer(exchange, "230200271001", "");
        } else {
            target.getAsJsonArray("licences").remove(link);
            answer(exchange, "030200270000", "");
        }
    }

    /** LT-082: the vehicle's name and/or image, set by an account that holds the licence, for all who hold it. */
    private void registerVehicle(BackendServer.Exchange exchange, String body) throws IOException {
        String[] session = passports.get(exchange.header("X-Passport"));
        String code = value(body, "LCS_INS_CD");
        JsonObject own = session == null ? null : licence(account(session[0]), code);
        if (session == null) {
            answer(exchange, LOGGED_OUT, "");
            return;
        } else if (own == null) {
            answer(exchange, "130300141001", "");
            return;
        }
        String image = value(body, "LCS_VCL_IMG");
        String path = image.isEmpty() ? "" : "licensecustomize/" + code + "/"
                + account(session[0]).get("USR_INS_ID").getAsString() + "." + value(body, "LCS_VCL_IMG_EXT");
        if (!image.isEmpty()) {
            vehicleImages.put(path, Base64.getDecoder().decode(image));
        }
        for (JsonElement account : array("accounts")) {
            JsonObject licence = licence(account.getAsJsonObject(), code);
            if (licence != null && licence.has("VCL_INF")) {
                JsonObject vehicle = licence.getAsJsonObject("VCL_INF");
                if (!value(body, "LCS_CAR_NM").isEmpty()) {
                    vehicle.addProperty("LCS_CAR_NM", value(body, "LCS_CAR_NM"));
                }
                if (!path.isEmpty()) {
                    vehicle.addProperty("LCS_VCL_IMG_PTH", path);
                }
            }
        }
        answer(exchange, "030300140000", "<RES_VCL_INF><LCS_VCL_IMG_PTH>" + path + "</LCS_VCL_IMG_PTH></RES_VCL_INF>");
    }

    /**
     * LI-023: the URL (img/PATH) of the vehicle image registered through LT-082 for each licence of
     * the request's list that the passport's account holds and that has one.
     */
    private void licenceImages(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LOGGED_OUT, "");
            return;
        }
        StringBuilder images = new StringBuilder();
        int count = 0;
        for (Matcher m = Pattern.compile("<LCS_INS_CD>([^<]*)</LCS_INS_CD>").matcher(body); m.find(); ) {
            JsonObject licence = licence(account, m.group(1));
            JsonObject vehicle = licence == null ? null : licence.getAsJsonObject("VCL_INF");
            if (vehicle != null && vehicle.has("LCS_VCL_IMG_PTH")) {
                images.append("<LCS_IMG_DTL><LCS_INS_CD>").append(m.group(1)).append("</LCS_INS_CD><LCS_VCL_IMG_URL>http://")
                        .append(exchange.header("Host")).append('/').append(name()).append("/img/")
                        .append(vehicle.get("LCS_VCL_IMG_PTH").getAsString()).append("</LCS_VCL_IMG_URL></LCS_IMG_DTL>");
                count++;
            }
        }
        if (count == 0) {
            answer(exchange, "130200121001", "");
        } else {
            answer(exchange, "030200120000", "<RES_LCS_IMG><LCS_IMG_LST><LCS_IMG_DTL_NUM>" + count + "</LCS_IMG_DTL_NUM>"
                    + images + "</LCS_IMG_LST></RES_LCS_IMG>");
        }
    }

    /** GET img/PATH: the vehicle image registered through LT-082 at PATH, else the data's image file PATH. */
    private void image(BackendServer.Exchange exchange) throws IOException {
        String path = exchange.path().substring("/img/".length());
        File file = new File(System.getProperty("stub.data", "stubs/server/data"), path);
        byte[] image = vehicleImages.containsKey(path) ? vehicleImages.get(path)
                : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (image != null) {
            exchange.send(200, "image/" + path.substring(path.lastIndexOf('.') + 1), image);
        }
    }

    /** A vehicle image registered through LT-082, by the path the server gave it. */
    public synchronized byte[] vehicleImage(String path) {
        return vehicleImages.get(path);
    }

    /** The account's entry for the licence, or null. */
    private static JsonObject licence(JsonObject account, String code) {
        for (JsonElement licence : account.getAsJsonArray("licences")) {
            if (licence.getAsJsonObject().get("LCS_INS_CD").getAsString().equals(code)) {
                return licence.getAsJsonObject();
            }
        }
        return null;
    }

    /** The number of accounts that hold the licence. */
    private int holders(String insideCode) {
        int holders = 0;
        for (JsonElement account : array("accounts")) {
            holders += licence(account.getAsJsonObject(), insideCode) == null ? 0 : 1;
        }
        return holders;
    }

    /** The licence as its admin holds it (not a link), or null. */
    private JsonObject ownLicence(String code) {
        for (JsonElement account : array("accounts")) {
            JsonObject licence = licence(account.getAsJsonObject(), code);
            if (licence != null && !licence.has("owner")) {
                return licence;
            }
        }
        return null;
    }

    /** The account that holds the licence as its admin. */
    private JsonObject owner(JsonObject licence) {
        for (JsonElement account : array("accounts")) {
            if (account.getAsJsonObject().getAsJsonArray("licences").contains(licence)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text of the request's first element of the name ("" when there is none). */
    private static String value(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : "";
    }

    private String terms(BackendServer.Exchange exchange) {
        JsonObject terms = data.getAsJsonObject("terms");
        String language = fields(exchange.header("X-Smartgbook"), "").get("DVC_LNG_CD");
        return terms.has(String.valueOf(language)) ? terms.get(language).getAsString() : terms.get("en").getAsString();
    }

    private static void answer(BackendServer.Exchange exchange, String code, String content) throws IOException {
        exchange.sendXml(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><SMGBML><RESULT><RES_CD>" + code
                + "</RES_CD></RESULT>" + content + "</SMGBML>");
    }

    /** The object's upper-case string members as elements (the data's names are the protocol's). */
    private static String elements(JsonObject object) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, JsonElement> member : object.entrySet()) {
            if (member.getKey().matches("[A-Z_]+") && member.getValue().isJsonPrimitive()) {
                xml.append('<').append(member.getKey()).append('>').append(escape(member.getValue().getAsString()))
                        .append("</").append(member.getKey()).append('>');
            }
        }
        return xml.toString();
    }

    /** The period list of the maps (01), traffic (02) and operator service (03), all ending at expiry. */
    private static String periods(String prefix, String date, String useFlag, String expiry, long now) {
        StringBuilder xml = new StringBuilder("<" + prefix + "_LST><" + prefix + "_DTL_NUM>3</" + prefix + "_DTL_NUM>");
        String type = prefix.startsWith("USR") ? "USR_EXP_DT_TYP" : "LCS_EXP_DT_TYP";
        for (String kind : new String[]{"01", "02", "03"}) {
            xml.append('<').append(prefix).append("_DTL><").append(type).append('>').append(kind).append("</").append(type)
                    .append("><").append(date).append('>').append(expiry).append("</").append(date)
                    .append("><").append(useFlag).append('>').append(expired(expiry, now) ? 0 : 1).append("</").append(useFlag)
                    .append("></").append(prefix).append("_DTL>");
        }
        return xml.append("</").append(prefix).append("_LST>").toString();
    }

    private static boolean expired(String expiry, long now) {
        return expiry.compareTo(time(now)) <= 0;
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** True when version is older than the other, compared number by number ("0.9" < "1.0"). */
    static boolean older(String version, String than) {
        String[] a = String.valueOf(version).split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /** The NAME=value fields of a header such as "GBOOK USR_ID=a;USR_PW=b" after its prefix. */
    private static Map<String, String> fields(String header, String prefix) {
        Map<String, String> fields = new HashMap<>();
        if (header != null && header.startsWith(prefix)) {
            for (String field : header.substring(prefix.length()).split(";")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    fields.put(field.substring(0, eq).trim(), field.substring(eq + 1));
                }
            }
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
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
                .append(data.get("serviceKeyVersion").getAsString()).append("\">");
        for (JsonElement element : array("serviceKeys")) {
            xml.append("<SVC_KEY");
            for (Map.Entry<String, JsonElement> attribute : element.getAsJsonObject().entrySet()) {
                String value = attribute.getValue().getAsString();
                if (attribute.getKey().matches("URL\\d?")) {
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

    // ------------------------------------------------------------------------------------------
    // Products and purchases (LI-040, LI-041), the operator service (LT-006 position and call
    // desk, LT-005 received points) and the welcome popup's "don't show again"
    // ------------------------------------------------------------------------------------------

    /** LI-040 product list, LI-041 purchase registered; their refusals. */
    static final String PRODUCTS_OK = "030300140000";
    static final String PURCHASE_OK = "030300150000";
    static final String PURCHASE_REFUSED = "230300150001";
    static final String LI_LOGGED_OUT = "230300140017";
    /** LT-006 position registered (0004....0000), LT-005 points (0005....0000) or none (2005....1001). */
    static final String LOCATION_OK = "000400060000";
    static final String RECEIVES_OK = "000500050000";
    static final String RECEIVES_NONE = "200500051001";
    static final String LT_LOGGED_OUT = "200400060017";
    private static final Pattern ELEMENT = Pattern.compile("<([A-Z_]+)>([^<]*)</\\1>");

    /** Purchase tokens the server has registered: a receipt counts once. */
    private final java.util.Set<String> usedTokens = new java.util.HashSet<>();
    /** Positions the app registered (LT-006): user id, kind (USR_DAT_KND), latitude, longitude. */
    private final java.util.List<String[]> locations = new java.util.ArrayList<>();
    /** Welcome popup ads a user asked not to see again: "userInsId adId". */
    private final java.util.Set<String> skippedAds = new java.util.HashSet<>();

    private void purchaseAndOperatorOperations() {
        operations.put("/li GET_PROD", this::products);
        operations.put("/li REG_PURCH", this::registerPurchase);
        operations.put("/lt REG_LOC", this::registerLocation);
        operations.put("/lt GET_RCV", this::receives);
        // a JSON body has no SMGBML element
        operations.put("/popup/skip ", this::skipWelcomePopup);
    }

    private void resetPurchaseAndOperator() {
        usedTokens.clear();
        locations.clear();
        skippedAds.clear();
    }

    /** The account of the request's passport, or null. */
    private JsonObject sessionAccount(BackendServer.Exchange exchange) {
        String[] session = passports.get(exchange.header("X-Passport"));
        return session == null ? null : account(session[0]);
    }

    /** The request's values by element name (the last one of a name wins). */
    private static Map<String, String> values(String body) {
        Map<String, String> values = new HashMap<>();
        for (Matcher m = ELEMENT.matcher(body); m.find(); ) {
            values.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&apos;", "'")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return values;
    }

    /**
     * LI-040: the product contents for each licence of the account, each with its products and
     * the licence's end of the content's period; a content can be bought from APL_AVL_OF_DAY days
     * before that end, or after it.
     */
    private void products(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LI_LOGGED_OUT, "");
            return;
        }
        long now = System.currentTimeMillis();
        StringBuilder xml = new StringBuilder("<PROD_RES_INF>");
        for (JsonElement element : account.getAsJsonArray("licences")) {
            JsonObject licence = element.getAsJsonObject();
            String expiry = licence.get("expires").getAsString();
            long left = parseTime(expiry) - now;
            xml.append("<LCS_INF><LCS_CD>").append(licence.get("LCS_CD").getAsString()).append("</LCS_CD><LCS_INS_CD>")
                    .append(licence.get("LCS_INS_CD").getAsString()).append("</LCS_INS_CD><APP_CONTS>");
            for (JsonElement c : array("productContents")) {
                JsonObject content = c.getAsJsonObject();
                boolean open = left <= content.get("APL_AVL_OF_DAY").getAsLong() * DAY_MS;
                xml.append("<APP_CONT>").append(elements(content)).append("<IS_AVBL_PURCH>").append(open ? 1 : 0)
                        .append("</IS_AVBL_PURCH><PRODS>");
                for (JsonElement product : content.getAsJsonArray("PRODS")) {
                    xml.append("<PROD>").append(elements(product.getAsJsonObject())).append("</PROD>");
                }
                xml.append("</PRODS><APP_PURS><APP_PUR><LCS_EXP_DT_TYP>").append(content.get("expiryType").getAsString())
                        .append("</LCS_EXP_DT_TYP><LCS_EXP_DT>").append(expiry).append("</LCS_EXP_DT></APP_PUR></APP_PURS></APP_CONT>");
            }
            xml.append("</APP_CONTS></LCS_INF>");
        }
        answer(exchange, PRODUCTS_OK, xml.append("</PROD_RES_INF>").toString());
    }

    /**
     * LI-041: a paid purchase (the store's receipt and the app's payload "user-licence-pattern")
     * adds the product's days to the licence, from its end or from now when it has ended. The
     * payload must name the passport's user and one of its licences, the receipt a product and
     * the same payload, and its token must be new.
     */
    private void registerPurchase(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LI_LOGGED_OUT, "");
            return;
        }
        Map<String, String> request = values(body);
        String payload = String.valueOf(request.get("DEV_PLD"));
        String[] parts = payload.split("-");
        JsonObject receipt;
        try {
            receipt = com.google.gson.JsonParser.parseString(String.valueOf(request.get("PURCH_RCPT"))).getAsJsonObject();
        } catch (RuntimeException e) {
            receipt = new JsonObject();
        }
        JsonObject licence = null;
        for (JsonElement element : account.getAsJsonArray("licences")) {
            if (parts.length > 1 && element.getAsJsonObject().get("LCS_INS_CD").getAsString().equals(parts[1])) {
                licence = element.getAsJsonObject();
            }
        }
        String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : "";
        JsonObject product = receipt.has("productId") ? product(receipt.get("productId").getAsString()) : null;
        if (licence == null || product == null || token.isEmpty() || usedTokens.contains(token)
                || !parts[0].equals(account.get("USR_INS_ID").getAsString())
                || !receipt.has("developerPayload") || !payload.equals(receipt.get("developerPayload").getAsString())) {
            answer(exchange, PURCHASE_REFUSED, "");
            return;
        }
        usedTokens.add(token);
        long from = Math.max(System.currentTimeMillis(), parseTime(licence.get("expires").getAsString()));
        licence.addProperty("expires", time(from + product.get("NUM_OF_DAYS").getAsLong() * DAY_MS));
        answer(exchange, PURCHASE_OK, "");
    }

    /** The product of the catalogue with this store reference (PROD_REF_ID), or null. */
    private JsonObject product(String referenceId) {
        for (JsonElement content : array("productContents")) {
            for (JsonElement product : content.getAsJsonObject().getAsJsonArray("PRODS")) {
                if (product.getAsJsonObject().get("PROD_REF_ID").getAsString().equals(referenceId)) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * LT-006: keeps the position the app sends before it calls (USR_DAT_KND 1 operator, 2 SOS)
     * and answers the number of the desk to call. An operator call brings the places the
     * operator prepared for the user (opsAnswers) into the user's received list, unread.
     */
    private void registerLocation(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LT_LOGGED_OUT, "");
            return;
        }
        Map<String, String> request = values(body);
        String kind = String.valueOf(request.get("USR_DAT_KND"));
        String userId = account.get("userId").getAsString();
        locations.add(new String[]{userId, kind, request.get("USR_CUR_LAT"), request.get("USR_CUR_LON")});
        JsonObject desks = data.getAsJsonObject("operatorCentre");
        String desk = "2".equals(kind) ? "sos" : "operator";
        JsonObject answers = data.getAsJsonObject("opsAnswers");
        if ("1".equals(kind) && answers.has(userId)) {
            JsonObject list = new JsonObject();
            list.addProperty("created", time(System.currentTimeMillis()));
            list.addProperty("read", false);
            list.add("points", answers.remove(userId));
            receivedLists(userId).add(list);
        }
        answer(exchange, LOCATION_OK, "<REG_LOC_RES><CNT_CAL_TEL_NO>" + desks.get(desk).getAsString() + "</CNT_CAL_TEL_NO></REG_LOC_RES>");
    }

    /** The positions the app registered for the user: {kind, latitude, longitude} each. */
    public synchronized java.util.List<String[]> locations(String userId) {
        java.util.List<String[]> found = new java.util.ArrayList<>();
        for (String[] location : locations) {
            if (location[0].equals(userId)) {
                found.add(new String[]{location[1], location[2], location[3]});
            }
        }
        return found;
    }

    private JsonArray receivedLists(String userId) {
        JsonObject all = data.getAsJsonObject("opsReceives");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    /**
     * LT-005: the lists of places the operator sent the user, newest first, each with its time,
     * whether it was read and its points; the list screen's request (USR_POL_FLG 0) marks them read, a polling
     * one (1) does not.
     */
    private void receives(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject account = sessionAccount(exchange);
        if (account == null) {
            answer(exchange, LT_LOGGED_OUT, "");
            return;
        }
        JsonArray lists = receivedLists(account.get("userId").getAsString());
        if (lists.size() == 0) {
            answer(exchange, RECEIVES_NONE, "");
            return;
        }
        boolean polling = "1".equals(values(body).get("USR_POL_FLG"));
        StringBuilder xml = new StringBuilder("<USR_RCV_RES_INF><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT><USR_RCV_INF_ALLNUM>")
                .append(lists.size()).append("</USR_RCV_INF_ALLNUM>");
        for (int i = lists.size() - 1; i >= 0; i--) {
            JsonObject list = lists.get(i).getAsJsonObject();
            xml.append("<USR_RCV_INF_LST><USR_RCV_CRE_DT>").append(list.get("created").getAsString())
                    .append("</USR_RCV_CRE_DT><USR_RCV_REF_FLG>").append(list.get("read").getAsBoolean() ? 1 : 0).append("</USR_RCV_REF_FLG>");
            for (JsonElement point : list.getAsJsonArray("points")) {
                xml.append("<USR_RCV_DTL_LST>").append(elements(point.getAsJsonObject())).append("</USR_RCV_DTL_LST>");
            }
            xml.append("</USR_RCV_INF_LST>");
            if (!polling) {
                list.addProperty("read", true);
            }
        }
        answer(exchange, RECEIVES_OK, xml.append("</USR_RCV_RES_INF>").toString());
    }

    /**
     * The welcome popup's "don't show again" (JSON insdid, adId, skipFlag, with the API key of
     * the app's local_service.json): keeps the user's choice for the ad.
     */
    private void skipWelcomePopup(BackendServer.Exchange exchange, String body) throws IOException {
        JsonObject request = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        if (!data.getAsJsonObject("welcomePopup").get("apiKey").getAsString().equals(exchange.header("X-API-Key"))) {
            exchange.sendJson(401, com.google.gson.JsonParser.parseString("{\"result\":false}"));
            return;
        }
        String ad = request.get("insdid").getAsString() + " " + request.get("adId").getAsString();
        if (request.get("skipFlag").getAsBoolean()) {
            skippedAds.add(ad);
        } else {
            skippedAds.remove(ad);
        }
        exchange.sendJson(200, com.google.gson.JsonParser.parseString("{\"result\":true}"));
    }

    /** True when the user (internal id) asked not to see the ad again. */
    public synchronized boolean adSkipped(String userInsId, int adId) {
        return skippedAds.contains(userInsId + " " + adId);
    }

    private static long parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
