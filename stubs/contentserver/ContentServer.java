package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the app's content server, which cannot be had here: a small HTTP server on the
 * loopback address that lists the themes and wallpapers found in a folder of its own
 * (themes/<id>/{preview,wallpaper,node_normal,node_active}.png and wallpapers/<id>.png|.jpg) as
 * the JSON the app reads, and serves those files.
 * GET /themes -> {"data":[{"_id","previewUrl","wallpaperUrl","nodeNormalUrl","nodeActiveUrl"}]},
 * GET /wallpapers -> {"data":[{"_id","bkg"}]}, GET /files/<path in the folder> -> the file.
 */
public final class ContentServer {

    private final Path folder;
    private final HttpServer server;
    private final Gson gson = new Gson();

    private ContentServer(Path folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /** Starts serving folder on the loopback address; port 0 takes any free port. */
    public static ContentServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer contentServer = new ContentServer(folder.toAbsolutePath().normalize(), server);
        server.createContext("/themes", contentServer::themes);
        server.createContext("/wallpapers", contentServer::wallpapers);
        server.createContext("/files/", contentServer::file);
        server.start();
        return contentServer;
    }

    /** The server's address, ending in '/'. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        if (address.getAddress() instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void themes(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/themes")) {
            notFound(exchange);
            return;
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String id : list(folder.resolve("themes"))) {
            String files = baseUrl() + "files/themes/" + id + "/";
            Map<String, String> theme = new LinkedHashMap<>();
            theme.put("_id", id);
            theme.put("previewUrl", files + "preview.png");
            theme.put("wallpaperUrl", files + "wallpaper.png");
            theme.put("nodeNormalUrl", files + "node_normal.png");
            theme.put("nodeActiveUrl", files + "node_active.png");
            data.add(theme);
        }
        sendJson(exchange, data);
    }

    private void wallpapers(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/wallpapers")) {
            notFound(exchange);
            return;
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String file : list(folder.resolve("wallpapers"))) {
            Map<String, String> wallpaper = new LinkedHashMap<>();
            wallpaper.put("_id", file.substring(0, file.lastIndexOf('.')));
            wallpaper.put("bkg", baseUrl() + "files/wallpapers/" + file);
            data.add(wallpaper);
        }
        sendJson(exchange, data);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path file = folder.resolve(name).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            notFound(exchange);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, type, Files.readAllBytes(file));
    }

    /** The names in dir, sorted; none if it does not exist. */
    private static List<String> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return Collections.emptyList();
        }
        try (Stream<Path> paths = Files.list(dir)) {
            return paths.map(path -> path.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    private void sendJson(HttpExchange exchange, List<Map<String, String>> data) throws IOException {
        String json = gson.toJson(Collections.singletonMap("data", data));
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** Runs the server by hand: args = [folder [port]], by default stubs/content-server and any free port. */
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/content-server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println("Content server at " + start(folder, port).baseUrl());
    }
}
