// Stand-in for the app's backend (weather service, api/common, report collector), served on this
// machine from a data file: {"location": .., "forecasts": {location: {"current": .., "hourly": ..}},
// "news": [{"title": .., "url": ..}], "ad_ip_value": N}. Reports it receives are kept in order.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer implements HttpHandler {

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final JSONObject data;
    private final HttpServer server;

    /** Serves the data file on 127.0.0.1:port until stop(). */
    public BackendServer(File dataFile, int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String reply = null;
        try {
            if (path.equals("/weather/location")) {
                reply = new JSONObject().put("location", data.getString("location")).toString();
            } else if (path.equals("/weather/forecast")) {
                String location = URLDecoder.decode(query.substring(query.indexOf("location=") + 9), "UTF-8");
                JSONObject forecast = data.getJSONObject("forecasts").optJSONObject(location);
                if (forecast != null) {
                    reply = new JSONObject(forecast.toString()).put("location", location).toString();
                }
            } else if (path.equals("/api/common") && query.equals("funid=41")) {
                reply = new JSONObject().put("result", new JSONObject().put("status", 1))
                        .put("response_code", data.getInt("ad_ip_value")).toString();
            } else if (path.equals("/api/common") && query.equals("funid=42")) {
                reply = new JSONObject().put("result", new JSONObject().put("status", 1))
                        .put("news", data.getJSONArray("news")).toString();
            } else if (path.equals("/report")) {
                reports.add(body);
                reply = "";
            }
        } catch (Exception e) {
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
