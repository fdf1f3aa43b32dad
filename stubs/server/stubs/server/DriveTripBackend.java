package stubs.server;

import static stubs.server.Json.error;
import static stubs.server.Json.find;
import static stubs.server.Json.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drive trip server (module 207) under /drivetrip/: the JSON API of the drive
 * trip module's URLConstants.BASE_URL (api/v1/...). Trips come newest first, one page of "limit"
 * trips at a time; the next page starts below the "nextstartdate" key (the last trip's start), and
 * a "startdate" keeps the trips that started on that day or before. An empty or expired passport
 * is answered 401. A page is answered after a phone network's delay: the trip list expects the new
 * list to reach the screen before the page does. Vehicles and trips are seeded from
 * stubs/server/data/drivetrip.json; the vehicle image is the file named there, served from that
 * folder.
 */
public final class DriveTripBackend implements BackendServer.Module {

    private static final String API = "/api/v1/";
    private static final long NETWORK_DELAY_MS = 200;

    private JsonObject data;
    private final List<JsonObject> tripRequests = new ArrayList<>();

    @Override
    public String name() {
        return "drivetrip";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
        tripRequests.clear();
    }

    /** From now on holds the passport as expired, as when the session ends. */
    public void expire(String passport) {
        data.getAsJsonArray("expiredPassports").add(passport);
    }

    /** The bodies of the trip page requests received so far. */
    public List<JsonObject> tripRequests() {
        return new ArrayList<>(tripRequests);
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        if (ex.path().startsWith("/files/")) {
            File file = new File(System.getProperty("stub.data", "stubs/server/data"), ex.path().substring("/files/".length()));
            if (file.isFile()) {
                ex.send(200, "image/png", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (!ex.path().startsWith(API)) {
            return;
        }
        String passport = ex.header("X-Passport");
        if (!string(data, "apiKey").equals(ex.header("X-API-Key"))) {
            ex.sendJson(403, error("Unknown API key"));
        } else if (passport == null || passport.isEmpty() || data.getAsJsonArray("expiredPassports").contains(new JsonPrimitive(passport))) {
            ex.sendJson(401, error("Not signed in"));
        } else if ((ex.method() + " " + ex.path()).equals("POST " + API + "drivetrip")) {
            trips(ex);
        } else if ((ex.method() + " " + ex.path()).equals("GET " + API + "vehicleinfo")) {
            JsonObject vehicle = find(data.getAsJsonArray("vehicles"), "vin", ex.header("Vin"));
            if (vehicle == null) {
                ex.sendJson(404, error("No such vehicle"));
                return;
            }
            JsonObject info = vehicle.deepCopy();
            if (!string(info, "image").isEmpty()) {
                info.addProperty("image", "http://" + ex.header("Host") + "/drivetrip/files/" + string(info, "image"));
            }
            ex.sendJson(200, info);
        }
    }

    private void trips(BackendServer.Exchange ex) throws IOException {
        JsonObject body = ex.json();
        tripRequests.add(body);
        try {
            Thread.sleep(NETWORK_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (find(data.getAsJsonArray("vehicles"), "vin", string(body, "vin")) == null) {
            ex.sendJson(404, error("No such vehicle"));
            return;
        }
        try {
            ex.sendJson(200, page(body));
        } catch (DateTimeParseException e) {
            ex.sendJson(400, error("Invalid date: " + e.getMessage()));
        }
    }

    /** The page of the vehicle's trips that the body (vin, limit, startdate, nextstartdate) asks for. */
    JsonArray page(JsonObject body) {
        Instant before = null;
        if (!string(body, "startdate").isEmpty()) {
            before = Instant.parse(string(body, "startdate")).plus(Duration.ofDays(1));
        }
        if (!string(body, "nextstartdate").isEmpty()) {
            Instant next = Instant.parse(string(body, "nextstartdate"));
            before = before == null || next.isBefore(before) ? next : before;
        }
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("trips")) {
            JsonObject trip = e.getAsJsonObject();
            if (string(trip, "vin").equals(string(body, "vin"))
                    && (before == null || Instant.parse(string(trip, "start")).isBefore(before))) {
                trips.add(trip);
            }
        }
        trips.sort((a, b) -> string(b, "start").compareTo(string(a, "start")));
        int limit = body.has("limit") ? body.get("limit").getAsInt() : trips.size();
        JsonArray page = new JsonArray();
        for (JsonObject trip : trips.subList(0, Math.min(limit, trips.size()))) {
            JsonObject item = trip.deepCopy();
            item.remove("vin");
            page.add(item);
        }
        return page;
    }
}
