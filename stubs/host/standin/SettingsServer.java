/*
 * Stand-in for the app's settings server, which can't be had here: an okhttp3 MockWebServer on
 * 127.0.0.1 that answers POST /app_detail.php by the form field pname with that app's entry of
 * stubs/settings.json ("{server}" in it becomes this server's base URL), and {"Success":"False"}
 * for a package it doesn't know. Any other request gets 404.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class SettingsServer {
    private final MockWebServer server = new MockWebServer();

    public SettingsServer() throws IOException {
        final String settings = new String(Files.readAllBytes(Paths.get("stubs/settings.json")), StandardCharsets.UTF_8);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"POST".equals(request.getMethod()) || !"/app_detail.php".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    String pname = "";
                    for (String pair : request.getBody().readUtf8().split("&")) {
                        String[] keyValue = pair.split("=", 2);
                        if (keyValue.length == 2 && keyValue[0].equals("pname")) {
                            pname = URLDecoder.decode(keyValue[1], "UTF-8");
                        }
                    }
                    JSONObject app = new JSONObject(settings.replace("{server}", baseUrl())).optJSONObject(pname);
                    return new MockResponse().setBody(app != null ? app.toString() : "{\"Success\":\"False\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
