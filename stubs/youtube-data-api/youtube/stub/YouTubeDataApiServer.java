// Stand-in for the YouTube Data API v3 service, which cannot be reached from here: a small HTTP
// server on loopback that answers the two calls the app makes, playlistItems and videos, from a
// data file of one video a line (playlist id, video id, title, channel title, ISO 8601 duration,
// publish time), as the service's JSON.
package youtube.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YouTubeDataApiServer {
    private static final int PLAYLIST = 0, ID = 1, TITLE = 2, CHANNEL = 3, DURATION = 4, PUBLISHED = 5;

    private final List<String[]> mVideos = new ArrayList<>();
    private final Map<String, String[]> mVideosById = new HashMap<>();
    private final HttpServer mServer;

    /** Reads the data file and starts serving on a free loopback port. */
    public YouTubeDataApiServer(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] video = line.split("\t");
                mVideos.add(video);
                mVideosById.put(video[ID], video);
            }
        }
        // Newest first, as the service lists an upload playlist.
        mVideos.sort((a, b) -> b[PUBLISHED].compareTo(a[PUBLISHED]));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // No API key is checked, though the service requires one.
        mServer.createContext("/youtube/v3/playlistItems", exchange -> answer(exchange, playlistItems(query(exchange))));
        mServer.createContext("/youtube/v3/videos", exchange -> answer(exchange, videos(query(exchange))));
        mServer.start();
    }

    /** The root URL that the YouTube client is given, ending in a slash. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * Never sends nextPageToken and takes any maxResults; the service pages its results and caps
     * maxResults at 50.
     */
    private JsonObject playlistItems(Map<String, String> query) {
        String maxResults = query.get("maxResults");
        int max = maxResults == null ? 5 : Integer.parseInt(maxResults);
        JsonArray items = new JsonArray();
        for (String[] video : mVideos) {
            if (items.size() < max && video[PLAYLIST].equals(query.get("playlistId"))) {
                JsonObject contentDetails = new JsonObject();
                contentDetails.addProperty("videoId", video[ID]);
                JsonObject item = new JsonObject();
                item.add("contentDetails", contentDetails);
                item.add("snippet", snippet(video, query.get("fields")));
                items.add(item);
            }
        }
        return response(items);
    }

    private JsonObject videos(Map<String, String> query) {
        JsonArray items = new JsonArray();
        for (String id : query.getOrDefault("id", "").split(",")) {
            String[] video = mVideosById.get(id.trim());
            if (video != null) {
                JsonObject contentDetails = new JsonObject();
                contentDetails.addProperty("duration", video[DURATION]);
                JsonObject item = new JsonObject();
                item.addProperty("id", video[ID]);
                item.add("contentDetails", contentDetails);
                item.add("snippet", snippet(video, query.get("fields")));
                items.add(item);
            }
        }
        return response(items);
    }

    /** Where the request carries fields, only the snippet keys it names are returned. */
    private static JsonObject snippet(String[] video, String fields) {
        String[] keys = {"title", "channelTitle", "publishedAt"};
        int[] columns = {TITLE, CHANNEL, PUBLISHED};
        JsonObject snippet = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            // Only snippet keys follow fields; the service also drops ids and contentDetails not
            // named there.
            if (fields == null || fields.contains("snippet/" + keys[i])) {
                snippet.addProperty(keys[i], video[columns[i]]);
            }
        }
        return snippet;
    }

    private static JsonObject response(JsonArray items) {
        JsonObject response = new JsonObject();
        response.add("items", items);
        return response;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
