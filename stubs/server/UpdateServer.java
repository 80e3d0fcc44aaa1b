// Stands in for the app's update server, which can't be had: it answers every GET with the
// newest version code of the app, the one it was started with, as plain text. The common
// library's VersionAutoUpdater asks it (setting UPDATE_SERVER_URL) when the app comes to the
// foreground. Run by hand: java -cp target/classes server.UpdateServer PORT VERSION_CODE
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Answers newestVersionCode on port (0: a free one) until stopped; the URL is
     * http://127.0.0.1:PORT/.
     */
    public static HttpServer start(int port, int newestVersionCode) throws IOException {
        final byte[] body = (newestVersionCode + "\n").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
