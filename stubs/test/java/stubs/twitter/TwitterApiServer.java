// Stand-in for Twitter's REST API server (api.twitter.com/1.1/) on 127.0.0.1, for twitter4j. It takes
// the status update with media that twitter4j posts (POST statuses/update_with_media.json as
// multipart/form-data with the parts "status" and "media[]", signed with OAuth 1.0a), keeps the image
// and the access token of the request and answers with the new status as JSON. Told to refuse, it
// answers 401 with Twitter's error JSON instead. Point twitter4j at it with its restBaseURL setting.
package stubs.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer {

    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private final HttpServer server;
    private volatile boolean refusing;
    private volatile byte[] media;
    private volatile String token;
    private long lastId;

    public TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1.1/statuses/update_with_media.json", this::updateWithMedia);
        server.start();
    }

    public String getRestBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1.1/";
    }

    public void refuse(boolean refusing) {
        this.refusing = refusing;
    }

    /** The image of the last status update taken, or null. */
    public byte[] getMedia() {
        return media;
    }

    /** The access token that signed the last status update taken. */
    public String getToken() {
        return token;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void updateWithMedia(HttpExchange exchange) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the image bytes survive the split.
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final Matcher auth = TOKEN.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        String status = null;
        byte[] image = null;
        if (contentType != null && contentType.contains("boundary=")) {
            for (String part : body.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9))) {
                final int start = part.indexOf("\r\n\r\n");
                if (start < 0) continue;
                final String content = part.substring(start + 4).replaceFirst("\r\n\\z", "");
                if (part.substring(0, start).contains("name=\"media[]\""))
                    image = content.getBytes(StandardCharsets.ISO_8859_1);
                else if (part.substring(0, start).contains("name=\"status\""))
                    status = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        final int code;
        final String answer;
        if (refusing || !auth.find()) {
            code = 401;
            answer = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
        } else if (image == null || status == null) {
            code = 400;
            answer = "{\"errors\":[{\"code\":324,\"message\":\"The validation of media ids failed.\"}]}";
        } else {
            code = 200;
            media = image;
            token = URLDecoder.decode(auth.group(1), StandardCharsets.UTF_8);
            final String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
            answer = String.format(Locale.US, "{\"id\":%d,\"id_str\":\"%1$d\",\"text\":\"%s\",\"created_at\":\"%s\","
                    + "\"user\":{\"id\":1,\"screen_name\":\"autoshooter\"}}", ++lastId, status.replace("\"", "\\\""), createdAt);
        }
        final byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
