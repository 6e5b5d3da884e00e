// Stand-in for the app's remote servers (its backend and the juhe data APIs), reached through the JVM's http proxy setting.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 (free port). Requests come as proxy requests with the absolute URL in
 * the request line; the host picks DataApis or Backend.
 */
public class StubServer {

    private static final Set<String> DATA_HOSTS =
            new HashSet<>(Arrays.asList("v.juhe.cn", "apis.juhe.cn", "web.juhe.cn", "japi.juhe.cn"));

    private static HttpServer server;

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread inherits daemon status from the thread that starts it,
            // so the server never keeps a JVM alive on its own.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        int port = server.getAddress().getPort();
        // Only the http.* proxy properties are set, so https URLs are not routed through this
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String text;
        int code = 200;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
            }
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(type == null ? "" : type, body, params);
            String path = uri.getPath() == null ? "/" : uri.getPath();
            // Any host outside these four is answered by Backend, so requests meant for other
            // sites also get backend replies.
            text = host != null && DATA_HOSTS.contains(host.toLowerCase())
                    ? DataApis.handle(host.toLowerCase(), path, params)
                    : Backend.handle(path, params);
            if (text == null) {
                code = 404;
                text = "{\"status\":-404,\"result\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            text = "{\"status\":-500,\"result\":\"server error\"}";
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseBody(String type, byte[] body, Map<String, String> params) {
        if (body.length == 0) return;
        if (type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body, params);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().contains("json") || text.startsWith("{")) {
            try {
                JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: no parameters from the body
            }
        } else {
            parseForm(text, params);
        }
    }

    /** Text parts become params; a file part records its byte count as "_file_size". */
    private static void parseMultipart(String type, byte[] body, Map<String, String> params) {
        int b = type.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            if (part.startsWith("\r\n")) part = part.substring(2);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            if (attr(head, "filename") != null) {
                // Only the upload's byte count is kept; the file contents are dropped, and several
                // file parts leave just the last part's size.
                params.put("_file_size", String.valueOf(content.length()));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
