// A stand-in for the app's backend: serves the endpoints the app calls over HTTPS on this machine,
// from a small data file (read again for each request, so an edit takes effect at once), and keeps the posted visits (and their photos) in a folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final String CONTEXT = "/SVSGuardianMobile/";

    static class Settings {
        double mobileVersion;
        double nearbyRadiusKm;
    }

    static class Store {
        String id;
        String name;
        double latitude;
        double longitude;
    }

    static class User {
        String session;
        String name;
        List<String> storeIds;
        List<String> reportUsers;
    }

    static class Data {
        Settings settings;
        List<Store> stores;
        List<User> users;
    }

    private final Gson gson = new Gson();
    private final Path dataFile;
    private final Path visitDir;
    private volatile Data data;

    BackendServer(Path dataFile, Path visitDir) {
        this.dataFile = dataFile;
        this.visitDir = visitDir;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        Path visitDir = Files.createDirectories(Paths.get(args[4]));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        BackendServer backend = new BackendServer(Paths.get(args[3]), visitDir);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("backend listening on 127.0.0.1:" + port);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            data = gson.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), Data.class);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();

            Map<String, Object> answer;
            if (method.equals("GET") && path.equals(CONTEXT + "commons.svc/nearbyv2/")) {
                answer = nearby(query);
            } else if (method.equals("GET") && path.equals(CONTEXT + "commons.svc/mobileversion/")) {
                answer = success();
                answer.put("mobileVersion", data.settings.mobileVersion);
            } else if (method.equals("POST") && path.equals(CONTEXT + "visits.svc/addvisit/")) {
                answer = addVisit(query, body);
            } else if (method.equals("GET") && path.equals(CONTEXT + "reports.svc/")) {
                answer = reports(query);
            } else {
                send(exchange, 404, "{\"success\":false,\"errorMessage\":\"Not found\"}");
                return;
            }
            send(exchange, 200, gson.toJson(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"success\":false,\"errorMessage\":\"Server error\"}");
        }
    }

    Map<String, Object> nearby(Map<String, String> query) {
        if (findUser(query.get("s")) == null) {
            return failure("Invalid session");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            return failure("Invalid location");
        }
        if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
            return failure("Invalid location");
        }
        List<Store> found = new ArrayList<>();
        for (Store store : data.stores) {
            if (distanceKm(lat, lon, store.latitude, store.longitude) <= data.settings.nearbyRadiusKm) {
                found.add(store);
            }
        }
        found.sort(Comparator.comparingDouble(store -> distanceKm(lat, lon, store.latitude, store.longitude)));
        Map<String, Object> answer = success();
        answer.put("storeList", found);
        return answer;
    }

    Map<String, Object> addVisit(Map<String, String> query, byte[] body) throws IOException {
        if (findUser(query.get("s")) == null) {
            return failure("Invalid session");
        }
        String id;
        List<byte[]> photos = new ArrayList<>();
        try {
            JsonObject visit = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            id = text(visit, "id");
            if (id == null || text(visit, "storeId") == null || text(visit, "endTime") == null) {
                return failure("Invalid visit");
            }
            for (JsonElement form : list(visit, "formList")) {
                for (JsonElement result : list(form.getAsJsonObject(), "resultList")) {
                    for (JsonElement image : list(result.getAsJsonObject(), "imageList")) {
                        String imageData = text(image.getAsJsonObject(), "imageData");
                        // Android's Base64 may wrap lines; the MIME decoder skips them.
                        photos.add(imageData == null ? null : Base64.getMimeDecoder().decode(imageData));
                    }
                }
            }
        } catch (RuntimeException e) {
            return failure("Invalid visit");
        }
        Files.write(visitDir.resolve(id + ".json"), body);
        for (int n = 1; n <= photos.size(); n++) {
            if (photos.get(n - 1) != null) {
                Files.write(visitDir.resolve(id + "-" + n + ".jpg"), photos.get(n - 1));
            }
        }
        return success();
    }

    Map<String, Object> reports(Map<String, String> query) {
        User user = findUser(query.get("s"));
        if (user == null) {
            return failure("Invalid session");
        }
        List<Store> stores = new ArrayList<>();
        for (Store store : data.stores) {
            if (user.storeIds.contains(store.id)) {
                stores.add(store);
            }
        }
        List<Map<String, String>> users = new ArrayList<>();
        for (String name : user.reportUsers) {
            users.add(Map.of("name", name));
        }
        Map<String, Object> answer = success();
        answer.put("storeList", stores);
        answer.put("userList", users);
        return answer;
    }

    User findUser(String session) {
        for (User user : data.users) {
            if (session != null && session.equals(user.session)) {
                return user;
            }
        }
        return null;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // A non-empty string (or number) value, else null.
    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            return null;
        }
        return value.getAsString();
    }

    // An array value; a missing or null one counts as empty.
    static Iterable<JsonElement> list(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return new ArrayList<>();
        }
        return value.getAsJsonArray();
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("errorMessage", message);
        return answer;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
