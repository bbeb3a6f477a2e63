// A stand-in for the AGConnect server: issues client tokens and takes the symbol tool's uploads.
package stubs.agconnect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives a token to the one client whose id and secret it was started with, and saves each file
 * uploaded with one of its tokens into a folder.
 */
public final class AgcServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public AgcServer(int port, String clientId, String clientSecret, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/agc/apigw/oauth2/v1/token", exchange -> {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (clientId.equals(text(body.get("client_id"))) && clientSecret.equals(text(body.get("client_secret")))) {
                String token = UUID.randomUUID().toString();
                // Tokens are kept for the server's whole life, so the expires_in of 3600 in the
                // reply is never enforced here; an AGConnect access token, unlike these, stops
                // being accepted once it expires.
                tokens.add(token);
                reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":3600}");
            } else {
                System.out.println("token refused for client " + text(body.get("client_id")));
                reply(exchange, 401, "{\"error\":\"invalid client\"}");
            }
        });
        server.createContext("/agc/apigw/symbol/v1/upload", exchange -> {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                System.out.println("upload refused: bad token");
                reply(exchange, 401, "{\"error\":\"invalid token\"}");
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            // Latin-1 keeps one char per byte, so the file's bytes come back unchanged.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            StringBuilder fields = new StringBuilder();
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                Matcher fileName = FILE_NAME.matcher(headers);
                Matcher name = NAME.matcher(headers);
                if (fileName.find()) {
                    File file = new File(folder, new File(fileName.group(1)).getName());
                    Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                    fields.append(" saved ").append(file);
                } else if (name.find()) {
                    fields.append(' ').append(name.group(1)).append('=').append(content);
                }
            }
            System.out.println("upload:" + fields);
            reply(exchange, 200, "{\"code\":0}");
        });
        server.start();
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: port, client id, client secret, folder for the received files.
     */
    public static void main(String[] args) throws IOException {
        File folder = new File(args[3]);
        folder.mkdirs();
        AgcServer server = new AgcServer(Integer.parseInt(args[0]), args[1], args[2], folder);
        System.out.println("AGConnect stand-in on http://127.0.0.1:" + server.getPort() + ", saving into " + folder);
    }
}
