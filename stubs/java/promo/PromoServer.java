// Stand-in for the promo server (not the real one): serves the app feeds and their icons from the
// files in stubs/promo on this machine's port 80. The JVM's jdk.net.hosts.file setting
// (stubs/promo/hosts) points promo.example here; the app's URLs stay as they are. See README.md.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {

    private static HttpServer server;

    /** Starts the server once per process; the files come from stubs/promo under the working directory. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        final File root = new File("stubs/promo").getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean served = file.isFile();
                byte[] body = served ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "text/xml" : "image/png");
                exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
