package stubs.server;

import static stubs.server.Json.error;
import static stubs.server.Json.find;
import static stubs.server.Json.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the emergency contact server (module 202) under /emergency/: GET
 * emergency/contacts?vin=VIN answers the button commands (Action, NameEnglish, NameThai,
 * Params.Items) of the TConnectId user, a launcher account: a call to each national emergency
 * number, then for each car of the user's licences (only the VIN's car when one is given; a VIN of
 * no car of the user is refused) a call to its roadside assistance line and to the licence's
 * dealer, and the dealer's place to share or open in maps. Seeded from
 * stubs/server/data/emergency.json; the users and their cars and dealers are the launcher
 * backend's accounts.
 */
public final class EmergencyBackend implements BackendServer.Module {

    private JsonObject data;

    @Override
    public String name() {
        return "emergency";
    }

    @Override
    public void reset(JsonObject seed) {
        data = seed.deepCopy();
    }

    @Override
    public void handle(BackendServer.Exchange ex) throws IOException {
        if (!(ex.method() + " " + ex.path()).equals("GET /emergency/contacts")) {
            return;
        }
        String vin = ex.query("vin") == null ? "" : ex.query("vin");
        JsonObject account = BackendServer.start().module(LauncherBackend.class).account(ex.header("TConnectId"));
        if (!string(data, "apiKey").equals(ex.header("X-API-Key"))) {
            ex.sendJson(403, error("Unknown API key"));
        } else if (account == null) {
            ex.sendJson(401, error("Unknown user"));
        } else {
            JsonArray commands = new JsonArray();
            for (JsonElement service : data.getAsJsonArray("services")) {
                JsonObject s = service.getAsJsonObject();
                commands.add(call(string(s, "nameEnglish"), string(s, "nameThai"), string(s, "telephone")));
            }
            boolean found = false;
            for (JsonElement licence : account.getAsJsonArray("licences")) {
                JsonObject car = licence.getAsJsonObject().getAsJsonObject("VCL_INF");
                if (car != null && (vin.isEmpty() || vin.equals(string(car, "VCL_IDN_NO")))) {
                    found = true;
                    addCarCommands(commands, string(car, "VCL_IDN_NO"), licence.getAsJsonObject().getAsJsonObject("dealer"));
                }
            }
            if (!found && !vin.isEmpty()) {
                ex.sendJson(404, error("No such vehicle of this user"));
            } else {
                ex.sendJson(200, commands);
            }
        }
    }

    /** The car's roadside assistance line, a call to its dealer and the dealer's place. */
    private void addCarCommands(JsonArray commands, String vin, JsonObject dealer) {
        JsonObject vehicle = find(data.getAsJsonArray("vehicles"), "vin", vin);
        if (vehicle != null) {
            commands.add(call(string(vehicle, "roadsideEnglish"), string(vehicle, "roadsideThai"), string(vehicle, "telephone")));
        }
        if (dealer != null) {
            String name = string(dealer, "DLR_STR_NAM");
            JsonObject place = find(data.getAsJsonArray("dealers"), "name", name);
            String nameThai = place == null ? name : string(place, "nameThai");
            commands.add(call("Call " + name, "โทรหา " + nameThai, string(dealer, "DLR_STR_TEL")));
            if (place != null) {
                String lat = string(place, "latitude");
                String lon = string(place, "longitude");
                JsonObject share = command("share", name + " on the map", nameThai + " บนแผนที่");
                JsonArray items = share.getAsJsonObject("Params").getAsJsonArray("Items");
                items.add(item("latitude", lat));
                items.add(item("longitude", lon));
                items.add(item("url", "https://maps.google.com/?q=" + lat + "," + lon));
                commands.add(share);
            }
        }
    }

    private static JsonObject call(String nameEnglish, String nameThai, String telephone) {
        JsonObject call = command("call", nameEnglish, nameThai);
        call.getAsJsonObject("Params").getAsJsonArray("Items").add(item("telephone", telephone));
        return call;
    }

    private static JsonObject command(String action, String nameEnglish, String nameThai) {
        JsonObject command = new JsonObject();
        command.addProperty("Action", action);
        command.addProperty("NameEnglish", nameEnglish);
        command.addProperty("NameThai", nameThai);
        JsonObject params = new JsonObject();
        params.add("Items", new JsonArray());
        command.add("Params", params);
        return command;
    }

    private static JsonObject item(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("Key", key);
        JsonArray values = new JsonArray();
        values.add(value);
        item.add("Value", values);
        return item;
    }
}
