package stubs.server;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.maps.android.PolyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the Trip Rally back end (/triprally/api/) and its front end that serves the trip list
 * (/triprally/front/). It keeps users and their vehicles, trips with their members (active "A",
 * invited "W", left "C"), invitations and waypoints, and answers every call from them. A position
 * sent with the trip list moves the member and marks the waypoints and destination reached within
 * the trip radius; only a trip's organizer invites, manages members or ends the trip; a trip holds
 * at most 10 places. /triprally/img/NAME.png is a plain picture for avatars and banners.
 */
public final class TripBackend implements BackendServer.Module {
    private static final double SPEED_KMH = 50;
    private static final int MAX_WAYPOINTS = 9;

    static final class Loc {
        Double lat;
        Double lon;

        boolean usable() {
            return lat != null && lon != null && Math.abs(lat) > 0.1 && Math.abs(lon) > 0.1;
        }
    }

    static final class Waypoint {
        int wpGid;
        String name;
        String placeId;
        Loc location;
        int order;
    }

    static final class Member {
        String userId;
        String status;
        boolean organizer;
        String device;
        String vin;
        Double lat;
        Double lon;
        String joinDate;
        String finishDate;
        String lastUpdate;
        List<Integer> accepted = new ArrayList<>();
        Map<Integer, String> arrived = new HashMap<>();
        String nearBy = "";

        boolean active() {
            return "A".equals(status);
        }
    }

    static final class Trip {
        int tripGid;
        String state;
        String destinationName;
        String placeId;
        Loc destinationLocation;
        String createUser;
        String createDate;
        String endDate;
        String endUser;
        List<Waypoint> waypoints = new ArrayList<>();
        List<Member> members = new ArrayList<>();

        Member member(String userId) {
            for (Member m : members) {
                if (m.userId.equalsIgnoreCase(String.valueOf(userId))) {
                    return m;
                }
            }
            return null;
        }

        boolean running() {
            return "running".equals(state);
        }
    }

    private final Gson gson = new Gson();
    private int radius;
    private final Set<String> users = new LinkedHashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> removed = new HashMap<>();
    private final Map<Integer, Trip> trips = new LinkedHashMap<>();
    private final List<JsonObject> vehicles = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();
    private JsonObject ads = new JsonObject();
    private int nextGid;
    private int nextWpGid;

    @Override
    public String name() {
        return "triprally";
    }

    @Override
    public void reset(JsonObject seed) {
        users.clear();
        tokens.clear();
        removed.clear();
        trips.clear();
        vehicles.clear();
        places.clear();
        radius = seed.has("radius") ? seed.get("radius").getAsInt() : 300;
        nextGid = 1;
        nextWpGid = 1;
        for (JsonElement user : array(seed, "users")) {
            users.add(user.getAsString());
        }
        if (seed.has("removed")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("removed").entrySet()) {
                removed.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        for (JsonElement place : array(seed, "places")) {
            places.add(place.getAsJsonObject());
        }
        for (JsonElement vehicle : array(seed, "vehicles")) {
            vehicles.add(vehicle.getAsJsonObject().deepCopy());
        }
        for (JsonElement element : array(seed, "trips")) {
            Trip trip = gson.fromJson(element, Trip.class);
            trips.put(trip.tripGid, trip);
            nextGid = Math.max(nextGid, trip.tripGid + 1);
            for (Waypoint wp : trip.waypoints) {
                nextWpGid = Math.max(nextWpGid, wp.wpGid + 1);
            }
        }
        ads = seed.has("ads") ? seed.getAsJsonObject("ads").deepCopy() : new JsonObject();
    }

    // What the server holds, for the tests.

    /** The user's status in the trip ("A", "W", "C"), or null when not a member. */
    public String status(int gid, String userId) {
        Member m = trips.get(gid).member(userId);
        return m == null ? null : m.status;
    }

    public String organizer(int gid) {
        for (Member m : trips.get(gid).members) {
            if (m.organizer) {
                return m.userId;
            }
        }
        return null;
    }

    /** "running", "finished" or "terminated". */
    public String state(int gid) {
        return trips.get(gid).state;
    }

    /** The newest trip the user is a member of, or 0. */
    public int newestTripOf(String userId) {
        int gid = 0;
        for (Trip trip : trips.values()) {
            if (trip.member(userId) != null) {
                gid = trip.tripGid;
            }
        }
        return gid;
    }

    /** The waypoints (wpGid) the member accepted, in their order. */
    public List<Integer> accepted(int gid, String userId) {
        return new ArrayList<>(trips.get(gid).member(userId).accepted);
    }

    /** The member's vehicle, or their device when no vehicle follows the trip for them. */
    public String follows(int gid, String userId) {
        Member m = trips.get(gid).member(userId);
        return m.vin != null ? m.vin : m.device;
    }

    public int waypointCount(int gid) {
        return trips.get(gid).waypoints.size();
    }

    public String destination(int gid) {
        return trips.get(gid).destinationName;
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        String[] p = ex.path().split("/");
        if (p.length == 3 && p[1].equals("img") && p[2].endsWith(".png")) {
            ex.send(200, "image/png", png(p[2]));
            return;
        }
        if (p.length == 3 && p[1].equals("places")) {
            places(ex, p[2]);
            return;
        }
        if (!"POST".equals(ex.method()) || p.length < 3) {
            return;
        }
        if (p[1].equals("front") && ex.path().equals("/front/trip/list")) {
            ex.sendJson(200, tripList(ex, ex.json()));
            return;
        }
        if (!p[1].equals("api")) {
            return;
        }
        if (p.length == 3 && p[2].equals("login")) {
            login(ex);
            return;
        }
        JsonObject body = ex.json();
        if (p.length == 3 && p[2].equals("vehicle")) {
            ex.sendJson(200, list(vehiclesOf(str(body, "userId"))));
        } else if (p.length == 3 && p[2].equals("eta")) {
            ex.sendJson(200, result(eta(body)));
        } else if (p.length == 5 && p[2].equals("ads")) {
            ex.sendJson(200, ads(ex, p[4], str(body, "userId")));
        } else if (p.length == 4 && p[2].equals("trip")) {
            create(ex, body, p[3]);
        } else if (p.length >= 5 && p[2].equals("trip")) {
            tripCall(ex, body, Integer.parseInt(p[3]), p[4], p.length > 5 ? p[5] : null);
        }
    }

    private void login(BackendServer.Exchange ex) throws IOException {
        Map<String, String> form = ex.form();
        String userId = known(form.get("userId"));
        if (userId == null) {
            JsonObject out = new JsonObject();
            out.addProperty("resultCode", "1001");
            out.addProperty("message", "Unknown user");
            ex.sendJson(401, out);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject data = new JsonObject();
        data.addProperty("userToken", token);
        data.addProperty("insdid", userId);
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", "0000");
        out.add("data", data);
        ex.sendJson(200, out);
    }

    /** The user's running trips (active, invited or left), after moving them to the sent position. */
    private JsonObject tripList(BackendServer.Exchange ex, JsonObject body) {
        JsonObject out = new JsonObject();
        String user = tokens.get(str(body, "userToken"));
        if (user == null) {
            out.addProperty("resultCode", "0401");
            out.addProperty("message", "Invalid token");
            out.add("data", new JsonArray());
            return out;
        }
        Loc at = body.has("location") && body.get("location").isJsonObject() ? gson.fromJson(body.get("location"), Loc.class) : null;
        boolean activeOnly = body.has("isActiveOnly") && body.get("isActiveOnly").getAsBoolean();
        JsonArray data = new JsonArray();
        for (Trip trip : trips.values()) {
            Member me = trip.member(user);
            if (me == null || !trip.running()) {
                continue;
            }
            if (me.active() && me.device != null && me.device.equals(str(body, "device")) && at != null && at.usable()) {
                move(trip, me, at.lat, at.lon);
            }
            if (trip.running() && (me.active() || !activeOnly)) {
                data.add(fetchModel(ex, trip, me));
            }
        }
        out.addProperty("resultCode", "0000");
        out.add("data", data);
        if (removed.containsKey(user)) {
            out.addProperty("deleteUserTripGid", removed.get(user));
        }
        return out;
    }

    private void move(Trip trip, Member m, double lat, double lon) {
        m.lat = lat;
        m.lon = lon;
        m.lastUpdate = now(0);
        for (Waypoint wp : trip.waypoints) {
            if (m.accepted.contains(wp.wpGid) && !m.arrived.containsKey(wp.wpGid) && distance(lat, lon, wp.location) <= radius) {
                m.arrived.put(wp.wpGid, now(0));
                m.nearBy = wp.name;
            }
        }
        if (m.finishDate == null && distance(lat, lon, trip.destinationLocation) <= radius) {
            m.finishDate = now(0);
        }
        for (Member other : trip.members) {
            if (other.active() && other.finishDate == null) {
                return;
            }
        }
        trip.state = "finished";
        trip.endDate = now(0);
    }

    private void tripCall(BackendServer.Exchange ex, JsonObject body, int gid, String action, String wpGid) throws IOException {
        Trip trip = trips.get(gid);
        String user = str(body, "userId");
        if (action.equals("search") || action.equals("recent")) {
            ex.sendJson(200, list(action.equals("search") ? search(ex, trip, user) : recent(ex, trip, user)));
            return;
        }
        if (trip == null) {
            refuse(ex, 404, "No such trip");
            return;
        }
        Member me = trip.member(user);
        switch (action) {
            case "detail":
                ex.sendJson(200, result(detail(ex, trip)));
                return;
            case "waypoint":
                waypoint(ex, trip, me, Integer.parseInt(wpGid));
                return;
            case "device":
            case "vin":
                follow(ex, trip, me, body, action.equals("vin"));
                return;
            default:
                break;
        }
        if (!trip.running()) {
            refuse(ex, 409, "The trip is over");
        } else if (action.equals("exit")) {
            if (me == null || !me.active() || me.organizer) {
                refuse(ex, 403, "Only a member who is not the organizer can leave");
                return;
            }
            me.status = "C";
            ex.sendJson(200, done());
        } else if (me == null || !me.organizer) {
            refuse(ex, 403, "Only the organizer can do this");
        } else if (action.equals("terminate")) {
            trip.state = "terminated";
            trip.endDate = now(0);
            trip.endUser = me.userId;
            ex.sendJson(200, done());
        } else if (action.equals("invite")) {
            for (JsonElement receiver : array(body, "receiverList")) {
                invite(trip, receiver.getAsString());
            }
            ex.sendJson(200, done());
        } else if (action.equals("member")) {
            manage(ex, trip, me, trip.member(str(body, "targetMember")), body.get("updateFlag").getAsInt());
        }
    }

    private void manage(BackendServer.Exchange ex, Trip trip, Member me, Member target, int flag) throws IOException {
        if (target == null) {
            refuse(ex, 404, "Not a member");
        } else if (target == me) {
            refuse(ex, 409, "Not for yourself");
        } else if (flag == 1 && target.active()) {
            me.organizer = false;
            target.organizer = true;
            ex.sendJson(200, done());
        } else if (flag == 2) {
            trip.members.remove(target);
            removed.put(target.userId, trip.tripGid);
            ex.sendJson(200, done());
        } else {
            refuse(ex, 409, "Only an active member can organize");
        }
    }

    /** Binds a device or a vehicle to the user in the trip; an invited user joins this way. */
    private void follow(BackendServer.Exchange ex, Trip trip, Member me, JsonObject body, boolean byVin) throws IOException {
        if (me == null) {
            refuse(ex, 403, "Not invited to this trip");
            return;
        }
        if (!trip.running()) {
            refuse(ex, 409, "The trip is over");
            return;
        }
        JsonObject vehicle = null;
        if (byVin) {
            vehicle = usableVehicle(ex, me.userId, str(body, "vin"));
            if (vehicle == null) {
                return;
            }
        }
        if (!me.active()) {
            if (activeTrip(me.userId) != null) {
                refuse(ex, 409, "Already in a trip");
                return;
            }
            List<Integer> accepted = new ArrayList<>();
            for (JsonElement element : sortedByOrder(array(body, "waypoints"))) {
                int wp = Integer.parseInt(element.getAsJsonObject().get("wpGid").getAsString());
                if (waypoint(trip, wp) == null) {
                    refuse(ex, 400, "No such waypoint");
                    return;
                }
                accepted.add(wp);
            }
            me.status = "A";
            me.accepted = accepted;
            me.joinDate = now(0);
            Loc at = body.has("location") ? gson.fromJson(body.get("location"), Loc.class) : null;
            if (at != null && at.usable()) {
                me.lat = at.lat;
                me.lon = at.lon;
            }
        }
        bind(me, byVin ? null : str(body, "device"), vehicle);
        JsonArray data = new JsonArray();
        data.add(detail(ex, trip));
        ex.sendJson(200, list(data));
    }

    private void bind(Member me, String device, JsonObject vehicle) {
        me.device = device;
        me.vin = vehicle == null ? null : vehicle.get("vin").getAsString();
        if (vehicle != null) {
            Loc at = gson.fromJson(vehicle.get("location"), Loc.class);
            me.lat = at.lat;
            me.lon = at.lon;
        }
    }

    private void create(BackendServer.Exchange ex, JsonObject body, String by) throws IOException {
        String user = known(str(body, "userId"));
        if (user == null) {
            refuse(ex, 403, "Unknown user");
            return;
        }
        if (activeTrip(user) != null) {
            refuse(ex, 409, "Already in a trip");
            return;
        }
        Loc destination = body.has("destinationLocation") ? gson.fromJson(body.get("destinationLocation"), Loc.class) : null;
        JsonArray waypoints = array(body, "waypointList");
        if (str(body, "destinationName") == null || destination == null || !destination.usable()) {
            refuse(ex, 400, "A destination is needed");
            return;
        }
        if (waypoints.size() > MAX_WAYPOINTS) {
            refuse(ex, 400, "A trip holds at most 10 places");
            return;
        }
        JsonObject vehicle = null;
        if (by.equals("vin")) {
            vehicle = usableVehicle(ex, user, str(body, "vin"));
            if (vehicle == null) {
                return;
            }
        }
        Trip trip = new Trip();
        trip.tripGid = nextGid++;
        trip.state = "running";
        trip.destinationName = str(body, "destinationName");
        trip.placeId = str(body, "placeId");
        trip.destinationLocation = destination;
        trip.createUser = user;
        trip.createDate = now(0);
        Member me = new Member();
        me.userId = user;
        me.status = "A";
        me.organizer = true;
        me.joinDate = trip.createDate;
        for (JsonElement element : sortedByOrder(waypoints)) {
            Waypoint wp = gson.fromJson(element, Waypoint.class);
            wp.wpGid = nextWpGid++;
            wp.order = trip.waypoints.size() + 1;
            trip.waypoints.add(wp);
            me.accepted.add(wp.wpGid);
        }
        Loc at = body.has("location") ? gson.fromJson(body.get("location"), Loc.class) : null;
        if (at != null && at.usable()) {
            me.lat = at.lat;
            me.lon = at.lon;
        }
        bind(me, by.equals("vin") ? null : str(body, "device"), vehicle);
        trip.members.add(me);
        trips.put(trip.tripGid, trip);
        for (JsonElement receiver : array(body, "receiverList")) {
            invite(trip, receiver.getAsString());
        }
        ex.sendJson(200, result(detail(ex, trip)));
    }

    private void invite(Trip trip, String receiver) {
        String user = known(receiver);
        Member m = trip.member(user);
        if (user == null || (m != null && !"C".equals(m.status))) {
            return;
        }
        if (m == null) {
            m = new Member();
            m.userId = user;
            trip.members.add(m);
        }
        m.status = "W";
        if (removed.containsKey(user) && removed.get(user) == trip.tripGid) {
            removed.remove(user);
        }
    }

    private void waypoint(BackendServer.Exchange ex, Trip trip, Member me, int wpGid) throws IOException {
        Waypoint wp = waypoint(trip, wpGid);
        if (me == null || wp == null) {
            refuse(ex, me == null ? 403 : 404, "No such waypoint");
            return;
        }
        JsonArray users = new JsonArray();
        int arrived = 0;
        for (Member m : trip.members) {
            if (!m.active() || !m.accepted.contains(wpGid)) {
                continue;
            }
            String at = m.arrived.get(wpGid);
            arrived += at != null ? 1 : 0;
            JsonObject u = new JsonObject();
            u.addProperty("userId", m.userId);
            u.addProperty("image", image(ex, m.userId));
            u.addProperty("wpStatus", at != null ? "F" : "W");
            u.addProperty("wpOrder", m.accepted.indexOf(wpGid) + 1);
            u.addProperty("finishDate", at);
            u.addProperty("joinNo", arrivedAt(trip, wpGid));
            users.add(u);
        }
        JsonObject d = new JsonObject();
        d.addProperty("tripGid", String.valueOf(trip.tripGid));
        d.addProperty("wpGid", String.valueOf(wpGid));
        d.addProperty("placeName", wp.name);
        d.add("location", gson.toJsonTree(wp.location));
        d.addProperty("placeId", wp.placeId);
        d.addProperty("arrivedMemberCount", arrived);
        d.add("user", users);
        ex.sendJson(200, result(d));
    }

    /** The Google Places stand-in's server: autocomplete by name and country, place details, photos. */
    private void places(BackendServer.Exchange ex, String call) throws IOException {
        if (call.equals("autocomplete")) {
            String input = String.valueOf(ex.query("input")).toLowerCase(Locale.US);
            String country = ex.query("country");
            JsonArray found = new JsonArray();
            for (JsonObject place : places) {
                if (str(place, "name").toLowerCase(Locale.US).contains(input)
                        && (country == null || country.isEmpty() || country.equalsIgnoreCase(str(place, "country")))) {
                    found.add(place(place));
                }
            }
            ex.sendJson(200, found);
            return;
        }
        String id = call.equals("details") ? ex.query("placeId") : String.valueOf(ex.query("ref")).split("#")[0];
        for (JsonObject place : places) {
            if (str(place, "id").equals(id)) {
                if (call.equals("details")) {
                    ex.sendJson(200, place(place));
                } else if (call.equals("photo") && place(place).getAsJsonArray("photos").contains(new JsonPrimitive(ex.query("ref")))) {
                    ex.send(200, "image/png", png(ex.query("ref")));
                }
                return;
            }
        }
    }

    private static JsonObject place(JsonObject seed) {
        JsonObject o = seed.deepCopy();
        JsonArray photos = new JsonArray();
        for (int i = 0; i < seed.get("photos").getAsInt(); i++) {
            photos.add(str(seed, "id") + "#" + i);
        }
        o.add("photos", photos);
        o.addProperty("attributions", "Trip Rally places");
        return o;
    }

    // Answers.

    private JsonObject fetchModel(BackendServer.Exchange ex, Trip trip, Member me) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", me.userId);
        o.addProperty("userStatus", me.status);
        o.addProperty("isUserActive", me.active());
        o.addProperty("isUserFinish", me.finishDate != null);
        o.addProperty("isTripFinish", "finished".equals(trip.state));
        o.addProperty("finishDate", me.finishDate);
        o.addProperty("device", me.active() ? me.device : null);
        o.addProperty("tripGid", trip.tripGid);
        o.addProperty("placeId", trip.placeId);
        o.addProperty("destinationName", trip.destinationName);
        o.add("destinationLocation", gson.toJsonTree(trip.destinationLocation));
        o.addProperty("createUser", trip.createUser);
        o.addProperty("createDate", trip.createDate);
        JsonArray members = new JsonArray();
        for (Member m : trip.members) {
            if (m.active()) {
                members.add(member(ex, trip, m));
            }
        }
        o.add("memberList", members);
        JsonArray waypoints = new JsonArray();
        for (Waypoint wp : trip.waypoints) {
            if (!me.active() || me.accepted.contains(wp.wpGid)) {
                int order = me.active() ? me.accepted.indexOf(wp.wpGid) + 1 : wp.order;
                waypoints.add(waypointUser(trip, wp, me, order));
            }
        }
        sortByOrder(waypoints);
        o.add("waypointList", waypoints);
        o.addProperty("waypointNearBy", me.nearBy == null ? "" : me.nearBy);
        return o;
    }

    private JsonObject waypointUser(Trip trip, Waypoint wp, Member me, int order) {
        JsonObject o = (JsonObject) gson.toJsonTree(wp);
        o.addProperty("order", order);
        o.addProperty("status", "A");
        o.addProperty("isUserFinish", me.arrived.containsKey(wp.wpGid));
        o.addProperty("finishDate", me.arrived.get(wp.wpGid));
        o.addProperty("joinNo", arrivedAt(trip, wp.wpGid));
        return o;
    }

    private JsonObject member(BackendServer.Exchange ex, Trip trip, Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", m.userId);
        o.addProperty("image", image(ex, m.userId));
        o.addProperty("status", m.status);
        o.addProperty("isOrganizer", m.organizer);
        o.addProperty("isActive", m.active());
        o.addProperty("finishDate", m.finishDate);
        o.addProperty("lastUpdate", m.lastUpdate);
        if (m.active() && m.finishDate == null && m.lat != null) {
            long seconds = (long) (distance(m.lat, m.lon, trip.destinationLocation) / (SPEED_KMH / 3.6));
            o.addProperty("eta", now(seconds));
            o.addProperty("etaText", seconds >= 3600 ? String.format(Locale.US, "%d h %d min", seconds / 3600, seconds % 3600 / 60)
                    : String.format(Locale.US, "%d min", seconds / 60));
        }
        o.addProperty("vin", m.vin);
        JsonObject vehicle = vehicle(m.vin);
        o.addProperty("carLicense", vehicle == null ? null : str(vehicle, "licensePlate"));
        o.addProperty("joinDate", m.joinDate);
        int prize = 0;
        if (m.finishDate != null) {
            prize = 1;
            for (Member other : trip.members) {
                prize += other.active() && other.finishDate != null && other.finishDate.compareTo(m.finishDate) < 0 ? 1 : 0;
            }
        }
        o.addProperty("prize", prize);
        o.addProperty("lat", m.lat);
        o.addProperty("lon", m.lon);
        return o;
    }

    private JsonObject detail(BackendServer.Exchange ex, Trip trip) {
        JsonObject o = new JsonObject();
        int active = 0;
        int waiting = 0;
        JsonArray members = new JsonArray();
        for (Member m : trip.members) {
            active += m.active() ? 1 : 0;
            waiting += m.active() ? 0 : 1;
            members.add(member(ex, trip, m));
        }
        o.addProperty("amountActiveUser", active);
        o.addProperty("amountWaitUser", waiting);
        o.addProperty("tripGid", trip.tripGid);
        o.addProperty("tripName", trip.destinationName);
        o.addProperty("destinationName", trip.destinationName);
        o.add("destinationLocation", gson.toJsonTree(trip.destinationLocation));
        o.addProperty("createDate", trip.createDate);
        o.addProperty("createUser", trip.createUser);
        o.addProperty("startDate", trip.createDate);
        o.addProperty("startUser", trip.createUser);
        o.addProperty("endDate", trip.endDate);
        o.addProperty("endUser", trip.endUser);
        o.addProperty("isActive", trip.running());
        o.add("member", members);
        JsonArray waypoints = new JsonArray();
        for (Waypoint wp : trip.waypoints) {
            JsonObject w = (JsonObject) gson.toJsonTree(wp);
            w.addProperty("status", "A");
            waypoints.add(w);
        }
        o.add("waypoints", waypoints);
        o.addProperty("isTripActive", trip.running());
        o.addProperty("isTripFinish", "finished".equals(trip.state));
        o.addProperty("isTripTerminate", "terminated".equals(trip.state));
        o.addProperty("radius", radius);
        return o;
    }

    private JsonArray search(BackendServer.Exchange ex, Trip trip, String text) {
        JsonArray out = new JsonArray();
        for (String user : users) {
            if (text != null && !text.isEmpty() && user.toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))) {
                out.add(account(ex, trip, user));
            }
        }
        return out;
    }

    /** Users who shared any trip with the user. */
    private JsonArray recent(BackendServer.Exchange ex, Trip trip, String userId) {
        Set<String> friends = new LinkedHashSet<>();
        for (Trip t : trips.values()) {
            if (t.member(userId) != null) {
                for (Member m : t.members) {
                    if (!m.userId.equalsIgnoreCase(userId)) {
                        friends.add(m.userId);
                    }
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String friend : friends) {
            out.add(account(ex, trip, friend));
        }
        return out;
    }

    private JsonObject account(BackendServer.Exchange ex, Trip trip, String user) {
        Member m = trip == null ? null : trip.member(user);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        o.addProperty("image", image(ex, user));
        o.addProperty("isUserFinish", m != null && m.finishDate != null);
        o.addProperty("isUserCanAdd", m == null || "C".equals(m.status));
        return o;
    }

    private JsonArray vehiclesOf(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject vehicle : vehicles) {
            if (vehicle.get("owner").getAsString().equalsIgnoreCase(String.valueOf(userId))) {
                JsonObject v = vehicle.deepCopy();
                v.remove("owner");
                Member user = driverOf(v.get("vin").getAsString());
                v.addProperty("tripUser", user == null ? null : user.userId);
                out.add(v);
            }
        }
        return out;
    }

    private JsonObject ads(BackendServer.Exchange ex, String position, String userId) {
        JsonObject group = ads.has(position) ? ads.getAsJsonObject(position).deepCopy() : null;
        if (group == null) {
            JsonObject out = new JsonObject();
            out.addProperty("result", false);
            return out;
        }
        for (JsonElement item : group.getAsJsonArray("items")) {
            JsonObject banner = item.getAsJsonObject();
            banner.addProperty("imageUrl", image(ex, banner.remove("image").getAsString()));
        }
        group.addProperty("userId", userId);
        return result(group);
    }

    /** A straight route from the start through the stops to the destination, driven at 50 km/h. */
    private JsonElement eta(JsonObject body) {
        List<LatLng> points = new ArrayList<>();
        Loc start = body.has("location") && body.get("location").isJsonObject() ? gson.fromJson(body.get("location"), Loc.class) : null;
        if (start != null && start.usable()) {
            points.add(new LatLng(start.lat, start.lon));
        }
        for (JsonElement stop : sortedByOrder(array(body, "waypointList"))) {
            Loc at = gson.fromJson(stop.getAsJsonObject().get("location"), Loc.class);
            points.add(new LatLng(at.lat, at.lon));
        }
        Loc destination = gson.fromJson(body.get("destinationLocation"), Loc.class);
        points.add(new LatLng(destination.lat, destination.lon));
        if (points.size() < 2) {
            return JsonNull.INSTANCE;
        }
        double meters = 0;
        for (int i = 1; i < points.size(); i++) {
            meters += distance(points.get(i - 1).latitude, points.get(i - 1).longitude, points.get(i));
        }
        long minutes = Math.round(meters / (SPEED_KMH / 3.6) / 60);
        JsonObject o = new JsonObject();
        o.addProperty("points", PolyUtil.encode(points));
        o.addProperty("distance", (int) meters);
        o.addProperty("distanceTextEN", String.format(Locale.US, "%.1f km", meters / 1000));
        o.addProperty("distanceTextTH", String.format(Locale.US, "%.1f กม.", meters / 1000));
        o.addProperty("duration", (int) (minutes * 60));
        o.addProperty("durationTextEN", minutes + " mins");
        o.addProperty("durationTextTH", minutes + " นาที");
        o.addProperty("durationMode", "driving");
        return o;
    }

    // Helpers.

    private JsonObject usableVehicle(BackendServer.Exchange ex, String userId, String vin) throws IOException {
        JsonObject vehicle = vehicle(vin);
        if (vehicle == null || !vehicle.get("owner").getAsString().equalsIgnoreCase(userId)) {
            refuse(ex, 403, "Not your vehicle");
            return null;
        }
        Member driver = driverOf(vin);
        if (driver != null && !driver.userId.equalsIgnoreCase(userId)) {
            refuse(ex, 409, "The vehicle is in another trip");
            return null;
        }
        return vehicle;
    }

    private JsonObject vehicle(String vin) {
        for (JsonObject vehicle : vehicles) {
            if (vehicle.get("vin").getAsString().equals(vin)) {
                return vehicle;
            }
        }
        return null;
    }

    private Member driverOf(String vin) {
        for (Trip trip : trips.values()) {
            for (Member m : trip.members) {
                if (trip.running() && m.active() && vin.equals(m.vin)) {
                    return m;
                }
            }
        }
        return null;
    }

    private Trip activeTrip(String userId) {
        for (Trip trip : trips.values()) {
            Member m = trip.member(userId);
            if (trip.running() && m != null && m.active()) {
                return trip;
            }
        }
        return null;
    }

    private static Waypoint waypoint(Trip trip, int wpGid) {
        for (Waypoint wp : trip.waypoints) {
            if (wp.wpGid == wpGid) {
                return wp;
            }
        }
        return null;
    }

    private static int arrivedAt(Trip trip, int wpGid) {
        int count = 0;
        for (Member m : trip.members) {
            count += m.arrived.containsKey(wpGid) ? 1 : 0;
        }
        return count;
    }

    private String known(String userId) {
        for (String user : users) {
            if (user.equalsIgnoreCase(String.valueOf(userId))) {
                return user;
            }
        }
        return null;
    }

    private static JsonArray sortedByOrder(JsonArray items) {
        JsonArray copy = items.deepCopy();
        sortByOrder(copy);
        return copy;
    }

    private static void sortByOrder(JsonArray items) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : items) {
            list.add(item);
        }
        list.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("order").getAsInt(), b.getAsJsonObject().get("order").getAsInt()));
        while (items.size() > 0) {
            items.remove(0);
        }
        for (JsonElement item : list) {
            items.add(item);
        }
    }

    private double distance(double lat, double lon, Loc to) {
        return distance(lat, lon, new LatLng(to.lat, to.lon));
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lon, LatLng to) {
        double dLat = Math.toRadians(to.latitude - lat);
        double dLon = Math.toRadians(to.longitude - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Now plus the given seconds, in UTC as the app reads dates. */
    private static String now(long plusSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + plusSeconds * 1000));
    }

    private static String image(BackendServer.Exchange ex, String name) {
        return "http://" + ex.header("Host") + "/triprally/img/" + name + ".png";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject result(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("data", data);
        return out;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static JsonObject done() {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("message", "OK");
        return out;
    }

    private static void refuse(BackendServer.Exchange ex, int status, String message) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("result", false);
        out.addProperty("message", message);
        ex.sendJson(status, out);
    }

    /** A 16x16 picture in one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int i = y * 49 + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length};
        out.write(head);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
