// Stand-in for the basic SDK's server (remote preferences and install reports): the real one can't
// be reached here. Run it with `java stubs/sdkserver/SdkServer.java [port] [prefs.json]`.
//   GET  /prefs    the preferences file as it is now, e.g.
//                  {"configId":"local-1","prefs":{"RatingShowDuration":"5000","isCreateShortCut":"true"}}
//   POST /report   keeps the posted body in memory and prints it
//   GET  /reports  every report kept since the start, as a JSON array
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SdkServer {
    public static final int DEFAULT_PORT = 18642;
    public static final String DEFAULT_PREFS = "stubs/sdkserver/prefs.json";

    private final HttpServer server;
    private final Path prefsFile;
    private final List<String> reports = new ArrayList<>();

    public SdkServer(int port, String prefsPath) throws IOException {
        prefsFile = Paths.get(prefsPath).toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/prefs", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                } else if (!Files.isRegularFile(prefsFile)) {
                    answer(exchange, 404, "");
                } else {
                    answer(exchange, 200, new String(Files.readAllBytes(prefsFile), StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                    return;
                }
                String report = read(exchange.getRequestBody()).trim();
                synchronized (reports) {
                    reports.add(report);
                }
                System.out.println("report: " + report);
                answer(exchange, 200, "ok");
            }
        });
        server.createContext("/reports", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, "[" + String.join(",", reports()) + "]");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports posted since the start, oldest first, each as the JSON text it came as. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String prefs = args.length > 1 ? args[1] : DEFAULT_PREFS;
        SdkServer sdkServer = new SdkServer(port, prefs);
        sdkServer.start();
        System.out.println("SDK server on http://127.0.0.1:" + port + " serving " + sdkServer.prefsFile);
    }
}
