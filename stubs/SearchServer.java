/*
 * Stand-in for the online image search service that the search screen calls; not the real service.
 * It searches the file names of one folder of images on this machine.
 *
 * Run: java stubs/SearchServer.java <folder of images> [port, default 8080]
 * GET /search?q=TEXT&page=N answers a JSON array of {"tu": "http://localhost:PORT/images/NAME"} for
 * the jpg, jpeg and png files whose names contain TEXT in any case, sorted by name, PAGE_SIZE a
 * page from page 1; past the end the array is empty. GET /images/NAME sends that file.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
    static final int PAGE_SIZE = 20;

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);

        server.createContext("/search", exchange -> {
            Map<String, String> params = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
            }
            String text = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            int page = Integer.parseInt(params.getOrDefault("page", "1"));

            String[] names = folder.list((dir, name) -> {
                String lower = name.toLowerCase(Locale.ROOT);
                return lower.contains(text) && lower.matches(".*\\.(jpg|jpeg|png)");
            });
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("[");
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(names.length, page * PAGE_SIZE); i++) {
                json.append(json.length() > 1 ? "," : "").append("{\"tu\": \"http://localhost:")
                        .append(port).append("/images/")
                        .append(URLEncoder.encode(names[i], "UTF-8").replace("+", "%20")).append("\"}");
            }
            send(exchange, 200, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        });

        server.createContext("/images/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });

        server.start();
        System.out.println("Search stand-in on http://localhost:" + port + "/search, images from " + folder);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
