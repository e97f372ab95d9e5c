/*
 * Binds port 0 so the system picks a free port, which url then reports, and starts serving from
 * the constructor. Each request is logged, its query decoded into a map, and routed by answer on
 * the path segments. Any exception, such as an unknown playlist or video, becomes rspn_cd 99, and
 * the reply has HTTP status 200 either way. Artist lists page through matches ten at a time, with
 * nextKey holding the next start offset. answer is synchronized because the statistic call raises
 * the stored viewCount, which all requests share.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, on the test class path only: an HTTP server on 127.0.0.1 that
 * answers the app's endpoints from stubs/server/data.json, computing each answer from that data.
 * It keeps the path and query of each request it got, in order.
 */
public class StubServer {
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONObject data;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath().split("/"), parse(query)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = "{\"rspn_cd\":\"99\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** path is the request path split at "/", so path[1] names the endpoint. */
    private synchronized JSONObject answer(String[] path, Map<String, String> params) throws JSONException {
        JSONObject answer = new JSONObject().put("rspn_cd", "00");
        if (path.length == 2 && "init".equals(path[1])) {
            JSONObject editorPick = null;
            JSONArray artists = data.getJSONArray("artists");
            for (int i = 0; i < artists.length(); i++) {
                if ("Y".equals(artists.getJSONObject(i).optString("editorPick"))) {
                    editorPick = new JSONObject(artists.getJSONObject(i).toString());
                    editorPick.put("videos", new JSONArray(videos(editorPick.getString("artistNo"), null, "")));
                }
            }
            List<JSONObject> weekly = videos(null, null, "");
            Collections.sort(weekly, (a, b) -> Long.compare(b.optLong("viewCount"), a.optLong("viewCount")));
            return answer.put("artistList", artists).put("playlistList", data.getJSONArray("playlists"))
                    .put("weeklyVideoList", new JSONArray(weekly)).put("editorPick", editorPick);
        }
        if (path.length == 4 && "artist".equals(path[1]) && find("artists", "artistNo", path[3]) != null) {
            List<JSONObject> matches = videos(path[3], path[2], params.getOrDefault("keyword", ""));
            String nextKey = params.get("nextKey");
            int from = nextKey == null || nextKey.isEmpty() ? 0 : Integer.parseInt(nextKey);
            int to = Math.min(from + PAGE_SIZE, matches.size());
            return answer.put("data", new JSONArray(matches.subList(Math.min(from, to), to)))
                    .put("nextKey", String.valueOf(to)).put("hasNext", to < matches.size() ? "Y" : "N");
        }
        if (path.length == 4 && "playlist".equals(path[1]) && "items".equals(path[2])) {
            JSONArray videoIds = find("playlists", "playlistNo", path[3]).getJSONArray("videos");
            JSONArray items = new JSONArray();
            for (int i = 0; i < videoIds.length(); i++) {
                items.put(find("videos", "videoId", videoIds.getString(i)));
            }
            return answer.put("data", items);
        }
        if (path.length == 4 && "video".equals(path[1]) && "statistic".equals(path[2])) {
            JSONObject video = find("videos", "videoId", path[3]);
            video.put("viewCount", video.getLong("viewCount") + 1);
            JSONObject counts = new JSONObject();
            for (String key : new String[]{"viewCount", "likeCount", "dislikeCount"}) {
                counts.put(key, String.valueOf(video.getLong(key)));
            }
            return answer.put("data", counts);
        }
        return new JSONObject().put("rspn_cd", "99");
    }

    /** The record of the list whose key, as text, is the value; null when there is none. */
    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray records = data.getJSONArray(list);
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.getJSONObject(i).optString(key))) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    /** The videos of the artist and kind (any, where null) whose title holds the keyword in any case. */
    private List<JSONObject> videos(String artistNo, String kind, String keyword) throws JSONException {
        List<JSONObject> matches = new ArrayList<>();
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if ((artistNo == null || artistNo.equals(video.optString("artistNo")))
                    && (kind == null || kind.equals(video.optString("kind")))
                    && video.optString("title").toLowerCase().contains(keyword.toLowerCase())) {
                matches.add(video);
            }
        }
        return matches;
    }
}
