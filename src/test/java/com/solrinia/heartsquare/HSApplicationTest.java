package com.solrinia.heartsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.util.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The user logged in against a loopback server is still logged in after the Application starts
 * again, and a token error ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class HSApplicationTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/auth", exchange -> {
            byte[] answer = "{\"id\":\"u1\",\"token\":\"t1\",\"full_name\":\"Ann\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // the preference items are static and may hold an earlier test's session
        UserManager.getInstance().saveTokens("", "", 0L);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void loginKeepsUserAfterRestart() throws Exception {
        assertNull(login("secret"));
        assertTrue(UserManager.getInstance().isLoggedIn());

        // a new process: the user comes back from the preferences and the database
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BaseInfoManager.getInstance().setSessionId(null);
        RuntimeEnvironment.getApplication().onCreate();

        UserManager userManager = UserManager.getInstance();
        assertTrue(userManager.isLoggedIn());
        assertEquals("u1", userManager.getUserId());
        assertEquals("Ann", userManager.getUser().getFullName());
        assertEquals("Bearer t1", BaseInfoManager.getInstance().getSessionId());
    }

    @Test
    public void tokenErrorEndsSession() throws Exception {
        assertNull(login("secret"));
        UserManager.getInstance().onTokenError();

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUser());
        assertNull(BaseInfoManager.getInstance().getSessionId());
    }

    /**
     * Returns the error of a failed login, null after a 200; fails when no answer comes.
     */
    private ErrorResponse login(String password) throws InterruptedException {
        final Object[] result = new Object[2];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", "13800000000", password,
                new UserManager.UserCallback() {
                    @Override
                    public void onResult(int code, ErrorResponse error) {
                        result[0] = code;
                        result[1] = code == 200 ? null : error;
                    }

                    @Override
                    public void onCode(int code) {
                    }
                });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return (ErrorResponse) result[1];
    }
}
