package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Stand-in for the analytics server: takes the SDK's POSTs on loopback and prints each event on one
 * line. Start it with `java stubs/server/AnalyticsServer.java [port]` (default 8765, the manifest's).
 */
public class AnalyticsServer
{
    public static HttpServer start(int port, Consumer<String> onEvent) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            onEvent.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, System.out::println);
        System.out.println("analytics server listening on 127.0.0.1:" + port);
    }
}
