package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class StandInServerTest {

    private int port;

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Only a session token from sign-in opens the user's data; others get 401 with code 20004. */
    @Test
    public void signedInTokenOpensUserDataOthersGet20004() throws IOException {
        port = StandInServer.start(0);
        StandInServer.addUser("86", "13800000000", "secret", null);

        String[] login = call("POST", "/api/v1/auth", null, "country_code=86&mobile=13800000000&password=secret");
        assertEquals("200", login[0]);
        String token = login[1].replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");

        assertEquals("200", call("GET", "/api/v1/user/device", token, null)[0]);
        String[] stale = call("GET", "/api/v1/user/device", "not-a-session", null);
        assertEquals("401", stale[0]);
        assertTrue(stale[1].contains("\"code\":20004"));
        assertEquals("401", call("GET", "/api/v1/store/orders", null, null)[0]);
    }

    private String[] call(String method, String path, String token, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        conn.setRequestMethod(method);
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String[] {String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }
}
