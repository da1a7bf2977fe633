/*
 * Stand-in for the village survey's PHP server, which cannot be had here.
 *
 * It serves only the endpoints the app calls (see APIClient/APIInterface.java), with the same
 * query and body names and the JSON shapes the app's Gson models read. Its answers come from the
 * classpath resource /standin-data.json (users, blocks, gram panchayats, villages with census
 * figures, households) and from what it has received: uploads are kept, and the check endpoints
 * report "already submitted" once a matching upload has been kept. A Format 3a check for a
 * household that its village does not list is answered 404, and login reads its form body.
 *
 * Uses only the JDK's com.sun.net.httpserver and Gson. Tests start it in-process on a free port.
 */
package com.pelbetra.pmagy.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhpServerStandIn {
    private static final String FORM3A_UPLOAD = "upload_form3a_data.php";
    private static final String FORM1_UPLOAD = "upload_form1_data.php";

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, List<JsonObject>> uploads = new HashMap<>();

    private PhpServerStandIn(JsonObject data, HttpServer server) {
        this.data = data;
        this.server = server;
        uploads.put(FORM3A_UPLOAD, new ArrayList<>());
        uploads.put(FORM1_UPLOAD, new ArrayList<>());
    }

    /** Loads /standin-data.json from the classpath and serves on 127.0.0.1; port 0 = a free port. */
    public static PhpServerStandIn start(int port) {
        JsonObject data;
        try (InputStream in = PhpServerStandIn.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) throw new IllegalStateException("standin-data.json is not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            PhpServerStandIn standIn = new PhpServerStandIn(data, server);
            server.createContext("/", standIn::handle);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The JSON bodies received so far at upload_form3a_data.php or upload_form1_data.php, in order. */
    public synchronized List<JsonObject> uploads(String endpoint) {
        List<JsonObject> kept = uploads.get(endpoint);
        if (kept == null) throw new IllegalArgumentException("not an upload endpoint: " + endpoint);
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : kept) copy.add(o.deepCopy());
        return copy;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject answer = answer(path, q, rawBody);
            byte[] out = (answer == null ? "{\"status\":false,\"response\":\"Not found\"}" : answer.toString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    /** The answer for one request, or null for an unknown path. */
    private JsonObject answer(String path, Map<String, String> q, String rawBody) {
        JsonObject body = parseObject(rawBody);
        JsonObject b = body == null ? new JsonObject() : body;
        switch (path) {
            case "login.php": {
                Map<String, String> form = query(rawBody);
                return login(form.get("UserId"), form.get("Password"));
            }
            case "getBlock.php":
                return list(children(data, "blocks", "DistrictCode", q.get("DistrictCode")), "block_code", "block_name");
            case "getGramPanchayat.php": {
                JsonObject block = find(arr(data, "blocks"), "block_code", q.get("BlockCode"));
                return list(arr(block, "gram_panchayats"), "gp_code", "gp_name");
            }
            case "getVillage.php": return list(arr(gp(q.get("gpcode")), "villages"), "village_code", "village_name");
            case "getPopulation.php": {
                JsonObject v = village(q.get("GpCode"), q.get("VillageCode"));
                if (v == null) return status(false);
                return pick(v, status(true), "populationofvillage", "scpopulation", "noofhouseholds");
            }
            case "getHHid.php": {
                JsonArray list = new JsonArray();
                for (JsonElement h : arr(village(str(b, "gpcode"), str(b, "villagecode")), "households")) {
                    list.add(pick(h.getAsJsonObject(), new JsonObject(), "hh_id", "hh_no_addr", "category"));
                }
                JsonObject inner = status(list.size() > 0);
                inner.add("hh_list", list);
                return wrap(inner);
            }
            case "getHousehold3a.php": {
                JsonObject h = household(str(b, "gpcode"), str(b, "villagecode"), str(b, "hh_id"));
                if (h == null) return status(false);
                JsonObject out = status(true);
                out.add("response", pick(h, new JsonObject(), "hh_id", "hh_head", "hh_members", "hh_mo"));
                return out;
            }
            case "householdelectricity.php": return householdFact(q, "electricity", "houseelectricity");
            case "householdfarming.php": return householdFact(q, "farming", "housefarming");
            case FORM3A_UPLOAD:
            case FORM1_UPLOAD:
                if (body == null) return message(false, "Invalid data");
                uploads.get(path).add(body);
                return message(true, "Data uploaded successfully");
            case "checkFormat3aData.php":
                // A household that its village does not list is not found.
                if (find(arr(village(str(b, "gpcode"), str(b, "villagecode")), "households"), "hh_no_addr",
                        str(b, "hh_no_addr")) == null) return null;
                for (JsonObject u : uploads.get(FORM3A_UPLOAD)) {
                    if (same(u, b, "villagecode") && same(u, b, "hh_no_addr") && same(u, b, "monitorableindicator")) {
                        return message(true, "Indicator " + str(b, "monitorableindicator")
                                + " is already submitted for this household");
                    }
                }
                return message(false, "Not submitted yet");
            case "checkFormatOneData.php":
                for (JsonObject u : uploads.get(FORM1_UPLOAD)) {
                    if (same(u, b, "village")) return message(true, "Format 1 is already submitted for this village");
                }
                return message(false, "Not submitted yet");
            default: return null;
        }
    }

    private JsonObject login(String userId, String password) {
        JsonObject user = find(arr(data, "users"), "UserId", userId);
        if (user == null || password == null || !password.equals(str(user, "Password"))) {
            JsonObject refused = status(false);
            refused.addProperty("message", "Invalid User Id or Password");
            return refused;
        }
        JsonObject ok = status(true);
        ok.addProperty("message", "Login successful");
        return pick(user, ok, "UserId", "StateCode", "DistrictCode");
    }

    private JsonObject householdFact(Map<String, String> q, String field, String answerKey) {
        JsonObject h = household(q.get("GpCode"), q.get("VillageCode"), q.get("hh_id"));
        String value = h == null ? null : str(h, field);
        JsonObject inner = status(value != null);
        inner.addProperty(answerKey, value == null ? "" : value);
        return wrap(inner);
    }

    // ---- data lookups ----

    private JsonObject gp(String gpCode) {
        for (JsonElement block : arr(data, "blocks")) {
            JsonObject gp = find(arr(block.getAsJsonObject(), "gram_panchayats"), "gp_code", gpCode);
            if (gp != null) return gp;
        }
        return null;
    }

    private JsonObject village(String gpCode, String villageCode) {
        return find(arr(gp(gpCode), "villages"), "village_code", villageCode);
    }

    private JsonObject household(String gpCode, String villageCode, String hhId) {
        return find(arr(village(gpCode, villageCode), "households"), "hh_id", hhId);
    }

    // ---- JSON helpers ----

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        String x = str(a, key);
        return x != null && x.equals(str(b, key));
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The items of o[key] whose filterKey equals filterValue. */
    private static JsonArray children(JsonObject o, String key, String filterKey, String filterValue) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(o, key)) {
            if (filterValue != null && filterValue.equals(str(e.getAsJsonObject(), filterKey))) out.add(e);
        }
        return out;
    }

    /** {"status":..,"response":[{k1,k2}...]} built from items. */
    private static JsonObject list(JsonArray items, String k1, String k2) {
        JsonArray response = new JsonArray();
        for (JsonElement e : items) response.add(pick(e.getAsJsonObject(), new JsonObject(), k1, k2));
        JsonObject out = status(response.size() > 0);
        out.add("response", response);
        return out;
    }

    /** Copies the named fields (those present) from source into target and returns target. */
    private static JsonObject pick(JsonObject source, JsonObject target, String... keys) {
        for (String k : keys) {
            if (source.has(k)) target.add(k, source.get(k).deepCopy());
        }
        return target;
    }

    private static JsonObject status(boolean status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject message(boolean status, String text) {
        JsonObject o = status(status);
        o.addProperty("response", text);
        return o;
    }

    private static JsonObject wrap(JsonObject inner) {
        JsonObject o = new JsonObject();
        o.add("response", inner);
        return o;
    }

    private static JsonObject parseObject(String raw) {
        try {
            JsonElement e = JsonParser.parseString(raw);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
