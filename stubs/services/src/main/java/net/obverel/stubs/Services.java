// Stand-in for MongoDB and Discord: MongoDB (mongo-java-server, kept in an H2 file) on 127.0.0.1:27017, and a Discord
// webhook receiver on 127.0.0.1:8089 that appends each posted body as one line to a file, prints it and answers 204.
// Usage: java -jar services.jar <webhook file> <database file>
package net.obverel.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;

public class Services {

    public static void main(String[] args) throws IOException {
        Path webhooks = Paths.get(args.length > 0 ? args[0] : "webhooks.log");
        String database = args.length > 1 ? args[1] : "mongo.db";

        MongoServer mongo = new MongoServer(new H2Backend(database));
        mongo.bind("127.0.0.1", 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(mongo::shutdown));
        System.out.println("MongoDB listening on 127.0.0.1:27017, data in " + database);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        // Any path is accepted, unlike Discord, which takes webhook posts only at a webhook's own
        // id-and-token path.
        http.createContext("/", exchange -> receive(exchange, webhooks));
        http.start();
        System.out.println("Webhook receiver listening on 127.0.0.1:8089, bodies to " + webhooks);
    }

    private static void receive(HttpExchange exchange, Path webhooks) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\s*[\r\n]+\\s*", " ").trim();
        }
        synchronized (Services.class) {
            Files.write(webhooks, (body + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("Webhook " + exchange.getRequestURI() + ": " + body);
        }
        // Every POST gets 204, even one with invalid JSON, which Discord rejects with 400.
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }
}
