/*
 * Stand-in for the pattern web service, which can't be reached from this machine. It serves the
 * catalogue in stubs/patterns.txt on the JDK's HTTP server:
 *   GET /top20           the 20 most viewed patterns, a JSON list of name, author and image url
 *   GET /random          the patterns in random order, the same kind of list
 *   GET /pattern/N.png   pattern N drawn as a small PNG tile from its two colours
 * Anything else answers 404. Run from the project's root: java stubs/PatternServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

public class PatternServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> catalogue = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "patterns.txt")))
            if (!line.startsWith("#") && !line.isBlank())
                catalogue.add(line.split(";"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, catalogue));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < catalogue.size(); i++)
            order.add(i);
        if (path.equals("/top20")) {
            order.sort((a, b) -> Integer.parseInt(catalogue.get(b)[2]) - Integer.parseInt(catalogue.get(a)[2]));
            send(exchange, 200, "application/json", list(exchange, catalogue, order.subList(0, Math.min(20, order.size()))));
        } else if (path.equals("/random")) {
            Collections.shuffle(order);
            send(exchange, 200, "application/json", list(exchange, catalogue, order));
        } else if (path.matches("/pattern/\\d+\\.png") && index(path) < catalogue.size()) {
            send(exchange, 200, "image/png", tile(catalogue.get(index(path))));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
        }
    }

    private static int index(String patternPath) {
        return Integer.parseInt(patternPath.replaceAll("\\D", ""));
    }

    private static byte[] list(HttpExchange exchange, List<String[]> catalogue, List<Integer> indexes) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (int i : indexes) {
            String[] pattern = catalogue.get(i);
            json.append(json.length() > 1 ? "," : "")
                .append("{\"name\":\"").append(pattern[0]).append("\",\"author\":\"").append(pattern[1])
                .append("\",\"url\":\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                .append("/pattern/").append(i).append(".png\"}");
        }
        return json.append("]").toString().getBytes("UTF-8");
    }

    /** A 32 x 32 tile of the first colour with a square of the second in its middle. */
    private static byte[] tile(String[] pattern) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(pattern[3]));
        g.fillRect(0, 0, 32, 32);
        g.setColor(Color.decode(pattern[4]));
        g.fillRect(8, 8, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
