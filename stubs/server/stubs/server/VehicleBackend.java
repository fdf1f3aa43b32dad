package stubs.server;

import static stubs.server.Json.error;
import static stubs.server.Json.find;
import static stubs.server.Json.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the My Vehicle server (modules 104, 200, 201, 230, 236, 237, 239) under /vehicle/:
 * the JSON API of URLConstants.BASE_URL (api/v1/...) plus the files it links to (parking photos,
 * the e-coupon page). The user is the TConnectId header, who must send a passport and the API
 * key; the vehicle is the Vin header. Vehicles, their owner and linked users, parking, TCFR
 * records and coupons are seeded from stubs/server/data/vehicle.json. The insurance card and the
 * last trip come from the insurance and drive trip servers' data (InsuranceBackend, DriveTripBackend).
 */
public final class VehicleBackend extends OtpBackend {

    private static final String API = "/api/v1/";
    private static final long OTP_VALIDITY_MS = 5 * 60 * 1000L;
    private static final long RELINK_WAIT_MS = 5 * 24 * 3600 * 1000L;

    private final Random random = new Random();
    private JsonObject data;
    /** "user|vin" that passed an OTP check, for one link or unlink. */
    private final List<String> otpGrants = new ArrayList<>();
    /** "user|vin" -> delegated flag of the last successful VIN check. */
    private final Map<String, Boolean> verified = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> couponTokens = new HashMap<>();
    private final JsonArray shares = new JsonArray();

    @Override
    public String name() {
        return "vehicle";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
        resetOtp();
        otpGrants.clear();
        verified.clear();
        files.clear();
        couponTokens.clear();
        while (shares.size() > 0) {
            shares.remove(0);
        }
    }

    /** The vehicle record as the server holds it (null when unknown). */
    public JsonObject vehicle(String vin) {
        for (JsonElement v : data.getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().getAsJsonObject("info").get("vin").getAsString().equals(vin)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Parking locations shared so far. */
    public JsonArray shares() {
        return shares.deepCopy();
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        String path = ex.path();
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path);
            if (file == null) {
                ex.send(404, "text/plain", "no such file");
            } else {
                ex.send(200, "image/jpeg", file);
            }
            return;
        }
        if (path.equals("/ecoupon/")) {
            couponPage(ex);
            return;
        }
        if (!path.startsWith(API)) {
            return;
        }
        String call = ex.method() + " " + path.substring(API.length());
        if (!data.get("apiKey").getAsString().equals(ex.header("X-API-Key"))) {
            ex.sendJson(403, error("Unknown API key"));
            return;
        }
        if (call.equals("GET information/provinces")) {
            ex.sendJson(200, data.get("provinces"));
            return;
        }
        JsonObject user = find(data.getAsJsonArray("users"), "userId", ex.header("TConnectId"));
        String passport = ex.header("X-Passport");
        if (user == null || passport == null || passport.isEmpty()) {
            ex.sendJson(401, error("Not signed in"));
            return;
        }
        String userId = user.get("userId").getAsString();
        if (call.startsWith("GET resources/get/")) {
            JsonObject resource = data.getAsJsonObject("resources").getAsJsonObject(call.substring("GET resources/get/".length()));
            if (resource == null) {
                ex.sendJson(404, error("No such resource"));
            } else {
                ex.sendJson(200, resource);
            }
            return;
        }
        switch (call) {
            case "GET user/profile/userid":
                ex.sendJson(200, user);
                return;
            case "GET vehicleinfo/list":
                JsonArray list = new JsonArray();
                for (JsonElement v : data.getAsJsonArray("vehicles")) {
                    if (link(v.getAsJsonObject(), userId) != null) {
                        list.add(infoFor(v.getAsJsonObject(), userId, ex));
                    }
                }
                ex.sendJson(200, list);
                return;
            case "GET vehicleinfo/unbind_type":
                ex.sendJson(200, data.get("unbindTypes"));
                return;
            case "POST otp/mobile":
                requestOtp(ex, user);
                return;
            case "POST otp/mobile/verify":
                verifyOtp(ex, userId);
                return;
            case "GET vehicleinfo/verify/vin":
                verifyVin(ex, userId);
                return;
            case "POST vehicleinfo/link":
                link(ex, userId);
                return;
            case "POST drivetrip":
                driveTrips(ex, userId);
                return;
            default:
                break;
        }
        // Everything else is about one vehicle the user is linked to.
        JsonObject vehicle = vehicle(ex.header("Vin") == null ? "" : ex.header("Vin"));
        JsonObject link = vehicle == null ? null : link(vehicle, userId);
        if (link == null) {
            ex.sendJson(404, error("No such vehicle for this user"));
            return;
        }
        boolean owner = userId.equals(string(vehicle, "owner"));
        JsonObject info = vehicle.getAsJsonObject("info");
        switch (call) {
            case "GET vehicleinfo":
                ex.sendJson(200, infoFor(vehicle, userId, ex));
                break;
            case "PUT vehicleinfo":
                if (!owner) {
                    ex.sendJson(403, error("Only the owner can edit the vehicle"));
                    break;
                }
                JsonObject plate = ex.json();
                for (String key : new String[]{"licensePlate", "licensePlateProvince", "licenseRegisterDate"}) {
                    if (string(plate, key).isEmpty()) {
                        ex.sendJson(400, error(key + " is required"));
                        return;
                    }
                    info.add(key, plate.get(key));
                }
                ex.sendJson(200, infoFor(vehicle, userId, ex));
                break;
            case "POST vehicleinfo/favorite":
                link.addProperty("favorite", ex.json().get("isFavorite").getAsBoolean());
                ex.sendJson(200, infoFor(vehicle, userId, ex));
                break;
            case "POST vehicleinfo/image/update":
                JsonObject image = ex.json();
                if (!string(info, "lcsInsCode").equals(string(image, "lcsInsCode"))) {
                    ex.sendJson(400, error("Licence does not belong to this vehicle"));
                    break;
                }
                link.addProperty("localImagePath", string(image, "ImagePath"));
                ex.sendJson(200, infoFor(vehicle, userId, ex));
                break;
            case "POST vehicleinfo/parking/setstatus":
                parking(ex, vehicle, owner);
                break;
            case "POST vehicleinfo/parking/share":
                share(ex, vehicle, userId);
                break;
            case "POST vehicleinfo/unlink":
                unlink(ex, vehicle, userId, owner);
                break;
            case "GET insurance":
                JsonObject policy = BackendServer.start().module(InsuranceBackend.class).policy(string(info, "vin"));
                if (policy != null) {
                    ex.sendJson(200, InsuranceBackend.view(policy, ex));
                } else {
                    ex.sendJson(404, error("No insurance"));
                }
                break;
            case "POST vehicleinfo/specialprogram/setstatus":
                JsonObject status = ex.json();
                JsonObject campaign = find(info.getAsJsonArray("campaign"), "code", string(status, "code"));
                if (campaign == null) {
                    ex.sendJson(404, error("No such program"));
                } else {
                    campaign.addProperty("enrolled", status.get("customerStatus").getAsBoolean());
                    ex.sendJson(200, campaign);
                }
                break;
            case "GET campaign/tcfr":
                tcfr(ex, vehicle);
                break;
            case "POST campaign/tcfr/ecoupon/token":
            case "POST campaign/tcfr/ecoupon/amount":
                coupons(ex, vehicle, call.endsWith("token"));
                break;
            default:
                break;
        }
    }

    /** The vehicle as this user sees it: ownership, favourite, own photo and parking. */
    private JsonObject infoFor(JsonObject vehicle, String userId, BackendServer.Exchange ex) {
        JsonObject info = vehicle.getAsJsonObject("info").deepCopy();
        JsonObject link = link(vehicle, userId);
        info.addProperty("userId", userId);
        info.addProperty("isOwner", userId.equals(string(vehicle, "owner")));
        info.addProperty("isFavorite", link != null && link.get("favorite").getAsBoolean());
        info.addProperty("localImagePath", link == null ? "" : string(link, "localImagePath"));
        JsonObject parking = vehicle.getAsJsonObject("parking");
        info.addProperty("parkingMode", parking != null);
        if (parking != null) {
            JsonObject parked = new JsonObject();
            parked.add("caption", parking.get("caption"));
            parked.addProperty("image-url", parking.has("file") ? "http://" + ex.header("Host") + "/vehicle" + string(parking, "file") : "");
            parked.add("owner", parking.get("byOwner"));
            parked.addProperty("parking-mode-on", true);
            info.add("parkingData", parked);
        }
        return info;
    }

    private void requestOtp(BackendServer.Exchange ex, JsonObject user) throws IOException {
        String mobileNo = string(ex.json(), "mobileNo");
        if (!mobileNo.equals(string(user, "mobileNo"))) {
            ex.sendJson(400, error("Not this user's mobile number"));
            return;
        }
        String refCode = "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26));
        String otp = String.format("%06d", random.nextInt(1000000));
        sms.add(new String[]{mobileNo, refCode, otp, String.valueOf(now() + OTP_VALIDITY_MS)});
        JsonObject result = new JsonObject();
        result.addProperty("refCode", refCode);
        ex.sendJson(200, result);
    }

    private void verifyOtp(BackendServer.Exchange ex, String userId) throws IOException {
        JsonObject body = ex.json();
        boolean correct = false;
        boolean expired = false;
        for (String[] sent : sms) {
            if (sent[0].equals(string(body, "mobileNo")) && sent[1].equals(string(body, "refCode"))) {
                expired = now() > Long.parseLong(sent[3]);
                correct = sent[2].equals(string(body, "otp"));
            }
        }
        if (correct && !expired) {
            otpGrants.add(userId + "|" + ex.header("Vin"));
            sms.removeIf(sent -> sent[1].equals(string(body, "refCode")));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isCorrect", correct);
        result.addProperty("isExpired", expired);
        ex.sendJson(200, result);
    }

    /**
     * A VIN the server knows, not yet linked to this user. An owner can take a vehicle with no
     * owner, except within five days of its unlinking (403); a delegated user joins a vehicle that
     * has an owner. Anything else needs the call centre (409).
     */
    private void verifyVin(BackendServer.Exchange ex, String userId) throws IOException {
        String vin = ex.header("Vin");
        JsonObject vehicle = vin == null ? null : vehicle(vin);
        if (vehicle == null) {
            ex.sendJson(404, error("Unknown VIN"));
            return;
        }
        boolean delegated = "true".equals(ex.query("isDelegated"));
        boolean hasOwner = !string(vehicle, "owner").isEmpty();
        if (link(vehicle, userId) != null || delegated != hasOwner) {
            ex.sendJson(409, error("Please contact the call centre"));
            return;
        }
        if (!delegated && vehicle.has("unlinkedAt") && now() - vehicle.get("unlinkedAt").getAsLong() < RELINK_WAIT_MS) {
            ex.sendJson(403, error("Unlinked less than five days ago"));
            return;
        }
        verified.put(userId + "|" + vin, delegated);
        ex.sendJson(200, infoFor(vehicle, userId, ex));
    }

    private void link(BackendServer.Exchange ex, String userId) throws IOException {
        String vin = ex.header("Vin");
        Boolean delegated = verified.get(userId + "|" + vin);
        if (delegated == null || !otpGrants.remove(userId + "|" + vin)) {
            ex.sendJson(403, error("VIN and OTP must be verified first"));
            return;
        }
        verified.remove(userId + "|" + vin);
        JsonObject vehicle = vehicle(vin);
        if (!delegated) {
            vehicle.addProperty("owner", userId);
            vehicle.remove("unlinkedAt");
            JsonObject plate = ex.json();
            for (String key : new String[]{"licensePlate", "licensePlateProvince", "licenseRegisterDate"}) {
                if (!string(plate, key).isEmpty()) {
                    vehicle.getAsJsonObject("info").add(key, plate.get(key));
                }
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("userId", userId);
        link.addProperty("favorite", false);
        link.addProperty("localImagePath", "");
        vehicle.getAsJsonArray("links").add(link);
        ex.sendJson(200, infoFor(vehicle, userId, ex));
    }

    /** The owner unlinks with a reason after an OTP check: every user loses the vehicle. */
    private void unlink(BackendServer.Exchange ex, JsonObject vehicle, String userId, boolean owner) throws IOException {
        JsonObject reason = ex.json();
        JsonObject type = find(data.getAsJsonArray("unbindTypes"), "id", string(reason, "unbindType"));
        if (!owner) {
            ex.sendJson(403, error("Only the owner can unlink here"));
        } else if (type == null || (type.get("detailFlag").getAsBoolean() && string(reason, "unbindDetail").trim().isEmpty())) {
            ex.sendJson(400, error("A reason is required"));
        } else if (!otpGrants.remove(userId + "|" + ex.header("Vin"))) {
            ex.sendJson(403, error("OTP must be verified first"));
        } else {
            vehicle.add("links", new JsonArray());
            vehicle.addProperty("owner", "");
            vehicle.remove("parking");
            vehicle.addProperty("unlinkedAt", now());
            reason.addProperty("userId", userId);
            vehicle.getAsJsonArray("unbindHistory").add(reason);
            ex.sendJson(200, new JsonObject());
        }
    }

    /**
     * "status" true parks, false ends parking, absent edits. Only the one who parked, or the
     * owner, may change parking; a photo that is not Base64 data is refused on its own.
     */
    private void parking(BackendServer.Exchange ex, JsonObject vehicle, boolean owner) throws IOException {
        JsonObject body = ex.json();
        JsonObject parking = vehicle.getAsJsonObject("parking");
        JsonObject result = new JsonObject();
        if (parking != null && parking.get("byOwner").getAsBoolean() && !owner) {
            result.addProperty("result", "Unauthorized");
            ex.sendJson(200, result);
            return;
        }
        String outcome = "Succeed";
        if (body.has("status") && !body.get("status").getAsBoolean()) {
            vehicle.remove("parking");
        } else {
            if (parking == null || body.has("status")) {
                parking = new JsonObject();
                vehicle.add("parking", parking);
            }
            parking.addProperty("caption", string(body, "caption"));
            parking.addProperty("byOwner", owner);
            if (body.has("delete-image") && body.get("delete-image").getAsBoolean()) {
                parking.remove("file");
            }
            if (body.has("image")) {
                byte[] jpeg = decodeImage(string(body, "image"));
                if (jpeg == null) {
                    outcome = "UploadImageFail";
                } else {
                    String file = "/files/parking/" + (files.size() + 1) + ".jpg";
                    files.put(file, jpeg);
                    parking.addProperty("file", file);
                }
            }
        }
        result.addProperty("result", outcome);
        JsonObject info = infoFor(vehicle, ex.header("TConnectId"), ex);
        result.add("data", info.has("parkingData") ? info.get("parkingData") : JsonNull.INSTANCE);
        ex.sendJson(200, result);
    }

    private static byte[] decodeImage(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 0 ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void share(BackendServer.Exchange ex, JsonObject vehicle, String userId) throws IOException {
        JsonObject body = ex.json();
        if (!vehicle.has("parking")) {
            ex.sendJson(409, error("The vehicle is not parked"));
        } else if (find(data.getAsJsonArray("users"), "userId", string(body, "shareto")) == null) {
            ex.sendJson(404, error("No such user"));
        } else {
            JsonObject shared = new JsonObject();
            shared.addProperty("from", userId);
            shared.add("to", body.get("shareto"));
            shared.add("vin", vehicle.getAsJsonObject("info").get("vin"));
            shared.add("note", body.get("note"));
            shared.add("caption", vehicle.getAsJsonObject("parking").get("caption"));
            shares.add(shared);
            ex.sendJson(200, new JsonObject());
        }
    }

    /** Trips of a vehicle the user is linked to, as the drive trip server pages them. */
    private void driveTrips(BackendServer.Exchange ex, String userId) throws IOException {
        JsonObject body = ex.json();
        JsonObject vehicle = vehicle(string(body, "vin"));
        if (vehicle == null || link(vehicle, userId) == null) {
            ex.sendJson(404, error("No such vehicle for this user"));
            return;
        }
        ex.sendJson(200, BackendServer.start().module(DriveTripBackend.class).page(body));
    }

    /** The TCFR record of an enrolled vehicle; its progress counts the services done. */
    private void tcfr(BackendServer.Exchange ex, JsonObject vehicle) throws IOException {
        JsonObject campaign = find(vehicle.getAsJsonObject("info").getAsJsonArray("campaign"), "code", "TCFR");
        if (campaign == null || !campaign.get("enrolled").getAsBoolean() || !vehicle.has("tcfr")) {
            ex.sendJson(403, error("Not enrolled in TCFR"));
            return;
        }
        JsonObject tcfr = vehicle.getAsJsonObject("tcfr").deepCopy();
        int done = 0;
        for (JsonElement item : tcfr.getAsJsonArray("history")) {
            if (item.getAsJsonObject().get("enable").getAsBoolean()) {
                done++;
            }
        }
        tcfr.getAsJsonObject("statusTier").addProperty("value", done);
        ex.sendJson(200, tcfr);
    }

    /** Coupon token (for the coupon page) or coupon count, for the vehicle's current tier only. */
    private void coupons(BackendServer.Exchange ex, JsonObject vehicle, boolean token) throws IOException {
        JsonObject body = ex.json();
        JsonObject tcfr = vehicle.getAsJsonObject("tcfr");
        JsonObject result = new JsonObject();
        if (tcfr == null || !string(tcfr, "tier").equals(string(body, "tier"))) {
            result.addProperty("result", false);
            result.addProperty("message", "Tier does not match");
            ex.sendJson(200, result);
            return;
        }
        JsonObject couponData = new JsonObject();
        if (token) {
            String issued = Long.toHexString(random.nextLong());
            couponTokens.put(issued, vehicle.getAsJsonObject("info").get("vin").getAsString());
            couponData.addProperty("token", issued);
            couponData.addProperty("webBaseUrl", "http://" + ex.header("Host") + "/vehicle/ecoupon/");
        } else {
            int fresh = 0;
            for (JsonElement coupon : vehicle.getAsJsonArray("coupons")) {
                fresh += coupon.getAsJsonObject().get("new").getAsBoolean() ? 1 : 0;
            }
            couponData.addProperty("allCoupon", vehicle.getAsJsonArray("coupons").size());
            couponData.addProperty("newCoupon", fresh);
        }
        result.addProperty("result", true);
        result.add("data", couponData);
        ex.sendJson(200, result);
    }

    /** The e-coupon page opened with a token: lists the vehicle's coupons, which are then seen. */
    private void couponPage(BackendServer.Exchange ex) throws IOException {
        String vin = couponTokens.get(ex.query("token") == null ? "" : ex.query("token"));
        if (vin == null) {
            ex.send(403, "text/html", "<html><body>Invalid token</body></html>");
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonElement coupon : vehicle(vin).getAsJsonArray("coupons")) {
            page.append("<li>").append(string(coupon.getAsJsonObject(), "name")).append("</li>");
            coupon.getAsJsonObject().addProperty("new", false);
        }
        ex.send(200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString());
    }

    private static JsonObject link(JsonObject vehicle, String userId) {
        return find(vehicle.getAsJsonArray("links"), "userId", userId);
    }
}
