package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for Find my Car's servers (account, car, hazard, geofence, notification, vehicle image
 * and map/dealer services, and the pages of a car's service) under /fmc/: accounts, cars, notifications and dealers from
 * data/fmc.json. Every answer is computed from the request and that data. Its accounts are the
 * launcher's (data/launcher.json): the launcher's login ID with the launcher's passport, or with
 * the launcher's password, logs in; a changed password is the launcher's.
 */
public final class FindMyCarBackend implements BackendServer.Module {

    private static final String OK = "0000";
    private static final String LOGGED_OUT = "5403";

    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Integer> inbox = new HashMap<>();
    private final Random random = new Random();

    @Override
    public String name() {
        return "fmc";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
        tokens.clear();
        otps.clear();
        inbox.clear();
    }

    /** The OTP last sent to a mobile number (what the user reads in the SMS), or null. */
    public synchronized String sentOtp(String mobile) {
        return otps.get(mobile);
    }

    /** How many locations of the car were sent to the companion app's inbox. */
    public synchronized int inboxCount(String vin) {
        return inbox.getOrDefault(vin, 0);
    }

    /** A car as the server holds it now. */
    public synchronized JsonObject car(String vin) {
        return find("cars", "vin", vin).deepCopy();
    }

    /** Whether the notification is still in the history. */
    public synchronized boolean hasNotification(long notiId) {
        for (JsonElement n : data.getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("notiId").getAsLong() == notiId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        // LocationActivity's backend reaches the same service under /ws/fmc/.
        String path = ex.path().replaceFirst("^/ws/fmc", "");
        Map<String, String> f = "POST".equals(ex.method()) ? ex.form() : new HashMap<String, String>();
        if (path.startsWith("/POIService/json/cluster/")) {
            ex.sendJson(200, cluster(path.substring("/POIService/json/cluster/toyota-tservice/".length()).split("/")));
            return;
        }
        switch (path) {
            case "/account/loginbypassword":
                ex.sendJson(200, login(f.get("username"), f.get("password"), null));
                break;
            case "/account/login":
                ex.sendJson(200, login(f.get("username"), null, f.get("xpassport")));
                break;
            case "/otp/forgetpasswordsendotpmobile":
                ex.sendJson(200, sendOtp(f.get("mobileNo")));
                break;
            case "/otp/verifyotpmobile":
                ex.sendJson(200, verifyOtp(f.get("mobileNo"), f.get("otp")));
                break;
            case "/ChangePassword":
                ex.sendJson(200, changePassword(f));
                break;
            case "/FetchCarList":
            case "/RetrieveCarLocation":
                ex.sendJson(200, carList(f.get("userToken"), f.get("vin")));
                break;
            case "/HazardModeStatus":
                ex.sendJson(200, hazard(f.get("userToken"), f.get("vin"), null));
                break;
            case "/HazardParkingSetting":
                ex.sendJson(200, hazard(f.get("userToken"), f.get("vin"), f));
                break;
            case "/FetchNotificationHistoryWithGeoFence":
                ex.sendJson(200, notifications(f.get("userToken"), f.get("oldestId")));
                break;
            case "/UpdateNotificationHistory":
                ex.sendJson(200, deleteNotifications(f.get("userToken"), ex.text()));
                break;
            case "/SendLocationToInbox":
                ex.sendJson(200, sendToInbox(f.get("userToken"), f.get("vin")));
                break;
            case "/GetGeoFenceData":
            case "/SetGeoFenceStatus":
            case "/SaveGeoFenceDistance":
                ex.sendJson(200, geofence(path, f));
                break;
            case "/checkisinThailand":
                ex.sendJson(200, inThailand(Double.parseDouble(ex.query("lat")), Double.parseDouble(ex.query("lon"))));
                break;
            case "/v1/vehicleinfo/image":
                ex.sendJson(200, image(ex.header("vin")));
                break;
            case "/accountextend":
            case "/privacycaution":
                servicePage(ex, path.equals("/accountextend"));
                break;
            case "/search/rpc-json":
                JsonObject dealer = find("dealers", "ooiid", ex.query("ooiid"));
                if (dealer == null) {
                    ex.send(404, "text/plain", "no such dealer");
                } else {
                    ex.sendJson(200, dealer);
                }
                break;
            default:
                break;
        }
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = result(OK, "Success");
        o.add("data", payload);
        return o;
    }

    private JsonObject tokenFor(JsonObject account) {
        String token = "fmc-" + account.get("username").getAsString() + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, account.get("username").getAsString());
        JsonObject payload = new JsonObject();
        payload.addProperty("userToken", token);
        return ok(payload);
    }

    private static LauncherBackend launcher() {
        return BackendServer.start().module(LauncherBackend.class);
    }

    /** With the launcher's password, or (password null) the passport the launcher gave the user. */
    private JsonObject login(String username, String password, String passport) {
        JsonObject account = username == null ? null : find("accounts", "username", username);
        JsonObject user = account == null ? null : launcher().account(username);
        if (user == null) {
            return result("5401", "Login Error : This account does not exist.");
        }
        if (password == null && (passport == null || passport.isEmpty())) {
            return loggedOut();
        }
        if (password != null && !user.get("password").getAsString().equals(password)) {
            return result("5402", "Login Error : The password is wrong.");
        }
        return tokenFor(account);
    }

    private JsonObject sendOtp(String mobile) {
        JsonObject account = mobile == null ? null : find("accounts", "mobile", mobile);
        if (account == null) {
            return result("5404", "No Data In Database");
        }
        otps.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        String sent = otps.get(mobile);
        if (sent == null || !sent.equals(otp)) {
            return result("5405", "Wrong OTP");
        }
        otps.remove(mobile);
        return tokenFor(find("accounts", "mobile", mobile));
    }

    private JsonObject changePassword(Map<String, String> f) {
        String username = tokens.get(f.get("userToken"));
        if (username == null) {
            return result(LOGGED_OUT, "Please log in again.");
        }
        String password = f.get("password");
        if (password == null || password.length() < 8 || !password.equals(f.get("confirmPassword"))) {
            return result("5406", "The passwords must match and have at least 8 characters.");
        }
        launcher().setPassword(username, password);
        return tokenFor(find("accounts", "username", username));
    }

    /** The cars of the token's account, or only the one named by vin. */
    private JsonObject carList(String token, String vin) {
        String username = tokens.get(token);
        if (username == null) {
            JsonObject o = result(LOGGED_OUT, "Your session has ended. Please log in again.");
            o.addProperty("messageTitle", "Logged out");
            return o;
        }
        JsonArray cars = new JsonArray();
        for (JsonElement v : find("accounts", "username", username).getAsJsonArray("cars")) {
            if (vin == null || vin.equals(v.getAsString())) {
                cars.add(carDao(find("cars", "vin", v.getAsString())));
            }
        }
        return ok(cars);
    }

    private static JsonObject carDao(JsonObject car) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"vin", "carLicense", "status", "statusText", "statusTextColor", "lat", "lon", "lastUpdate", "logo", "icon"}) {
            c.add(k, car.get(k));
        }
        JsonObject hazard = car.getAsJsonObject("hazard");
        c.add("hazardEnable", hazard.get("enable"));
        c.add("hazardMode", hazard.get("mode"));
        c.add("lastUpdatelatestLocation", car.get("lastUpdate"));
        JsonArray coordinates = new JsonArray();
        coordinates.add(car.get("lon"));
        coordinates.add(car.get("lat"));
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", coordinates);
        JsonObject location = new JsonObject();
        location.add("geometry", geometry);
        c.add("lastestLocation", location);
        return c;
    }

    /** The car when it belongs to the token's account, else null. */
    private JsonObject ownCar(String token, String vin) {
        String username = tokens.get(token);
        if (username == null || vin == null) {
            return null;
        }
        for (JsonElement v : find("accounts", "username", username).getAsJsonArray("cars")) {
            if (vin.equals(v.getAsString())) {
                return find("cars", "vin", vin);
            }
        }
        return null;
    }

    private static JsonObject loggedOut() {
        return result(LOGGED_OUT, "Please log in again.");
    }

    /** Reads the hazard/parking state, or sets it when f is given. */
    private JsonObject hazard(String token, String vin, Map<String, String> f) {
        JsonObject car = ownCar(token, vin);
        if (car == null) {
            return loggedOut();
        }
        JsonObject hazard = car.getAsJsonObject("hazard");
        if (f != null) {
            String enable = f.get("enable");
            if (!"on".equals(enable) && !"off".equals(enable) || !"H".equals(f.get("mode")) && !"L".equals(f.get("mode"))) {
                return result("5410", "Unknown hazard setting.");
            }
            long start = Long.parseLong(f.get("startDateTime"));
            long due = Long.parseLong(f.get("dueDateTime"));
            if ("on".equals(enable) && due <= start) {
                return result("5411", "The end must come after the start.");
            }
            hazard.addProperty("mode", f.get("mode"));
            hazard.addProperty("enable", enable);
            hazard.addProperty("startDateTime", start);
            hazard.addProperty("dueDateTime", String.valueOf(due));
            hazard.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject payload = new JsonObject();
            payload.add("timestamp", hazard.get("timestamp"));
            return ok(payload);
        }
        return ok(hazard.deepCopy());
    }

    /** The newest notifications of the account's cars, a page at a time below oldestId. */
    private JsonObject notifications(String token, String oldestId) {
        String username = tokens.get(token);
        if (username == null) {
            return loggedOut();
        }
        JsonArray vins = find("accounts", "username", username).getAsJsonArray("cars");
        long below = oldestId == null ? Long.MAX_VALUE : Long.parseLong(oldestId);
        int size = data.get("notificationPageSize").getAsInt();
        JsonArray page = new JsonArray();
        boolean hasMore = false;
        List<JsonElement> all = data.getAsJsonArray("notifications").asList();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (n.get("notiId").getAsLong() < below && vins.contains(n.get("vin"))) {
                if (page.size() == size) {
                    hasMore = true;
                    break;
                }
                page.add(n);
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("hasMore", hasMore);
        payload.add("history", page);
        return ok(payload);
    }

    /** notiId is repeated in the form body, once per notification. */
    private JsonObject deleteNotifications(String token, String body) {
        String username = tokens.get(token);
        if (username == null) {
            return loggedOut();
        }
        JsonArray vins = find("accounts", "username", username).getAsJsonArray("cars");
        JsonArray kept = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            boolean named = ("&" + body + "&").contains("&notiId=" + n.get("notiId").getAsLong() + "&");
            if (!named || !vins.contains(n.get("vin"))) {
                kept.add(n);
            }
        }
        data.add("notifications", kept);
        return ok(new JsonObject());
    }

    private JsonObject sendToInbox(String token, String vin) {
        JsonObject car = ownCar(token, vin);
        if (car == null) {
            JsonObject o = loggedOut();
            o.addProperty("messageTitle", "Logged out");
            return o;
        }
        if (car.get("lat").getAsDouble() == 0 && car.get("lon").getAsDouble() == 0) {
            return result("5420", "The car's location is not known.");
        }
        inbox.put(vin, inboxCount(vin) + 1);
        return ok(new JsonArray());
    }

    private JsonObject geofence(String path, Map<String, String> f) {
        JsonObject car = ownCar(f.get("userToken"), f.get("vin"));
        if (car == null) {
            return loggedOut();
        }
        JsonObject geofence = car.getAsJsonObject("geofence");
        if (path.equals("/SetGeoFenceStatus")) {
            String active = f.get("active");
            if (!"A".equals(active) && !"I".equals(active) || geofence.get("status").getAsString().isEmpty()) {
                return result("5430", "Save a geofence first.");
            }
            geofence.addProperty("status", active);
        } else if (path.equals("/SaveGeoFenceDistance")) {
            int radius = Integer.parseInt(f.get("radiusKm"));
            if (radius < 5 || radius > 500) {
                return result("5431", "The radius must be from 5 to 500 km.");
            }
            geofence.addProperty("status", "A");
            geofence.addProperty("radiusKm", radius);
            geofence.addProperty("latitude", Double.parseDouble(f.get("latitude")));
            geofence.addProperty("longitude", Double.parseDouble(f.get("longitude")));
        } else {
            return ok(geofence.deepCopy());
        }
        geofence.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return ok(new JsonObject());
    }

    /**
     * The page of the token's car (browser): extending its ended service, or turning its tracking
     * on; its plate and its state as held, in English or Thai (locale th).
     */
    private void servicePage(BackendServer.Exchange ex, boolean extend) throws IOException {
        JsonObject car = ownCar(ex.query("userToken"), ex.query("vin"));
        boolean thai = "th".equalsIgnoreCase(ex.query("locale"));
        if (car == null) {
            ex.send(403, "text/html; charset=utf-8", "<html><body>" + (thai ? "กรุณาเข้าสู่ระบบอีกครั้ง" : "Please log in again.") + "</body></html>");
            return;
        }
        String title = extend ? (thai ? "ต่ออายุบริการติดตามรถ" : "Extend the car tracking service")
                : (thai ? "เปิดการติดตามรถ" : "Enable vehicle tracking");
        String text = extend ? (thai ? "บริการติดตามรถคันนี้สิ้นสุดแล้ว ต่ออายุเพื่อดูตำแหน่งรถอีกครั้ง" : "The tracking service of this car has ended. Extend it to see where the car is again.")
                : (thai ? "การติดตามรถคันนี้ปิดอยู่ เปิดเพื่อดูตำแหน่งรถ" : "Tracking is off for this car. Turn it on to see where the car is.");
        ex.send(200, "text/html; charset=utf-8", "<html><body><h1>" + title + "</h1>\n<h2>" + car.get("carLicense").getAsString()
                + "</h2>\n<p>" + (thai ? "สถานะ: " : "State: ") + car.get("statusText").getAsString() + "</p>\n<p>" + text + "</p></body></html>");
    }

    private JsonObject inThailand(double lat, double lon) {
        JsonObject box = data.getAsJsonObject("thailand");
        JsonObject payload = new JsonObject();
        payload.addProperty("isinThailand", lat >= box.get("south").getAsDouble() && lat <= box.get("north").getAsDouble()
                && lon >= box.get("west").getAsDouble() && lon <= box.get("east").getAsDouble());
        return ok(payload);
    }

    private JsonObject image(String vin) {
        JsonObject car = vin == null ? null : find("cars", "vin", vin);
        JsonObject o = new JsonObject();
        o.addProperty("imagePath", car == null ? "" : car.get("image").getAsString());
        return o;
    }

    /** The dealers in one Web Mercator tile; the tile number is y * 2^zoom + x. */
    private JsonObject cluster(String[] parts) {
        int zoom = Integer.parseInt(parts[0]);
        long tile = Long.parseLong(parts[1]);
        long n = 1L << zoom;
        long x = tile % n;
        long y = tile / n;
        JsonArray tags = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject();
            double lat = Math.toRadians(d.get("latitude").getAsDouble());
            long dx = (long) Math.floor((d.get("longitude").getAsDouble() + 180) / 360 * n);
            long dy = (long) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
            if (dx == x && dy == y) {
                JsonObject tag = new JsonObject();
                for (String k : new String[]{"ooiid", "name", "latitude", "longitude"}) {
                    tag.add(k, d.get(k));
                }
                tags.add(tag);
            }
        }
        JsonObject o = new JsonObject();
        o.add("tags", tags);
        return o;
    }
}
