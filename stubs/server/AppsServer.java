/*
 * Stand-in for the apps.example server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers GET /app/app_info.php with {"result":"success","app_info":[...]}, the apps being the
 * JSON array in a file (stubs/apps.json). The app's URL stays; the JVM's http.proxyHost and
 * http.proxyPort settings point it here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppsServer {

    /**
     * Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy settings at it.
     */
    public static HttpServer start(final String appsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/app_info.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"result\":\"success\",\"app_info\":"
                        + new String(Files.readAllBytes(Paths.get(appsFile)), StandardCharsets.UTF_8) + "}")
                        .getBytes(StandardCharsets.UTF_8);
                int status = exchange.getRequestMethod().equals("GET") ? 200 : 405;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
                if (status == 200) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
