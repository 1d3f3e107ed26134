// Stand-in for the servers that can't be had here: the app's backend (the hosts api.example and
// app.example) and the voice-ad SDK's ad server. One in-memory HTTP server on 127.0.0.1; every
// answer is computed from its state and the request. Each area of the backend registers its
// routes from its own class.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** Answers one call with the envelope's data, or throws ApiError for an error code. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An error code and its message, sent as the envelope. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Route> routes = new HashMap<>();
    private static String url;

    /** Registers a route under its method and path, for example "GET /api/v2/user/info". */
    public static void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /** Starts the server once, on a free port, and gives its base URL. */
    public static synchronized String start() throws Exception {
        if (url != null) return url;
        UserApi.register();
        AdApi.register();
        VoiceSdkApi.register();
        TaskApi.register();
        NewsApi.register();
        RewardApi.register();
        VideoTaskApi.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    private static synchronized void serve(HttpExchange exchange) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.method + " " + call.path);
            if (route == null) throw new ApiError(404, "no route " + call.method + " " + call.path);
            Object data = route.handle(call);
            envelope.put("code", 200);
            envelope.put("msg", "ok");
            envelope.put("data", data == null ? new LinkedHashMap<>() : data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
        } catch (Exception e) {
            envelope.put("code", 500);
            envelope.put("msg", String.valueOf(e));
        }
        try {
            byte[] body = new JSONObject(envelope).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** One request: its method, path, the query and form values, and the signed-in user. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final User user;

        Call(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                parse(body.toString("UTF-8"));
            }
            user = User.byToken(exchange.getRequestHeaders().getFirst("token"));
        }

        private void parse(String form) throws Exception {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The signed-in user; a call without one is refused. */
        public User user() throws ApiError {
            if (user == null) throw new ApiError(40100, "请先登录");
            return user;
        }
    }
}
