package stubs.server;

import static stubs.server.Json.error;
import static stubs.server.Json.find;
import static stubs.server.Json.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;

/**
 * Stand-in for the insurance server (module 208) under /insurance/: the JSON API of the insurance
 * module's URLConstants.BASE_URL (api/v1/...). The vehicle is the Vin header and the user the
 * TConnectId header; only the vehicle's owner may change its policy or consent. A passport that
 * the server holds as expired is answered 401 with a newly issued one in x-set-passport. The
 * vehicles and their owners are the My Vehicle server's (VehicleBackend); brokers, policy types,
 * the consent texts and the policies (with a policy the insurer offers in place of the current
 * one) are seeded from stubs/server/data/insurance.json. It also serves a policy's driving score
 * page, outside the API.
 */
public final class InsuranceBackend implements BackendServer.Module {

    private static final String API = "/api/v1/";
    /** Fields a policy keeps on the server only. */
    private static final String[] INTERNAL = {"vin", "reminderNoAction", "renewalConsent", "offer", "drivingScore"};

    private JsonObject data;
    private int issued;
    /** The id of the last policy created (seeded ids are below 2000). */
    private int lastId;

    @Override
    public String name() {
        return "insurance";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
        issued = 0;
        lastId = 2000;
    }

    /** From now on holds the passport as expired, as when the insurer's session ends. */
    public void expire(String passport) {
        data.getAsJsonArray("expiredPassports").add(passport);
    }

    /** The policy of a vehicle as the server holds it (null when it has none). */
    public JsonObject policy(String vin) {
        JsonObject policy = find(data.getAsJsonArray("policies"), "vin", vin);
        return policy == null ? null : policy.deepCopy();
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        if (ex.path().startsWith("/drivingscore")) {
            drivingScore(ex);
            return;
        }
        if (!ex.path().startsWith(API)) {
            return;
        }
        if (!string(data, "apiKey").equals(ex.header("X-API-Key"))) {
            ex.sendJson(403, error("Unknown API key"));
            return;
        }
        String passport = ex.header("X-Passport");
        if (passport == null || passport.isEmpty()) {
            ex.sendJson(401, error("Not signed in"));
            return;
        }
        JsonArray expired = data.getAsJsonArray("expiredPassports");
        if (expired.contains(new JsonPrimitive(passport))) {
            issued++;
            ex.setHeader("x-set-passport", "PASSPORT-RENEWED-" + issued);
            ex.sendJson(401, error("Passport expired"));
            return;
        }
        String call = ex.method() + " " + ex.path().substring(API.length());
        switch (call) {
            case "GET insurance/master":
                JsonObject master = new JsonObject();
                master.add("brokers", data.get("brokers"));
                master.add("types", data.get("types"));
                ex.sendJson(200, master);
                return;
            case "GET resources/get/Consent":
            case "GET resources/get/RenewalConsent":
                ex.sendJson(200, data.getAsJsonObject("resources").get(call.substring("GET resources/get/".length())));
                return;
            case "POST insurance/connected/get_renewal_consent":
            case "POST insurance/connected/renewal_consent":
                renewalConsent(ex, call.endsWith("/renewal_consent"));
                return;
            default:
                break;
        }
        JsonObject car = BackendServer.start().module(VehicleBackend.class).vehicle(ex.header("Vin"));
        if (car == null) {
            ex.sendJson(404, error("No such vehicle"));
            return;
        }
        JsonObject vehicle = car.getAsJsonObject("info");
        String vin = string(vehicle, "vin");
        boolean owner = string(car, "owner").equals(ex.header("TConnectId"));
        JsonObject policy = find(data.getAsJsonArray("policies"), "vin", vin);
        if (call.equals("GET vehicleinfo")) {
            JsonObject info = vehicle.deepCopy();
            info.addProperty("isOwner", owner);
            ex.sendJson(200, info);
            return;
        }
        if (!owner && (call.equals("POST insurance") || call.equals("PUT insurance") || call.equals("DELETE insurance")
                || call.startsWith("POST insurance/connected/") || call.equals("GET insurance/connected/reset"))) {
            ex.sendJson(403, error("Only the owner of the vehicle can do this"));
            return;
        }
        switch (call) {
            case "GET insurance":
                if (policy == null) {
                    ex.sendJson(404, error("No insurance for this vehicle"));
                } else {
                    ex.sendJson(200, view(policy, ex));
                }
                break;
            case "POST insurance":
                if (policy != null) {
                    ex.sendJson(409, error("The vehicle has insurance already"));
                    break;
                }
                JsonObject created = new JsonObject();
                created.addProperty("vin", vin);
                created.addProperty("id", ++lastId);
                created.addProperty("editable", true);
                if (apply(ex, created)) {
                    data.getAsJsonArray("policies").add(created);
                    ex.send(201, "application/json", new byte[0]);
                }
                break;
            case "PUT insurance":
                if (policy == null) {
                    ex.sendJson(404, error("No insurance for this vehicle"));
                } else if (apply(ex, policy)) {
                    ex.send(200, "application/json", new byte[0]);
                }
                break;
            case "DELETE insurance":
                if (policy == null) {
                    ex.sendJson(404, error("No insurance for this vehicle"));
                } else {
                    data.getAsJsonArray("policies").remove(policy);
                    ex.send(200, "application/json", new byte[0]);
                }
                break;
            case "GET insurance/broker/telno":
                JsonObject broker = policy == null ? null
                        : find(data.getAsJsonArray("brokers"), "id", string(policy, "brokerid"));
                JsonObject telNo = new JsonObject();
                telNo.addProperty("result", broker != null);
                if (broker == null) {
                    telNo.addProperty("message", "No broker is known for this vehicle's insurance.");
                } else {
                    JsonObject tel = new JsonObject();
                    tel.add("telNo", broker.get("tel"));
                    telNo.add("data", tel);
                }
                ex.sendJson(200, telNo);
                break;
            case "GET insurance/reminder/check":
                JsonObject reminder = new JsonObject();
                reminder.addProperty("reminderNoAction", policy != null && policy.has("reminderNoAction")
                        && policy.get("reminderNoAction").getAsBoolean());
                ex.sendJson(200, reminder);
                break;
            case "GET insurance/keep_my_policy":
            case "GET insurance/replace_policy":
                JsonObject answer = new JsonObject();
                if (policy == null || !policy.has("offer")) {
                    answer.addProperty("success", false);
                    answer.addProperty("error", "There is no policy offer for this vehicle.");
                } else {
                    if (call.endsWith("replace_policy")) {
                        for (String key : policy.getAsJsonObject("offer").keySet()) {
                            policy.add(key, policy.getAsJsonObject("offer").get(key));
                        }
                    }
                    policy.remove("offer");
                    answer.addProperty("success", true);
                    answer.addProperty("message", call.endsWith("replace_policy") ? "Your policy was replaced." : "Your policy was kept.");
                }
                ex.sendJson(200, answer);
                break;
            case "POST insurance/connected/consent":
                JsonObject consent = ex.json();
                boolean agreed = consent.has("consent") && consent.get("consent").getAsBoolean();
                if (policy == null && agreed) {
                    // Consent to a pay-how-you-drive policy: a temporary one waits for the insurer.
                    policy = new JsonObject();
                    policy.addProperty("vin", vin);
                    policy.addProperty("id", ++lastId);
                    policy.addProperty("phyd", true);
                    policy.addProperty("temporary", true);
                    policy.addProperty("underConfirmation", true);
                    policy.addProperty("editable", false);
                    data.getAsJsonArray("policies").add(policy);
                } else if (policy != null && agreed && policy.has("temporary") && policy.get("temporary").getAsBoolean()) {
                    policy.addProperty("activated", true);
                }
                if (policy != null) {
                    policy.addProperty("consented", agreed);
                }
                ex.sendJson(200, consent);
                break;
            case "GET insurance/connected/reset":
                if (policy == null) {
                    ex.sendJson(404, error("No insurance for this vehicle"));
                    break;
                }
                if (policy.has("underConfirmation") && policy.get("underConfirmation").getAsBoolean()) {
                    data.getAsJsonArray("policies").remove(policy);
                } else {
                    policy.addProperty("consented", false);
                    policy.addProperty("activated", false);
                }
                ex.send(200, "application/json", new byte[0]);
                break;
            default:
                break;
        }
    }

    /** Renewal consent of a policy named by its id: the stored answer, or a new answer. */
    private void renewalConsent(BackendServer.Exchange ex, boolean answering) throws IOException {
        JsonObject body = ex.json();
        JsonObject policy = find(data.getAsJsonArray("policies"), "id", string(body, "insuranceId"));
        JsonObject answer = new JsonObject();
        if (policy == null) {
            answer.addProperty("error", "Policy not found");
            answer.addProperty("message", "Policy not found");
        } else if (answering) {
            boolean agreed = body.has("consent") && body.get("consent").getAsBoolean();
            policy.addProperty("renewalConsent", agreed);
            policy.addProperty("reminderNoAction", false);
            answer.addProperty("consent", agreed);
            answer.addProperty("message", agreed ? "Thank you. Your policy will be renewed." : "Your policy will not be renewed.");
        } else {
            boolean agreed = policy.has("renewalConsent") && policy.get("renewalConsent").getAsBoolean();
            answer.addProperty("consent", agreed);
            answer.addProperty("message", "You have already agreed to renew this policy.");
        }
        ex.sendJson(200, answer);
    }

    /**
     * Checks a policy form (InsuranceParam) and writes it into the policy; answers 400 and returns
     * false when a field is wrong.
     */
    private boolean apply(BackendServer.Exchange ex, JsonObject policy) throws IOException {
        JsonObject form = ex.json();
        JsonObject broker = find(data.getAsJsonArray("brokers"), "id", string(form, "brokerid"));
        JsonObject type = find(data.getAsJsonArray("types"), "id", string(form, "policytype"));
        Double sum = null;
        try {
            Instant start = Instant.parse(string(form, "startdate"));
            Instant end = Instant.parse(string(form, "expiredate"));
            if (!start.isBefore(end)) {
                ex.sendJson(400, error("The start date must be before the expiry date"));
                return false;
            }
            if (!string(form, "policysum").isEmpty()) {
                sum = Double.parseDouble(string(form, "policysum").replace(",", ""));
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            ex.sendJson(400, error("Invalid input: " + e.getMessage()));
            return false;
        }
        if (broker == null || type == null) {
            ex.sendJson(400, error(broker == null ? "Unknown broker" : "Unknown policy type"));
            return false;
        }
        policy.add("policynumber", form.get("policynumber"));
        policy.add("policytype", type.get("id"));
        policy.add("policytypename", type.get("name"));
        policy.add("brokerid", broker.get("id"));
        policy.add("companyId", broker.get("id"));
        policy.add("brokername", broker.get("name"));
        policy.add("companyName", broker.get("name"));
        policy.add("telno", broker.get("tel"));
        policy.add("startdate", form.get("startdate"));
        policy.add("expiredate", form.get("expiredate"));
        policy.add("active", form.get("active"));
        policy.addProperty("policySum", sum);
        if (!policy.has("phyd")) {
            policy.add("phyd", form.get("phyd"));
        }
        return true;
    }

    /** The policy as the app is shown it, its driving score page on this server. */
    static JsonObject view(JsonObject policy, BackendServer.Exchange ex) {
        JsonObject view = policy.deepCopy();
        for (String key : INTERNAL) {
            view.remove(key);
        }
        if (view.has("drivingScoreUrl")) {
            view.addProperty("drivingScoreUrl", "http://" + ex.header("Host") + "/insurance/" + string(view, "drivingScoreUrl"));
        }
        return view;
    }

    /**
     * The driving score page of a policy (?policy=its number), and its report as a PDF
     * (drivingscore.pdf): the policy, its car and the score figures the seed gives it, with a
     * button for each message the app's page bridge (window.native.postMessage) acts on.
     */
    private void drivingScore(BackendServer.Exchange ex) throws IOException {
        JsonObject policy = find(data.getAsJsonArray("policies"), "policynumber", ex.query("policy"));
        if (policy == null || !policy.has("drivingScore")) {
            ex.send(404, "text/html; charset=utf-8", "<html><body>No driving score for this policy.</body></html>");
            return;
        }
        JsonObject score = policy.getAsJsonObject("drivingScore");
        String number = string(policy, "policynumber");
        if (ex.path().endsWith(".pdf")) {
            ex.send(200, "application/pdf", AccountsBackend.pdf("Driving score of " + number + ": " + string(score, "score") + " / 100"));
            return;
        }
        JsonObject car = BackendServer.start().module(VehicleBackend.class).vehicle(string(policy, "vin")).getAsJsonObject("info");
        String page = "http://" + ex.header("Host") + "/insurance/drivingscore";
        String report = page + ".pdf?policy=" + number;
        JsonObject where = score.getAsJsonObject("lastHarshBraking");
        ex.send(200, "text/html; charset=utf-8", "<html><body><h1>Driving score - " + number + "</h1>\n<p>"
                + string(car, "carSeriesName") + " " + string(car, "licensePlate") + " (" + string(car, "vin") + ")</p>\n"
                + "<p>Score: " + string(score, "score") + " / 100</p>\n<p>" + string(score, "distanceKm") + " km in "
                + string(score, "trips") + " trips; harsh braking: " + string(score, "harshBraking") + ", speeding: "
                + string(score, "speeding") + "</p>\n"
                + button("back", "{}")
                + button("open_url", "{\"url\":\"" + page + "?policy=" + number + "\"}")
                + button("open", "{\"url\":\"" + report + "\"}")
                + button("open_pdf", "{\"url\":\"" + report + "\",\"file_name\":\"driving-score-" + number + "\"}")
                + button("call", "{\"telephone\":\"" + string(policy, "telno") + "\"}")
                + button("open_map", where.toString())
                + AccountsBackend.BRIDGE_SCRIPT + "</body></html>");
    }

    /** The shop page's button, posting {"action": action, "params": params} to the app. */
    private static String button(String action, String params) {
        return AccountsBackend.button(action, "{\"action\":\"" + action + "\",\"params\":" + params + "}");
    }
}
