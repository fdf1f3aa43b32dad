package stubs.server;

import static stubs.server.Json.error;
import static stubs.server.Json.find;
import static stubs.server.Json.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the service info and settings servers (modules 223/238 and 220/222), which share
 * the users and vehicles: vehicle info and list, current service job, service history with the
 * records a user adds, edits and deletes, maintenance items, recommended services, job PDFs, user
 * and vehicle settings, profile and mobile OTP. The user is the TConnectId header (with a
 * passport), the vehicle the Vin header; data seeded from stubs/server/data/service-settings.json.
 */
public final class ServiceSettingsBackend extends OtpBackend {

    private final Random random = new Random();
    private JsonObject data;
    private final Set<String> otpGrants = new HashSet<>();
    private int nextJob;

    @Override
    public String name() {
        return "service-settings";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
        resetOtp();
        otpGrants.clear();
        nextJob = 1;
    }

    /** A copy of the vehicle's service history as the server holds it. */
    public JsonArray history(String vin) {
        return byVin(array("history"), vin);
    }

    /** Whether a user's (by id) or a vehicle's (by VIN) setting, or one of its sub-settings, is on. */
    public boolean isAllowed(String userOrVin, String key) {
        JsonObject owner = find(array("users"), "tconnectId", userOrVin);
        for (JsonElement setting : (owner != null ? owner : vehicle(userOrVin)).getAsJsonArray("settings")) {
            JsonObject found = string(setting.getAsJsonObject(), "settingKey").equals(key) ? setting.getAsJsonObject()
                    : find(setting.getAsJsonObject().getAsJsonArray("subSetting"), "settingKey", key);
            if (found != null) {
                return found.get("isAllow").getAsBoolean();
            }
        }
        throw new IllegalArgumentException(key);
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        JsonObject user = find(array("users"), "tconnectId", ex.header("TConnectId"));
        String passport = ex.header("X-Passport");
        if (user == null || passport == null || passport.isEmpty()) {
            ex.sendJson(401, error("Not signed in"));
            return;
        }
        String userId = user.get("tconnectId").getAsString();
        String path = ex.path();
        if (path.startsWith("/serviceinfo/pdf/")) {
            JsonObject job = jobById(path.substring("/serviceinfo/pdf/".length()));
            if (job == null || !linked(vehicle(job.get("vin").getAsString()), userId)) {
                ex.sendJson(404, error("No such document"));
            } else {
                ex.send(200, "application/pdf", pdf(job));
            }
            return;
        }
        switch (ex.method() + " " + path) {
            case "GET /user/profile/userid":
                ex.sendJson(200, user);
                return;
            case "GET /vehicleinfo/list": {
                JsonArray list = new JsonArray();
                for (JsonElement vehicle : array("vehicles")) {
                    if (linked(vehicle.getAsJsonObject(), userId)) {
                        list.add(vehicleInfo(vehicle.getAsJsonObject(), userId));
                    }
                }
                ex.sendJson(200, list);
                return;
            }
            case "GET /serviceinfo/maintenance/list":
                ex.sendJson(200, array("maintenance"));
                return;
            case "GET /setting/user":
                ex.sendJson(200, settingResult(user.getAsJsonArray("settings")));
                return;
            case "POST /setting/user/update":
                ex.sendJson(200, updateSettings(user.getAsJsonArray("settings"), ex.json(), userId));
                return;
            case "POST /otp/mobile":
                requestOtp(ex, user);
                return;
            case "POST /otp/mobile/verify":
                verifyOtp(ex, userId);
                return;
            default:
                break;
        }
        JsonObject vehicle = vehicle(ex.header("Vin"));
        if (!linked(vehicle, userId)) {
            ex.sendJson(404, error("No such vehicle for this user"));
            return;
        }
        boolean owner = vehicle.get("owner").getAsString().equals(userId);
        String vin = vehicle.get("vin").getAsString();
        switch (ex.method() + " " + path) {
            case "GET /vehicleinfo":
                ex.sendJson(200, vehicleInfo(vehicle, userId));
                return;
            case "GET /setting/vehicle": {
                JsonObject result = settingResult(vehicle.getAsJsonArray("settings"));
                JsonObject info = vehicleInfo(vehicle, userId);
                for (String key : new String[]{"isOwner", "licensePlate", "licensePlateProvince", "vin", "image"}) {
                    result.add(key, info.get(key));
                }
                ex.sendJson(200, result);
                return;
            }
            case "POST /setting/vehicle/update":
                ex.sendJson(200, updateSettings(vehicle.getAsJsonArray("settings"), ex.json(), userId));
                return;
            case "GET /serviceinfo/status": {
                JsonObject result = new JsonObject();
                for (JsonElement job : byVin(array("jobs"), vin)) {
                    result.add("data", currentService(ex, job.getAsJsonObject()));
                }
                ex.sendJson(200, result);
                return;
            }
            case "POST /serviceinfo/recommended":
                ex.sendJson(200, recommended(vehicle));
                return;
            default:
                break;
        }
        if (!owner) {
            ex.sendJson(403, error("Service history is for the vehicle's owner"));
            return;
        }
        if (ex.method().equals("GET") && path.startsWith("/serviceinfo/history")) {
            history(ex, vin, path);
            return;
        }
        if (ex.method().equals("POST") && path.matches("/serviceinfo/(add|update|delete)")) {
            changeHistory(ex, vin, path.substring("/serviceinfo/".length()), ex.json());
        }
    }

    private void history(BackendServer.Exchange ex, String vin, String path) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement record : byVin(array("history"), vin)) {
            list.add(historyRecord(ex, record.getAsJsonObject()));
        }
        String[] keys = path.substring("/serviceinfo/history".length()).split("/");
        if (keys.length == 1) {
            ex.sendJson(200, list);
            return;
        }
        for (JsonElement record : list) {
            JsonObject r = record.getAsJsonObject();
            if (keys.length == 4 && keys[1].equals(r.get("jobId").getAsString())
                    && keys[2].equals(string(r, "dealerCode")) && keys[3].equals(string(r, "branchCode"))) {
                ex.sendJson(200, r);
                return;
            }
        }
        // no such job: an empty answer
        ex.send(204, "application/json", new byte[0]);
    }

    private void changeHistory(BackendServer.Exchange ex, String vin, String action, JsonObject body) throws IOException {
        JsonArray records = array("history");
        JsonObject record = null;
        if (!action.equals("add")) {
            record = find(byVin(records, vin), "jobId", string(body, "jobId"));
            if (record == null || !record.get("editable").getAsBoolean()) {
                ex.sendJson(404, error("No record of the owner's to change"));
                return;
            }
        }
        if (action.equals("delete")) {
            records.remove(record);
            ex.send(200, "application/json", new byte[0]);
            return;
        }
        if (string(body, "openDate").isEmpty() || string(body, "mileage").isEmpty()
                || !body.has("services") || body.getAsJsonArray("services").size() == 0) {
            ex.sendJson(400, error("Date, mileage and a maintenance item are required"));
            return;
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("vin", vin);
            record.addProperty("jobId", "U" + nextJob++);
            record.addProperty("serviceType", 3);
            record.addProperty("editable", true);
            records.add(record);
        }
        for (String key : new String[]{"openDate", "mileage", "place", "cost"}) {
            record.addProperty(key, string(body, key));
        }
        JsonArray services = new JsonArray();
        for (JsonElement item : body.getAsJsonArray("services")) {
            JsonObject service = new JsonObject();
            service.add("operationCode", item.getAsJsonObject().get("operationCode"));
            service.addProperty("description", string(item.getAsJsonObject(), "description"));
            services.add(service);
        }
        record.add("services", services);
        ex.send(200, "application/json", new byte[0]);
    }

    private JsonObject historyRecord(BackendServer.Exchange ex, JsonObject record) {
        JsonObject answer = record.deepCopy();
        answer.remove("vin");
        if (!record.get("editable").getAsBoolean()) {
            answer.addProperty("pdfUrl", pdfUrl(ex, record.get("jobId").getAsString()));
        }
        return answer;
    }

    private JsonObject currentService(BackendServer.Exchange ex, JsonObject job) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"jobOrderNo", "serviceType", "dealer", "branch", "telNo", "promiseDate"}) {
            answer.add(key, job.get(key));
        }
        answer.addProperty("pdfUrl", pdfUrl(ex, job.get("jobOrderNo").getAsString()));
        JsonArray status = new JsonArray();
        JsonArray steps = job.getAsJsonArray("steps");
        for (int i = 0; i < steps.size(); i++) {
            JsonObject step = new JsonObject();
            step.add("name", steps.get(i));
            step.addProperty("status", i == job.get("step").getAsInt());
            status.add(step);
        }
        answer.add("status", status);
        return answer;
    }

    /** The vehicle's due maintenance items, each with its appointment request for the dealer. */
    private JsonArray recommended(JsonObject vehicle) {
        JsonArray list = new JsonArray();
        for (JsonElement code : vehicle.getAsJsonArray("dueMaintenance")) {
            JsonObject item = find(array("maintenance"), "operationCode", code.getAsString());
            String appointment = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<APPOINTMENT>\n<VIN>"
                    + vehicle.get("vin").getAsString() + "</VIN>\n<SERVICE>" + code.getAsString() + "</SERVICE>\n</APPOINTMENT>";
            JsonObject service = new JsonObject();
            service.add("name", item.get("description"));
            service.addProperty("params", Base64.getEncoder().encodeToString(appointment.getBytes(StandardCharsets.UTF_8)));
            list.add(service);
        }
        return list;
    }

    private JsonObject updateSettings(JsonArray settings, JsonObject body, String userId) {
        JsonArray answers = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("settings")) {
            JsonObject change = element.getAsJsonObject();
            String key = string(change, "settingKey");
            boolean allow = change.get("isAllow").getAsBoolean();
            JsonObject setting = null;
            for (JsonElement s : settings) {
                if (change.has("isSubSetting") && change.get("isSubSetting").getAsBoolean()) {
                    JsonObject sub = find(s.getAsJsonObject().getAsJsonArray("subSetting"), "settingKey", key);
                    setting = sub != null ? sub : setting;
                } else if (string(s.getAsJsonObject(), "settingKey").equals(key)) {
                    setting = s.getAsJsonObject();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("settingKey", key);
            boolean needsOtp = setting != null && setting.get(allow ? "enabledRequiredOTP" : "disabledRequiredOTP").getAsBoolean();
            if (setting == null) {
                answer.addProperty("message", "Unknown setting");
            } else if (needsOtp && !otpGrants.remove(userId)) {
                answer.addProperty("message", "OTP confirmation required");
            } else {
                setting.addProperty("isAllow", allow);
                answer.addProperty("message", "Saved");
            }
            answer.addProperty("isSuccess", answer.get("message").getAsString().equals("Saved"));
            answers.add(answer);
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", answers.size() > 0);
        result.add("data", answers);
        return result;
    }

    private JsonObject settingResult(JsonArray settings) {
        JsonObject result = new JsonObject();
        result.add("settings", settings);
        return result;
    }

    private void requestOtp(BackendServer.Exchange ex, JsonObject user) throws IOException {
        String mobileNo = string(ex.json(), "mobileNo");
        if (!mobileNo.equals(string(user, "mobileNo"))) {
            ex.sendJson(400, error("Not the user's mobile number"));
            return;
        }
        String refCode = "";
        for (int i = 0; i < 4; i++) {
            refCode += (char) ('A' + random.nextInt(26));
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        JsonObject issued = new JsonObject();
        issued.addProperty("mobileNo", mobileNo);
        issued.addProperty("refCode", refCode);
        issued.addProperty("otp", otp);
        issued.addProperty("expires", now() + data.get("otpValiditySeconds").getAsLong() * 1000);
        if (!data.has("otps")) {
            data.add("otps", new JsonArray());
        }
        array("otps").add(issued);
        // Nothing is texted here: the code is only added to sms, where lastSms reads it back,
        // whereas a real OTP service sends it to the phone by SMS.
        sms.add(new String[]{mobileNo, refCode, otp});
        JsonObject answer = new JsonObject();
        answer.addProperty("refCode", refCode);
        ex.sendJson(200, answer);
    }

    private void verifyOtp(BackendServer.Exchange ex, String userId) throws IOException {
        JsonObject body = ex.json();
        JsonObject issued = find(data.has("otps") ? array("otps") : new JsonArray(), "refCode", string(body, "refCode"));
        boolean known = issued != null && string(issued, "mobileNo").equals(string(body, "mobileNo")) && !issued.has("used");
        boolean expired = known && now() > issued.get("expires").getAsLong();
        boolean correct = known && string(issued, "otp").equals(string(body, "otp"));
        if (correct && !expired) {
            issued.addProperty("used", true);
            otpGrants.add(userId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isCorrect", correct);
        answer.addProperty("isExpired", expired);
        ex.sendJson(200, answer);
    }

    private JsonObject vehicleInfo(JsonObject vehicle, String userId) {
        JsonObject info = vehicle.deepCopy();
        for (String key : new String[]{"owner", "drivers", "settings", "dueMaintenance"}) {
            info.remove(key);
        }
        info.addProperty("userId", vehicle.get("owner").getAsString());
        info.addProperty("isOwner", vehicle.get("owner").getAsString().equals(userId));
        return info;
    }

    private boolean linked(JsonObject vehicle, String userId) {
        if (vehicle == null) {
            return false;
        }
        for (JsonElement driver : vehicle.getAsJsonArray("drivers")) {
            if (driver.getAsString().equals(userId)) {
                return true;
            }
        }
        return vehicle.get("owner").getAsString().equals(userId);
    }

    private String pdfUrl(BackendServer.Exchange ex, String jobId) {
        return "http://" + ex.header("Host") + "/" + name() + "/serviceinfo/pdf/" + jobId;
    }

    private JsonObject jobById(String jobId) {
        JsonObject job = find(array("jobs"), "jobOrderNo", jobId);
        return job != null ? job : find(array("history"), "jobId", jobId);
    }

    /** A one-page PDF listing the job's details. */
    private byte[] pdf(JsonObject job) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 18 TL");
        for (String key : new String[]{"jobOrderNo", "jobId", "vin", "dealer", "dealerName", "branch", "branchName", "openDate", "mileage", "cost"}) {
            if (job.has(key)) {
                text.append(" (").append(key).append(": ").append(string(job, key).replaceAll("[()\\\\]", "")).append(") '");
            }
        }
        text.append(" ET");
        return BackendServer.pdf(text.toString(), "595 842");
    }

    private JsonObject vehicle(String vin) {
        return find(array("vehicles"), "vin", vin);
    }

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private static JsonArray byVin(JsonArray list, String vin) {
        JsonArray result = new JsonArray();
        for (JsonElement element : list) {
            if (string(element.getAsJsonObject(), "vin").equals(vin)) {
                result.add(element);
            }
        }
        return result;
    }
}
